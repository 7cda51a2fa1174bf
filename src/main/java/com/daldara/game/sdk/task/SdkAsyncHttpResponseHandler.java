/*
 * Callback base for HTTP requests; subclasses must implement onSuccess and onFailure, while
 * onFinish defaults to doing nothing and is the hook for cleanup.
 */
package com.daldara.game.sdk.task;

import java.util.Map;

/**
 * TwitterRestClient 的回调，均在主线程执行：任何 HTTP 应答走 onSuccess，网络异常走 onFailure，最后 onFinish
 */
public abstract class SdkAsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] body);

    public abstract void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error);

    public void onFinish() {
    }
}
