/*
 * Gives a device id as the 32-character MD5 of ANDROID_ID through one shared instance. When
 * ANDROID_ID is null or empty, each call hashes a new random UUID, so two calls give different
 * ids.
 */
package com.daldara.game.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class CommonUtils {

    private static final CommonUtils mInstance = new CommonUtils();

    public static CommonUtils getInstance() {
        return mInstance;
    }

    /**
     * 设备 id：ANDROID_ID 的 MD5；取不到时为随机 UUID 的 MD5（由调用方保存）
     */
    public String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        return Md5.MD5(androidId);
    }
}
