/*
 * One shared instance holds the current login response and the trumpet token; getUserToken reads
 * the userToken key that later requests send.
 */
package com.daldara.game.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存本次登录的服务器应答（userToken 等），登出时清空
 */
public class LoginDataContainer {

    private static final LoginDataContainer mInstance = new LoginDataContainer();

    private Map<String, Object> mLoginData = new HashMap<>();

    private String mTrumpetToken = "";

    public static LoginDataContainer getInstance() {
        return mInstance;
    }

    public void initData(Map<String, Object> loginData) {
        // Copies the map, so later changes to the caller's map do not alter the stored login.
        mLoginData = new HashMap<>(loginData);
    }

    public void setTrumpetToken(String trumpetToken) {
        mTrumpetToken = trumpetToken;
    }

    public String getUserToken() {
        Object userToken = mLoginData.get("userToken");
        // A missing token gives "", so requests still send the parameter, just empty.
        return userToken == null ? "" : userToken.toString();
    }

    public void clear() {
        // A new empty map replaces the old one, so getUserToken returns "" after logout.
        mLoginData = new HashMap<>();
        mTrumpetToken = "";
    }
}
