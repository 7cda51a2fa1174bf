/*
 * Wraps the private br_sdk_settings preferences file holding the device id and two splash image
 * URLs, one per orientation. Missing values read as empty strings, and writes use apply, so they
 * are saved asynchronously.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地设置：设备 id 与启动图地址
 */
public class UtilSharedPreferences {

    private final SharedPreferences mPreferences;

    private UtilSharedPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("br_sdk_settings", Context.MODE_PRIVATE);
    }

    public static UtilSharedPreferences getInstance(Context context) {
        return new UtilSharedPreferences(context);
    }

    public String getDeviceId() {
        return mPreferences.getString("deviceId", "");
    }

    public void savaDeviceId(Context context, String deviceId) {
        mPreferences.edit().putString("deviceId", deviceId).apply();
    }

    public String getSplashPicUrl(boolean isPortrait) {
        // true maps to splashPicUrl_p and false to splashPicUrl_h; the setter uses the same
        // mapping, so each orientation reads back what was stored for it.
        return mPreferences.getString(isPortrait ? "splashPicUrl_p" : "splashPicUrl_h", "");
    }

    public void setSplashPicUrl(boolean isPortrait, String url) {
        mPreferences.edit().putString(isPortrait ? "splashPicUrl_p" : "splashPicUrl_h", url).apply();
    }
}
