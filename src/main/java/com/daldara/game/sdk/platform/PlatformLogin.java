/*
 * Logs a player in through two stages: first the injected platform SDK, then the SDK's own server,
 * which returns the game token and account data. platformLogin either opens SDKActivity on its
 * login page or, on the UI thread, asks IPlatformSdk to log in and report back to
 * mPlatformCallBackListener. That listener turns platform code 3 into a server request keyed by an
 * openId; cancel and other codes go straight to the game's listener. A successful server reply is
 * decoded, handed to LoginComplete, optionally followed by a tips dialog, and closed by doEnd,
 * which stores the data and reports success.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.task.liulian.LoginComplete;
import com.daldara.game.sdk.task.liulian.LoginData;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.center.BindTipsDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台SDK登录器
 * <ul>
 * 1. 登录平台SDK 2. 登录SDK服务器，获取游戏Token
 * </ul>
 */
public class PlatformLogin {

    /**
     * Used for progress, toasts, launching SDKActivity and as the context of every server request.
     */
    private Activity mActivity;

    private DaldaRaSdkSetting mBoRanSdkSetting;

    /**
     * May be null; then platformLoginFinal starts nothing and no result comes back along that
     * path.
     */
    private IPlatformSdk mPlatformSdk;

    /**
     * Read once in the constructor; it becomes the prefix of every openId sent to the server.
     */
    private String mPlatform;

    /**
     * Receives every result of this class: 210 for success, 211 for failure, 212 for cancel.
     */
    private SDKCallBackListener mOnLoginListener;

    private boolean isAdult = false;

    /**
     * 构造中设置SDK设置和平台登录器
     *
     * @param activity
     * @param boRanSdkSetting
     * @param platformSdk
     * @param listener
     */
    public PlatformLogin(Activity activity, DaldaRaSdkSetting boRanSdkSetting, IPlatformSdk platformSdk, SDKCallBackListener listener) {
        mActivity = activity;
        mBoRanSdkSetting = boRanSdkSetting;
        mPlatformSdk = platformSdk;
        mPlatform = SdkManager.defaultSDK().getPlatformName();
        mOnLoginListener = listener;
    }

