// Stand-in for the channel's platform SDK (sign-in and pay service; not reached here), named by the
// manifest meta-data DALDARA_PLATFORM_SDK. Login answers code 3 with a channel user id stable for
// the device; pay answers unpaid (code 7). Tests may set the next answer code with the hooks below.
package com.channel.sdk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;

import java.util.UUID;

public class ChannelPlatformSdk implements IPlatformSdk {

    private static final int LOGIN_OK = 3;
    private static final int PAY_CANCELLED = 7;

    private static int nextLoginCode = LOGIN_OK;
    private static int nextPayCode = PAY_CANCELLED;

    public ChannelPlatformSdk() {
    }

    /**
     * Test hook, for tests only: the next login answers this code (3 signs in, 4 cancels, other fails).
     */
    public static synchronized void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    /**
     * Test hook, for tests only: the next pay answers this code (6 paid, 7 cancelled, 9 waiting, other fails).
     */
    public static synchronized void setNextPayCode(int code) {
        nextPayCode = code;
    }

    private static synchronized int takeLoginCode() {
        int code = nextLoginCode;
        nextLoginCode = LOGIN_OK;
        return code;
    }

    private static synchronized int takePayCode() {
        int code = nextPayCode;
        nextPayCode = PAY_CANCELLED;
        return code;
    }

    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        int code = takeLoginCode();
        switch (code) {
            case LOGIN_OK:
                listener.callBack(code, channelUserId(activity), true);
                break;
            case 4:
                listener.callBack(code, "取消登录", false);
                break;
            default:
                listener.callBack(code, "登录失败", false);
                break;
        }
    }

    @Override
    public void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        int code = takePayCode();
        switch (code) {
            case 6:
                listener.callBack(code, "支付成功：" + payData.getBoRanOrderNum(), false);
                break;
            case PAY_CANCELLED:
                listener.callBack(code, "支付已取消", false);
                break;
            case 9:
                listener.callBack(code, "支付完成，等待结果", false);
                break;
            default:
                listener.callBack(code, "支付失败", false);
                break;
        }
    }

    @Override
    public String getPayWayCode(Activity activity) {
        return "channelsdk";
    }

    /**
     * The channel user id of this device: made once, then kept in the stand-in's own preferences.
     */
    private static String channelUserId(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("channel_platform_sdk", Activity.MODE_PRIVATE);
        String id = prefs.getString("channelUserId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("channelUserId", id).apply();
        }
        return id;
    }
}
