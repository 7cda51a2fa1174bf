/*
 * Immutable init response that JsonDataParser builds from the reply fields; the constructor alone
 * sets them, and only getters follow.
 */
package com.daldara.game.sdk.data.bean;

/**
 * /init 接口的应答
 */
public class UserInitRes {

    /**
     * 1 means success for isSuccess; JsonDataParser gives 0 when the key is missing.
     */
    private int status;

    private String msg;

    private int loginMode;

    private int floatingMode;

    private String splash_p;

    private String splash_h;

    private String loginProtocolUrl;

    private String loginPolicyUrl;

    /**
     * InitDataContainer.getUserCenterUrl returns this value, and SDKActivity appends the userToken
     * to it.
     */
    private String userCenterUrl;

    public UserInitRes(int status, String msg, int loginMode, int floatingMode, String splash_p, String splash_h,
                       String loginProtocolUrl, String loginPolicyUrl, String userCenterUrl) {
        this.status = status;
        this.msg = msg;
        this.loginMode = loginMode;
        this.floatingMode = floatingMode;
        this.splash_p = splash_p;
        this.splash_h = splash_h;
        this.loginProtocolUrl = loginProtocolUrl;
        this.loginPolicyUrl = loginPolicyUrl;
        this.userCenterUrl = userCenterUrl;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public String getMsg() {
        return msg;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getFloatingMode() {
        return floatingMode;
    }

    public String getSplash_p() {
        return splash_p;
    }

    public String getSplash_h() {
        return splash_h;
    }

    public String getLoginProtocolUrl() {
        return loginProtocolUrl;
    }

    public String getLoginPolicyUrl() {
        return loginPolicyUrl;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    @Override
    public String toString() {
        // Lists every field, with text values in single quotes; for example status 1 and msg ok
        // appear as status=1, msg='ok'.
        return "UserInitRes{status=" + status + ", msg='" + msg + "', loginMode=" + loginMode
                + ", floatingMode=" + floatingMode + ", splash_p='" + splash_p + "', splash_h='" + splash_h
                + "', loginProtocolUrl='" + loginProtocolUrl + "', loginPolicyUrl='" + loginPolicyUrl
                + "', userCenterUrl='" + userCenterUrl + "'}";
    }
}
