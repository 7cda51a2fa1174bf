/*
 * Contract an integrating platform implements: login and pay report their outcome later through
 * the PlatformCallBackListener passed in, while getPayWayCode answers synchronously.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;

/**
 * 接入方平台SDK：登录与支付的结果通过 PlatformCallBackListener 回调
 */
public interface IPlatformSdk {

    void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    String getPayWayCode(Activity activity);
}
