/*
 * Reads configuration from the application's manifest meta-data and relays callbacks to the game's
 * UnionSDKListener. One shared instance holds the Activity, the listener and the activity
 * callback. setContext must come before any meta getter, since each getter reads through that
 * Activity. Each CallBack method forwards its code and message unchanged when a listener is set;
 * otherwise it logs an error and drops the event.
 */
package com.bh.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bh.sdk.components.UnionSDKUserInterface;
import com.bh.sdk.utils.SDKTools;

/**
 * 联运SDK配置(清单meta-data)与游戏回调的中转。
 */
public class UnionSDKInterface {

	/**
	 * Created lazily by getInstance on first use, with no locking.
	 */
	private static UnionSDKInterface instance;
	private Activity context;
	private UnionSDKListener listener;
	private IActivityListener activityCallback;

	public static UnionSDKInterface getInstance() {
		if (instance == null) {
			instance = new UnionSDKInterface();
		}
		return instance;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setActivityCallback(IActivityListener callback) {
		this.activityCallback = callback;
	}

	public void setSDKListener(UnionSDKListener listener) {
		this.listener = listener;
	}

	/**
	 * 联运配置：应用的meta-data
	 */
	public Bundle getSDKParams() {
		// Always returns a Bundle, because SDKTools substitutes an empty one when the app has no
		// meta-data.
		return SDKTools.getMetaData(context);
	}

	/**
	 * Each meta getter returns "" when its key is absent, and the number's text when aapt stored
	 * the value as a number.
	 */
	public String getMerchantName() {
		return SDKTools.getMetaValue(context, "MerchantName");
	}

	public String getPackGameID() {
		return SDKTools.getMetaValue(context, "PackGameID");
	}

	public String getGameID() {
		return SDKTools.getMetaValue(context, "GameID");
	}

	public String getCurrChannel() {
		return SDKTools.getMetaValue(context, "Channel");
	}

	public String getSDKServerVesion() {
		return SDKTools.getMetaValue(context, "SDKServerVersion");
	}

	public String IsDataBreakpoint() {
		return SDKTools.getMetaValue(context, "IsDataBreakpoint");
	}

	public void runOnMainThread(Runnable runnable) {
		// On the main thread the runnable runs at once; otherwise it is posted to the main looper
		// and runs after this method has returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * 启动渠道SDK
	 */
	public void UnionSDKInit(Activity activity) {
		UnionSDKUserInterface.getInstance().UnionSDKInit(activity);
	}

	public void UnionSDKInitCallBack(int code, String msg) {
		if (hasListener()) {
			listener.onInit(code, msg);
		}
	}

	public void UnionSDKLoginCallBack(int code, String msg, LTEntity entity) {
		if (hasListener()) {
			listener.onLogin(code, msg, entity);
		}
	}

	public void UnionSDKPayCallBack(int code, String msg) {
		if (hasListener()) {
			listener.onPay(code, msg);
		}
	}

	public void UnionSDKLogoutCallBack(int code, String msg) {
		if (hasListener()) {
			listener.onLogout(code, msg);
		}
	}

	public void UnionSDKExitgameCallBack(int code, String msg) {
		if (hasListener()) {
			listener.onExitgame(code, msg);
		}
	}

	/**
	 * Logs once per dropped callback; callers skip the listener call when this returns false.
	 */
	private boolean hasListener() {
		if (listener == null) {
			SDKTools.loge("UnionSDKListener未设置");
		}
		return listener != null;
	}
}
