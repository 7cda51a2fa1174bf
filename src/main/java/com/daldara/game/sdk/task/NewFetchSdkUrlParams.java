/*
 * Completes a request's parameter map with the configured appId and this device's id, then passes
 * it with the app key to SdkUrl.genParamsStr to get the signed form string.
 */
package com.daldara.game.sdk.task;

import android.content.Context;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.Map;

/**
 * 组装请求表单：加入 appId、deviceId，并以 appkey 签名
 */
public class NewFetchSdkUrlParams {

    private final Context mContext;

    public NewFetchSdkUrlParams(Context context) {
        mContext = context;
    }

    public String fetchParams(Map<String, String> params) {
        DaldaRaSdkSetting setting = SdkManager.defaultSDK().getBoRanSdkSetting();
        // Writes into the caller's map, overwriting any appId or deviceId already there.
        params.put("appId", setting.getAppid());
        params.put("deviceId", Utils.getInstance().getDeviceId(mContext));
        return SdkUrl.genParamsStr(params, setting.getAppkey());
    }
}
