package com.daldara.game.sdk.task;

/**
 * 标准回调：与 SdkAsyncHttpResponseHandler 相同，调用方自行处理成功与失败
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends SdkAsyncHttpResponseHandler {
}
