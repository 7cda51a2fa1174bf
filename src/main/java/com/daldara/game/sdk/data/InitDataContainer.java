/*
 * Holds the parsed init response in one shared instance. Each URL getter returns "" until initData
 * stores a response, so a caller such as SDKActivity gets an empty string instead of failing.
 * initData replaces the stored response.
 */
package com.daldara.game.sdk.data;

import com.daldara.game.sdk.data.bean.UserInitRes;

/**
 * 保存初始化（/init）结果
 */
public class InitDataContainer {

    private static final InitDataContainer mInstance = new InitDataContainer();

    private UserInitRes mUserInitRes;

    public static InitDataContainer getInstance() {
        return mInstance;
    }

    public void initData(UserInitRes userInitRes) {
        mUserInitRes = userInitRes;
    }

    public String getLoginProtocolUrl() {
        return mUserInitRes == null ? "" : mUserInitRes.getLoginProtocolUrl();
    }

    public String getLoginPolicyUrl() {
        return mUserInitRes == null ? "" : mUserInitRes.getLoginPolicyUrl();
    }

    public String getUserCenterUrl() {
        return mUserInitRes == null ? "" : mUserInitRes.getUserCenterUrl();
    }
}
