/*
 * Shows test dialogs for init, login, role, pay and exit, and each button calls the matching
 * LTUnionSDK callback with a fixed code and message. The code pairs match UnionSDKListener: 1/2
 * for init, 4/5 for login, 6/7 for pay and 10/11 for exit. Every dialog goes through show, which
 * makes it non-cancelable, so the user must press a button to close it. The class keeps no state
 * besides its shared instance.
 */
package com.bh.sdk.betaview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.utils.SDKTools;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * 测试环境(商户名为空)的初始化、登录、角色、支付、退出对话框，按钮结果走LTUnionSDK的回调
 */
public class Betaview {

	private static Betaview instance;

	public static Betaview getInstance() {
		if (instance == null) {
			instance = new Betaview();
		}
		return instance;
	}

	public void ShowInitView(Activity context) {
		show(context, "测试环境初始化", "联运SDK测试环境，选择初始化结果", "初始化成功",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LTUnionSDK.getInstance().LTUnionSDKInitCallBack(1, "测试环境初始化成功");
					}
				}, "初始化失败", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LTUnionSDK.getInstance().LTUnionSDKInitCallBack(2, "测试环境初始化失败");
					}
				});
	}

	/**
	 * 测试账号：uid按设备固定，token为 md5(uid|渠道)
	 */
	public void ShowLoginView(final Activity context) {
		// uid is built once, when the dialog opens, from ANDROID_ID: "example01" gives
		// "test_example01". A null ANDROID_ID gives "test_null" through string concatenation.
		final String uid = "test_" + SDKTools.GetIMEI(context);
		show(context, "测试环境登录", "测试账号: " + uid, "登录成功",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The account is passed as the name-value pairs "uid" and "token". The
						// token is the md5 of uid, "|" and the Channel meta value, for example
						// md5("test_example01|") when Channel is missing, since getCurrChannel
						// then returns "".
						ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("uid", uid));
						list.add(new BasicNameValuePair("token", SDKTools.md5(uid + "|"
								+ UnionSDKInterface.getInstance().getCurrChannel())));
						LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(4, "测试环境登录成功", list);
					}
				}, "登录失败", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A failed login sends a null list rather than an empty one.
						LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(5, "测试环境登录失败", null);
					}
				});
	}

	public void ShowRoleInfoView(Activity context, RoleInfo info) {
		// The single button has a null listener, so the dialog only closes and makes no callback;
		// role reporting produces no listener event.
		show(context, "测试环境角色信息", "角色ID: " + info.getPlayerid() + "\n角色名: "
				+ info.getRolename() + "\n等级: " + info.getRolelevel() + "\n服务器: "
				+ info.getServerid() + " " + info.getServername(), "确定", null, null, null);
	}

	public void ShowPayView(Activity context, LTProduct product) {
		// Price is a float, so a price of 6 shows as "6.0".
		show(context, "测试环境支付", product.getProductName() + "  " + product.getPrice() + "元",
				"支付成功", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LTUnionSDK.getInstance().LTUnionSDKPayCallBack(6, "测试环境支付成功");
					}
				}, "支付失败", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LTUnionSDK.getInstance().LTUnionSDKPayCallBack(7, "测试环境支付失败");
					}
				});
	}

	public void ShowExitgameView(Activity context) {
		show(context, "测试环境退出", "确定退出游戏？", "退出游戏",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LTUnionSDK.getInstance().LTUnionSDKExitgameCallBack(10, "退出游戏");
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LTUnionSDK.getInstance().LTUnionSDKExitgameCallBack(11, "取消退出");
					}
				});
	}

	/**
	 * The dialog is non-cancelable, so back and outside taps cannot dismiss it without a callback.
	 * The negative button is added only when its label is non-null, which is how the role dialog
	 * gets a single button.
	 */
	private void show(Activity context, String title, String msg, String ok,
			DialogInterface.OnClickListener onOk, String no,
			DialogInterface.OnClickListener onNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(msg).setPositiveButton(ok, onOk).setCancelable(false);
		if (no != null) {
			builder.setNegativeButton(no, onNo);
		}
		builder.show();
	}
}
