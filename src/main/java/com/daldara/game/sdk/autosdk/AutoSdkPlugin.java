/*
 * Eagerly created singleton; init only stores the Application passed in and starts no further
 * work.
 */
package com.daldara.game.sdk.autosdk;

import android.app.Application;

/**
 * 数据统计SDK插件入口：本包不带统计SDK，只保存 Application
 */
public class AutoSdkPlugin {

    private static final AutoSdkPlugin mInstance = new AutoSdkPlugin();

    private Application mApplication;

    public static AutoSdkPlugin getInstance() {
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }
}
