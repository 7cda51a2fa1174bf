/*
 * One activity hosts the SDK's screens, chosen by the KEY_POSITION extra: phone login, a web pay
 * page loaded from KEY_PAY_URL, or the user center page with the userToken appended. Results go
 * back through the listeners that SdkManager stored. Login ends in 210 or 212, and a pay page
 * destroyed without a result reports 221. Activity results are forwarded to whichever web view is
 * shown.
 */
package com.daldara.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.task.liulian.LoginComplete;
import com.daldara.game.sdk.task.liulian.LoginData;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.CommonWebView;
import com.daldara.game.sdk.view.center.OnLoginTypeListener;
import com.daldara.game.sdk.view.center.PhoneLoginView;
import com.daldara.game.sdk.view.pay.PayWebView;

import java.util.Map;

/**
 * SDK 页面：KEY_POSITION 1 登录页，2 网页支付，3 用户中心
 */
public class SDKActivity extends Activity {

    private int mPosition;

    private CommonWebView mUserCenterView;

    private PayWebView mPayWebView;

    /**
     * Set on success or cancel so that login is reported only once; a back press after success
     * sends no 212.
     */
    private boolean isLoginFinished = false;

    /**
     * Starts the caller's intent unchanged, so the caller must put KEY_POSITION in it.
     */
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getIntent().getIntExtra("KEY_POSITION", 0);
        switch (mPosition) {
            case 1:
                setContentView(new PhoneLoginView(this, new OnLoginTypeListener() {
                    @Override
                    public void onLoginClickListener(int type) {
                        // Only type 3 is acted on here, and it is treated as a cancel.
                        if (type == 3) {
                            cancelLogin();
                        }
                    }
                }, new PhoneLoginView.OnLoginSuccessListener() {
                    @Override
                    public void onLoginSuccess(Map<String, Object> map, String password) {
                        loginSuccess(map, password);
                    }
                }));
                break;
            case 2:
                mPayWebView = new PayWebView(this, getIntent().getStringExtra("KEY_PAY_URL"));
                setContentView(mPayWebView);
                break;
            case 3:
                String url = InitDataContainer.getInstance().getUserCenterUrl();
                // Uses & if the URL already has a query and ? otherwise: a URL ending in ?a=1 gets
                // &userToken=... added, and one without ? gets ?userToken=...; with no init data
                // the URL is "" and becomes just ?userToken=....
                url += (url.contains("?") ? "&" : "?") + "userToken=" + LoginDataContainer.getInstance().getUserToken();
                mUserCenterView = new CommonWebView(this, url);
                setContentView(mUserCenterView);
                break;
            default:
                // A missing or unknown position (the default is 0) closes the activity right away.
                finish();
                break;
        }
    }

    private void cancelLogin() {
        if (!isLoginFinished) {
            isLoginFinished = true;
            // Reads the listener stored by SdkManager.login, so login must have gone through
            // there.
            SdkManager.defaultSDK().getOnLoginListener().callBack(212, "取消登录");
        }
        // finish runs even when login had already been reported.
        finish();
    }

    /**
     * 与平台登录相同：解码 gameToken、读取小号数据，LoginComplete 之后保存登录应答并回调 210
     */
    private void loginSuccess(final Map<String, Object> map, String password) {
        String gameToken = new MD5Decode().authcodeDecode(map.get("gameToken").toString(), "YOUR_AUTHCODE_KEY");
        Object isBindPhone = map.get("isBindPhone");
        // userId, account and gameName must be present; isBindPhone is false when absent and
        // otherwise parsed from its text, so true and "true" both give true.
        final LoginData loginData = new LoginData(map.get("userId").toString(), map.get("account").toString(), gameToken,
                map.get("gameName").toString(), isBindPhone != null && Boolean.parseBoolean(isBindPhone.toString()));
        // trumpetData arrives as a JSON string; once decoded, its trumpetToken goes to
        // LoginDataContainer, and its openId and token go to LoginData.
        Map<String, Object> trumpetData = new JsonObjectCoder().decode(map.get("trumpetData").toString(), null);
        LoginDataContainer.getInstance().setTrumpetToken(trumpetData.get("trumpetToken").toString());
        loginData.setTrumpetOpenId(trumpetData.get("openId").toString());
        loginData.setTrumpetToken(trumpetData.get("token").toString());

        // The password is encoded with the device id before it is saved to the cookies and the
        // login history.
        final String encodePwd = new MD5Encode().authEncode(password, Utils.getInstance().getDeviceId(this));
        LoginComplete.getInstance().onCompletes(this, loginData, false, new LoginComplete.OnHandleCompleteListener() {
            @Override
            public void onHandleComplete(String msg) {
                // Runs only after LoginComplete finishes. Storing the raw response in
                // LoginDataContainer gives later requests its userToken, and only then is 210 sent
                // and the page closed.
                UserCookies.getInstance(SDKActivity.this).pwdChange(encodePwd);
                new LoginHistoryService(SDKActivity.this).updatePwd(loginData.getAccount(), encodePwd);
                LoginDataContainer.getInstance().initData(map);
                isLoginFinished = true;
                SdkManager.defaultSDK().getOnLoginListener().callBack(210, msg);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the login page, back counts as a cancel and reports 212 at most once; on other pages
        // back behaves normally.
        if (mPosition == 1) {
            cancelLogin();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onCreate builds at most one of the two views, so at most one receives the result.
        if (mUserCenterView != null) {
            mUserCenterView.onActivityResult(requestCode, resultCode, data);
        } else if (mPayWebView != null) {
            mPayWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the pay page without a result, by back or any other way, reports 221 to the pay
        // listener.
        if (mPayWebView != null && !mPayWebView.isClosedWithResult()) {
            SdkManager.defaultSDK().getOnPayListener().callBack(221, "支付已取消");
        }
    }
}
