/*
 * Eagerly created singleton whose init only keeps the given Application and starts no other work.
 */
package com.daldara.game.sdk.autosdk;

import android.app.Application;

/**
 * 广告SDK插件入口：本包不带广告SDK，只保存 Application
 */
public class AdsSdkPlugin {

    private static final AdsSdkPlugin mInstance = new AdsSdkPlugin();

    private Application mApplication;

    public static AdsSdkPlugin getInstance() {
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }
}
