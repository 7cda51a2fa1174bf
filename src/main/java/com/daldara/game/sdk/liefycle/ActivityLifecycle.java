/*
 * Keeps the currently resumed Activity in one static field so SDK code can find a foreground
 * Activity for its UI. register installs a single callback instance on the Application; resume
 * events write the field, pause events may clear it, and getResumedActivity reads it, returning
 * null between a pause and the next resume.
 */
package com.daldara.game.sdk.liefycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录当前处于前台（resumed）的 Activity
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static Activity mResumedActivity;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycle());
    }

    public static Activity getResumedActivity() {
        return mResumedActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the one recorded, so a pause arriving after
        // another activity already resumed does not wipe the newer one.
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
