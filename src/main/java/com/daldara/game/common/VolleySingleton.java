/*
 * Keeps the application context from the last initialize call and a fixed pool of four threads.
 * The pool is static: it is created when the class loads and shared by every instance. getInstance
 * returns null until initialize runs, and both UtilResources and TwitterRestClient depend on that
 * call.
 */
package com.daldara.game.common;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共库的单例：保存 Application 上下文与后台请求线程池（网络请求与图片下载共用）
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;

    private final Context mContext;

    private static final ExecutorService mRequestQueue = Executors.newFixedThreadPool(4);

    private VolleySingleton(Context context) {
        // Keeps the application context, not the Activity or other context passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Each call replaces the instance, while the thread pool stays the same.
        mInstance = new VolleySingleton(context);
    }

    public static VolleySingleton getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public ExecutorService getRequestQueue() {
        return mRequestQueue;
    }
}
