/*
 * Singleton facade that the game calls for every SDK action, and initSDK must come first. It
 * stores the setting and the init listener, reads the channel, the platform name and an optional
 * platform SDK class from the app's manifest meta-data, and then hands off to PlatformInit. Later
 * calls read that shared state: login and pay pass the setting and platform SDK to their Platform
 * helpers and keep their listeners, which SDKActivity fetches through the getters to report
 * results. Role reports and age checks post the current userToken from LoginDataContainer. Logout
 * clears that token and removes the floating button, whose visibility also follows the activity
 * lifecycle.
 */
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.platform.PlatformLogin;
import com.daldara.game.sdk.platform.PlatformPay;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.center.BindIdentifyDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SDK 入口：初始化、登录、角色上报、实名年龄、支付、登出、退出与悬浮按钮
 */
public class SdkManager {

    public static String DaldaRaSdkTag = "DaldaRaSdk";

    /**
     * Replaced by each pay() call; being public and static, it is shared by every user of the
     * class.
     */
    public static PayData payData;

    private static SdkManager mInstance;

    /**
     * Static and empty until initSDK reads DALDARA_CHANNEL, so getChannel works without the
     * instance.
     */
    private static String mChannel = "";

    private String mPlatformName = "";

    /**
     * Null when the meta-data names no platform SDK class or creating it fails; initSDK reports
     * which case applies to Utils.setPlatformSdk.
     */
    private IPlatformSdk mPlatformSdk;

    private DaldaRaSdkSetting mBoRanSdkSetting;

    private SDKCallBackListener mOnInitListener;

    private SDKCallBackListener mOnLoginListener;

    private SDKCallBackListener mOnLogoutListener;

    private SDKCallBackListener mOnPayListener;

    /**
     * The view added by showFloatingButton, or null; while it is non-null, a second button is
     * never added.
     */
    private View mFloatingButton;

    /**
     * Created lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized SdkManager defaultSDK() {
        if (mInstance == null) {
            mInstance = new SdkManager();
        }
        return mInstance;
    }

    public static String getChannel() {
        return mChannel;
    }

    public void onCreate(Activity activity) {
        // 渠道无需处理
    }

    public void onStart(Activity activity) {
        // 渠道无需处理
    }

    public void onRestart(Activity activity) {
        // 渠道无需处理
    }

    public void onResume(Activity activity) {
        // Shown on resume and set to GONE on pause, so the button takes no space while the game is
        // paused.
        if (mFloatingButton != null) {
            mFloatingButton.setVisibility(View.VISIBLE);
        }
    }

    public void onPause(Activity activity) {
        if (mFloatingButton != null) {
            mFloatingButton.setVisibility(View.GONE);
        }
    }

    public void onStop(Activity activity) {
        // 渠道无需处理
    }

    public void onDestroy(Activity activity) {
        // Removes the button from its parent and clears the field, so a later showFloatingButton
        // can add a new one.
        removeFloatingButton();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // 渠道无需处理
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 渠道无需处理
    }

    /**
     * 语言形如 "en"、"zh-TW" 或 "zh_TW"
     */
    public void setLanguage(Activity activity, String language) {
        // For example, "zh-TW" or "zh_TW" split into ["zh", "TW"] and give language zh with
        // country TW, while "en" gives one part and a language-only locale.
        String[] parts = language.split("[-_]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // Both the JVM default locale and this activity's resource configuration are changed.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void initSDK(Activity activity, DaldaRaSdkSetting setting, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("init listener is null");
        }
        mBoRanSdkSetting = setting;
        mOnInitListener = listener;
        SdkUrl.DEBUG = setting.isDEBUG();
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data at all, metaData is null and the exception is caught below, which
            // leaves the channel and platform name empty.
            mChannel = metaData.getString("DALDARA_CHANNEL", "");
            mPlatformName = metaData.getString("DALDARA_PLATFORM", "");
            String platformSdk = metaData.getString("DALDARA_PLATFORM_SDK");
            if (!TextUtils.isEmpty(platformSdk)) {
                // The named class needs an accessible no-argument constructor and must implement
                // IPlatformSdk; a missing class, a reflection error or a failed cast lands in the
                // catch and leaves mPlatformSdk null.
                mPlatformSdk = (IPlatformSdk) Class.forName(platformSdk).getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            Log.e(DaldaRaSdkTag, "渠道配置读取失败", e);
        }
        // Runs even after a failure above, telling Utils whether a platform SDK exists.
        Utils.getInstance().setPlatformSdk(mPlatformSdk != null);
        // PlatformInit gets no listener here; the init listener is kept in mOnInitListener and
        // exposed by getOnInitListener.
        new PlatformInit(activity, setting, null).init();
    }

    public void setOnLogoutListener(SDKCallBackListener listener) {
        mOnLogoutListener = listener;
    }

