/*
 * Single callback through which the SDK reports a result code and a message to the game.
 */
package com.daldara.game.sdk;

public interface SDKCallBackListener {

    void callBack(int code, String msg);
}
