/*
 * Login page action callback keyed by an int type.
 */
package com.daldara.game.sdk.view.center;

/**
 * 登录页的操作回调，type 3 为返回（关闭登录页）
 */
public interface OnLoginTypeListener {

    void onLoginClickListener(int type);
}
