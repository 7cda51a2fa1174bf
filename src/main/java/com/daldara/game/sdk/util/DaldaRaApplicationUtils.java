/*
 * Runs SDK startup for an Application: registers it with Utils, then initializes networking, crash
 * handling, both plugins, lifecycle tracking and the phone-code table, in that order.
 */
package com.daldara.game.sdk.util;

import android.app.Application;

import com.daldara.game.common.VolleySingleton;
import com.daldara.game.sdk.autosdk.AdsSdkPlugin;
import com.daldara.game.sdk.autosdk.AutoSdkPlugin;
import com.daldara.game.sdk.crash.CrashHandler;
import com.daldara.game.sdk.liefycle.ActivityLifecycle;

public final class DaldaRaApplicationUtils {
    public static void onCreate(Application application) {

        // 注册Application
        Utils.getInstance().checkApplication(application);

        VolleySingleton.initialize(application);

        CrashHandler.getInstance().init(application);

        AutoSdkPlugin.getInstance().init(application);

        AdsSdkPlugin.getInstance().init(application);

        ActivityLifecycle.register(application);

        // PhoneCode only stores the context here; code.json is read on the first getItems call.
        PhoneCode.get().init(application);
    }
}
