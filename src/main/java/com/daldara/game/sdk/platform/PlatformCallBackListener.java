/*
 * Reports a platform result as a code, a message and a show-progress flag.
 */
package com.daldara.game.sdk.platform;

public interface PlatformCallBackListener {

    void callBack(int code, String msg, boolean isShowProgress);
}
