/*
 * Base handler for requests made while a loading indicator is up: a network failure shows a toast
 * on the given activity, and onFinish closes the shared Utils indicator. Subclasses still supply
 * onSuccess, and an override of onFailure or onFinish has to call super to keep this behaviour.
 */
package com.daldara.game.sdk.task;

import android.app.Activity;

import com.daldara.game.sdk.util.Utils;

import java.util.Map;

/**
 * 带加载框的回调：网络失败时提示，结束时关闭 Utils 的加载框
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

    private final Activity mActivity;

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
        Utils.getInstance().toast(mActivity, "網絡連接失敗，請稍後重試");
    }

    @Override
    public void onFinish() {
        Utils.getInstance().dissmissProgress();
    }
}