    /**
     * isLoginSimple only matters on the SDKActivity path, where it adds the IS_LOGIN_SIMPLE extra;
     * the platform SDK path ignores it.
     */
    public void platformLogin(boolean isLoginSimple) {
        // Either a locked login channel or that exact platform name sends the player to the SDK's
        // own login page (KEY_POSITION 1) instead of the platform SDK; both checks read the
        // SdkManager singleton, not the fields set in the constructor.
        if (SdkManager.defaultSDK().getBoRanSdkSetting().getLockLoginChannelStatus() == 1
                || SdkManager.defaultSDK().getPlatformName().equals("yxchannelmain")) {

            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra("KEY_POSITION", 1);
            if (isLoginSimple) {
                intent.putExtra("IS_LOGIN_SIMPLE", true);
            }
            SDKActivity.start(mActivity, intent);
        } else {
            // Posted with runOnUiThread so the platform SDK login starts on the main thread
            // whichever thread called platformLogin.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    platformLoginFinal();
                }
            });
        }
    }

    private void platformLoginFinal() {
        // 接入方
        if (mPlatformSdk != null) {
            mPlatformSdk.loginPlatformSdk(mActivity, mBoRanSdkSetting, mPlatformCallBackListener);
        }
    }

    /**
     * Posts the openId, with parameters built by NewFetchSdkUrlParams, to the user platform login
     * URL; the progress shown here is hidden in onFinish under the same flag, so show and dismiss
     * stay paired.
     */
    private void platformLoginBoRan(String openId, final boolean isShowBrProgress) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("openId", openId);
        if (isShowBrProgress)
            Utils.getInstance().showProgress(mActivity, "加载中");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_PLATFORM_LOGIN), new NewFetchSdkUrlParams(this.mActivity).fetchParams(paramsMap),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] bodyByte) {
                        Log.e("DaldaRa", "--> " + statusCode);
                        final Map<String, Object> dataMap = new JsonObjectCoder().decode(new String(bodyByte), null);
                        // A non-200 status or an undecodable body reports 211 with a fixed text; a
                        // decoded body whose status is not 1 shows the server's msg and reports
                        // 211 with it.
                        if (statusCode == 200 && dataMap != null) {
                            int status = Integer.parseInt(dataMap.get("status").toString());
                            if (status == 1) {
                                // The game token arrives encoded and is passed through
                                // authcodeDecode with a fixed key before it goes into LoginData.
                                String gameToken = new MD5Decode().authcodeDecode(dataMap.get("gameToken").toString(), "YOUR_AUTHCODE_KEY");
                                // isBindPhone is optional: absent gives false, and
                                // Boolean.parseBoolean only yields true for "true" in any letter
                                // case, so a value such as "1" also gives false.
                                Object isBindPhoneObject = dataMap.get("isBindPhone");
                                boolean isBindPhone = false;
                                if (isBindPhoneObject != null) {
                                    isBindPhone = Boolean.parseBoolean(isBindPhoneObject.toString());
                                }
                                LoginData loginData = new LoginData(dataMap.get("userId").toString(), dataMap.get("account").toString(), gameToken, dataMap.get("gameName").toString(), isBindPhone);
                                // trumpetData is a JSON string nested inside the reply and is
                                // decoded a second time; its trumpetToken goes to
                                // LoginDataContainer, while its openId and token go onto
                                // loginData.
                                String trumpetDataKey = dataMap.get("trumpetData").toString();
                                Map<String, Object> trumpetDataObjectMap = new JsonObjectCoder().decode(trumpetDataKey, null);
                                LoginDataContainer.getInstance().setTrumpetToken(trumpetDataObjectMap.get("trumpetToken").toString());
                                loginData.setTrumpetOpenId(trumpetDataObjectMap.get("openId").toString());
                                loginData.setTrumpetToken(trumpetDataObjectMap.get("token").toString());

                                // The login is not reported until LoginComplete calls back; its
                                // msg is what the game's listener finally receives.
                                LoginComplete.getInstance().onCompletes(mActivity, loginData, true, new LoginComplete.OnHandleCompleteListener() {
                                    @Override
                                    public void onHandleComplete(String msg) {
                                        // Without dialogTips the login finishes at once.
                                        if (!dataMap.containsKey("dialogTips") || dataMap.get("dialogTips") == null) {
                                            doEnd(dataMap, msg);
                                            return;
                                        }
                                        Map<String, Object> tips = (Map<String, Object>) dataMap.get("dialogTips");
                                        boolean isCancelTips = Boolean.parseBoolean(tips.get("isCancelTips").toString());
                                        int type = Integer.parseInt(tips.get("type").toString());
                                        // The dialog is skipped only when the server marks it
                                        // cancellable and the stored cookies say this type is not
                                        // to be shown; otherwise doEnd waits for the dialog to
                                        // close, so every path reaches doEnd once.
                                        if (isCancelTips && UserCookies.getInstance(mActivity).isNotShowTipsDialog(type)) {
                                            doEnd(dataMap, msg);
                                        } else {
                                            String contentTxt = tips.get("msg").toString();
                                            String bottomBtnTxt = tips.get("btnText").toString();
                                            String url = tips.get("linkUrl").toString();
                                            BindTipsDialog bindTipsDialog = new BindTipsDialog(mActivity, type, contentTxt, bottomBtnTxt, url, isCancelTips, new BindTipsDialog.OnCloseListener() {
                                                @Override
                                                public void onCloseListener() {
                                                    doEnd(dataMap, msg);
                                                }
                                            });
                                            bindTipsDialog.show();
                                        }
                                    }
                                });
                            } else {
                                String msg = dataMap.get("msg").toString();
                                Utils.getInstance().toast(mActivity, msg);
                                mOnLoginListener.callBack(211, msg);
                            }

                        } else {
                            Utils.getInstance().toast(mActivity, "登录失败");
                            mOnLoginListener.callBack(211, "登录失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                        Utils.getInstance().toast(mActivity, "登录失败");
                        mOnLoginListener.callBack(211, "登录失败");
                    }

                    @Override
                    public void onFinish() {
                        if (isShowBrProgress)
                            Utils.getInstance().dissmissProgress();
                    }
                });
    }

    /**
     * Stores the whole reply map in LoginDataContainer before reporting 210, so the game's
     * listener already finds the login data filled in.
     */
    private void doEnd(Map<String, Object> dataMap, String msg) {
        LoginDataContainer.getInstance().initData(dataMap);
        mOnLoginListener.callBack(210, msg);
    }

    /**
     * 处理平台SDK登陆的回调结果通知
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
        @Override
        public void callBack(int code, String msg, boolean isShowProgress) {
            Log.e("PlatformLogin", "code: " + code + ", msg: " + msg);
            // Platform code 3 means the platform login succeeded, with msg carrying the platform's
            // user id; 4 is a cancel; any other code is a failure passed on with the platform's
            // msg.
            switch (code) {
                case 3:
                    // 登录成功，登录SDK服务器
                    String openId = mPlatform + "_" + msg;
                    // For a platform name "abc" and msg "123" the server gets openId "abc_123";
                    // isShowProgress decides whether a progress dialog covers the request.
                    platformLoginBoRan(openId, isShowProgress);
                    break;
                case 4:
                    // 登录取消
                    mOnLoginListener.callBack(212, "取消登录");
                    break;
                default:
                    mOnLoginListener.callBack(211, msg);
                    break;
            }
        }
    };
}