    public SDKCallBackListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    public void login(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("login listener is null");
        }
        mOnLoginListener = listener;
        // Reads the setting stored by initSDK, which is null if initSDK was never called.
        new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, listener).platformLogin(false);
    }

    /**
     * 悬浮按钮：悬浮模式开启且已登录时显示在游戏上，点击打开用户中心
     */
    public void showFloatingButton(final Activity activity) {
        // Returns early when a button already exists, when the floating lock status is not 1, or
        // when no user is logged in; the setting read here requires initSDK to have run.
        if (mFloatingButton != null || mBoRanSdkSetting.getLockFloatingCannelStatus() != 1
                || !UserCookies.getInstance(activity).isLogin()) {
            return;
        }
        ImageView button = new ImageView(activity);
        button.setId(UtilResources.getId("br_floatingItemIcon"));
        button.setImageResource(UtilResources.getDrawableId("br_floating_main_icon"));
        button.setContentDescription("用户中心");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SDKActivity.class);
                // Position 3 makes SDKActivity open the user center page.
                intent.putExtra("KEY_POSITION", 3);
                SDKActivity.start(activity, intent);
            }
        });
        // 48 dp converted by UtilDPI serves as both width and height; the button sits at the start
        // edge, centered vertically in the activity's content frame.
        int size = UtilDPI.getInt(activity, 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
        mFloatingButton = button;
    }

    private void removeFloatingButton() {
        if (mFloatingButton != null) {
            ((ViewGroup) mFloatingButton.getParent()).removeView(mFloatingButton);
            mFloatingButton = null;
        }
    }

    /**
     * 年龄段：已知年龄回 261；未实名时弹出实名认证框（完成 261，取消 262）；请求失败 262
     */
    public void checkAge(final Activity activity, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("check age listener is null");
        }
        Map<String, String> params = new HashMap<>();
        params.put("userToken", LoginDataContainer.getInstance().getUserToken());
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_ADULT_CHECK_AGE), new NewFetchSdkUrlParams(activity).fetchParams(params),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                        Map<String, Object> map = new JsonObjectCoder().decode(new String(body), null);
                        // A non-200 status, an undecodable body or any status other than "1" gives
                        // 262; String.valueOf lets both a numeric 1 and the text "1" match.
                        if (statusCode != 200 || map == null || !"1".equals(String.valueOf(map.get("status")))) {
                            listener.callBack(262, map == null ? "检查年龄段失败" : String.valueOf(map.get("msg")));
                        } else if (map.get("age") != null) {
                            // Going through toString before parseInt reads an integer age whether
                            // it was decoded as a number or as text.
                            listener.callBack(261, Utils.formatAgeMsg(Integer.parseInt(map.get("age").toString())));
                        } else {
                            // No age in a successful reply means the user is not yet verified, so
                            // the verification dialog decides the result.
                            new BindIdentifyDialog(activity, new PlatformCallBackListener() {
                                @Override
                                public void callBack(int code, String msg, boolean isShowProgress) {
                                    // Code 10 from the dialog maps to 261; every other code, a
                                    // cancel included, maps to 262.
                                    listener.callBack(code == 10 ? 261 : 262, msg);
                                }
                            }).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                        // A transport or HTTP failure reports 262 with a fixed message.
                        listener.callBack(262, "检查年龄段失败");
                    }
                });
    }

    public void reportGameRole(Activity activity, GameRoleInfo roleInfo, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("role listener is null");
        }
        Map<String, String> params = new HashMap<>();
        params.put("userToken", LoginDataContainer.getInstance().getUserToken());
        params.put("serverId", roleInfo.getServerId());
        params.put("serverName", roleInfo.getServerName());
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        // Numeric fields are sent as text through String.valueOf; for example, an uploadType of 2
        // becomes "2".
        params.put("roleCTime", String.valueOf(roleInfo.getRoleCTime()));
        params.put("roleVip", roleInfo.getRoleVip());
        params.put("partyName", roleInfo.getPartyName());
        params.put("uploadType", String.valueOf(roleInfo.getUploadType()));
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_GAME_ROLE), new NewFetchSdkUrlParams(activity).fetchParams(params),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                        Map<String, Object> map = new JsonObjectCoder().decode(new String(body), null);
                        // Only a 200 status with status "1" is success (231); every other outcome
                        // is 232, carrying the server's msg when the body decoded.
                        if (statusCode == 200 && map != null && "1".equals(String.valueOf(map.get("status")))) {
                            listener.callBack(231, "角色上报成功");
                        } else {
                            listener.callBack(232, map == null ? "角色上报失败" : String.valueOf(map.get("msg")));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                        listener.callBack(232, "角色上报失败");
                    }
                });
    }

    public void pay(Activity activity, PayData data, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("pay listener is null");
        }
        // Both values are stored before PlatformPay starts; SDKActivity later reads the listener
        // to report a cancelled web payment.
        payData = data;
        mOnPayListener = listener;
        // The platform SDK from initSDK, possibly null, is given to the PlatformPay instance
        // before paying.
        PlatformPay.getInstance().setPlatformSdk(mPlatformSdk).platformPay(activity);
    }

    public void logoutSDK(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("logout listener is null");
        }
        // When no user is logged in, the result is 272 and nothing is cleared.
        if (!UserCookies.getInstance(activity).isLogin()) {
            listener.callBack(272, "未登录");
            return;
        }
        // Stored user info, in-memory login data and the floating button are cleared before 271 is
        // sent, so the state is already reset when the game's callback runs.
        UserCookies.getInstance(activity).clearUserInfo();
        LoginDataContainer.getInstance().clear();
        removeFloatingButton();
        listener.callBack(271, "登出成功");
    }

    /**
     * 本渠道没有退出框，回 243 由游戏显示自己的退出确认
     */
    public void exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {
        // Answers 243 at once whatever the key code and event.
        listener.callBack(243, "渠道无退出框");
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public DaldaRaSdkSetting getBoRanSdkSetting() {
        return mBoRanSdkSetting;
    }

    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }
}
