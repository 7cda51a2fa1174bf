/*
 * Stand-in for the channel's user component of the union SDK (the channel SDK itself cannot be
 * had here). Init answers success; login answers code 4 with the channel's auth params (a uid
 * stable for the device and its token md5(uid|channel), which the union server checks); logout
 * answers 9; the channel has no exit dialog, so exit answers 10 at once; queries answer from the
 * fields below; role info and the floating window state are kept where a test can read them.
 */
package com.bh.sdk.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.utils.SDKTools;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public class UnionSDKUserInterface {

	private static UnionSDKUserInterface instance;
	private Activity context;
	private RoleInfo roleInfo;
	private LTEntity entity;
	private boolean windowShown;
	private boolean exitDialog = false;
	private int music = 1;
	private boolean moreGames = false;
	private String extension = "";

	public static UnionSDKUserInterface getInstance() {
		if (instance == null) {
			instance = new UnionSDKUserInterface();
		}
		return instance;
	}

	public void UnionSDKInit(Activity activity) {
		context = activity;
		LTUnionSDK.getInstance().LTUnionSDKInitCallBack(1, "渠道初始化成功");
	}

	public void UnionSDKShowLoginView() {
		String uid = channelUid();
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("uid", uid));
		list.add(new BasicNameValuePair("token", SDKTools.md5(uid + "|"
				+ UnionSDKInterface.getInstance().getCurrChannel())));
		LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(4, "渠道登录成功", list);
	}

	public void UnionSDKLogout() {
		LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "渠道登出");
	}

	public void UnionSDKShowUserCenter() {
		new AlertDialog.Builder(context).setTitle("用户中心")
				.setMessage("渠道账号: " + channelUid()).setPositiveButton("确定", null).show();
	}

	public void UnionSDKShowExitgame() {
		LTUnionSDK.getInstance().LTUnionSDKExitgameCallBack(10, "渠道无退出框，退出游戏");
	}

	public void UnionSDKShowWindowManager(boolean isshow) {
		windowShown = isshow;
	}

	public boolean UnionSDKIsLTExitGame() {
		return exitDialog;
	}

	public int UnionSDKIsMusic() {
		return music;
	}

	public boolean UnionSDKIsShowMoreGames() {
		return moreGames;
	}

	public void UnionSDKMoreGames() {
		if (!moreGames) {
			Toast.makeText(context, "暂无更多游戏", Toast.LENGTH_SHORT).show();
		}
	}

	public String UnionSDKExtension() {
		return extension;
	}

	public void UnionSDKRoleInfo(RoleInfo info, LTEntity entity) {
		this.roleInfo = info;
		this.entity = entity;
	}

	/** For tests: the role info and entity last handed over. */
	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public LTEntity getEntity() {
		return entity;
	}

	/** For tests: whether the floating window is shown. */
	public boolean isWindowShown() {
		return windowShown;
	}

	private String channelUid() {
		return "ch_" + SDKTools.GetIMEI(context);
	}
}
