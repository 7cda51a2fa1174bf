/*
 * Application base class that runs the SDK's application-level setup through
 * DaldaRaApplicationUtils.onCreate after the framework's own onCreate.
 */
package com.daldara.game.sdk;

import android.app.Application;

import com.daldara.game.sdk.util.DaldaRaApplicationUtils;

/**
 * 接入方的 Application 需继承它（或在自己的 onCreate 中调用 DaldaRaApplicationUtils.onCreate）
 */
public class DaldaRaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DaldaRaApplicationUtils.onCreate(this);
    }
}
