package com.bh.sdk;

/**
 * 游戏实现的联运SDK回调。
 * code: 1 初始化成功, 2 初始化失败, 4 登录成功, 5 登录失败, 6 支付成功, 7 未支付,
 * 9 登出, 10 退出游戏, 11 取消退出；渠道的其他code原样转交。
 */
public interface UnionSDKListener {

	void onInit(int code, String msg);

	void onLogin(int code, String msg, LTEntity entity);

	void onPay(int code, String msg);

	void onLogout(int code, String msg);

	void onExitgame(int code, String msg);
}
