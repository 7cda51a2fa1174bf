/*
 * Turns init response text into a UserInitRes.
 */
package com.daldara.game.sdk.data;

import com.daldara.game.sdk.data.bean.UserInitRes;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataParser {

    /**
     * 解析 /init 应答；不是 JSON 对象时返回 null
     */
    public static UserInitRes userInitInfoParser(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Missing keys take the opt defaults, 0 for numbers and "" for text, so a reply of {}
            // gives status 0, which isSuccess reports as failure.
            return new UserInitRes(json.optInt("status"), json.optString("msg"), json.optInt("loginMode"),
                    json.optInt("floatingMode"), json.optString("splash_p"), json.optString("splash_h"),
                    json.optString("loginProtocolUrl"), json.optString("loginPolicyUrl"), json.optString("userCenterUrl"));
        } catch (JSONException e) {
            return null;
        }
    }
}
