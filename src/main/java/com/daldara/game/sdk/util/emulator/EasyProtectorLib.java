/*
 * Decides whether the app runs in an emulator by matching fixed substrings in android.os.Build
 * fields; one match is enough. On a match with a non-null callback, the callback gets a summary of
 * the fields inspected, and the boolean is returned either way.
 */
package com.daldara.game.sdk.util.emulator;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测：按系统 Build 属性判断
 */
public class EasyProtectorLib {

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String info = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL + ", manufacturer=" + Build.MANUFACTURER
                + ", brand=" + Build.BRAND + ", device=" + Build.DEVICE + ", product=" + Build.PRODUCT + ", hardware=" + Build.HARDWARE;
        boolean isEmulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        if (isEmulator && callback != null) {
            callback.findEmulator(info);
        }
        return isEmulator;
    }
}
