/*
 * Pay result callback; Alipay passes 1 for success, 0 otherwise.
 */
package com.daldara.game.sdk.task;

public interface PayPlatformCallBackListener {

    void callBack(int code, String msg);
}
