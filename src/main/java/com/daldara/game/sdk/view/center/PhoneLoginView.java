/*
 * Provides the phone registration form: phone number, area code, SMS code, password and an
 * agreement box. Pressing send posts the area code and number, and on a status of 1 disables the
 * send button and starts a 60-second countdown; the counting flag, shared by the text watcher and
 * the timer, keeps the button off until the countdown ends. Pressing register checks each field in
 * turn, then posts them with the encoded password and hands the server's reply and the typed
 * password to OnLoginSuccessListener. Back, title, clause links and the area-code label open other
 * screens or dialogs.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.PhoneCode;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginView extends FrameLayout implements View.OnClickListener {

    private ImageView ivBack, ivShowOrHidePassword;
    private TextView tvTitle, countryCode;
    private EditText editPhone, editVerifyCode, mEdtPhonePassword;
    private Button btnSendVerifyCode, btnRegister;
    private TextView loginProtocol, loginPolicy;
    private CheckBox loginAgree;
    /**
     * True from a successful SMS request until the timer finishes; phoneWatcher reads it so edits
     * to the number cannot re-enable the send button mid-countdown.
     */
    private boolean counting = false;

    /**
     * Attached only to the phone field, so the send button is re-evaluated after each edit of the
     * number.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enabled only for 7 or more characters, and not during the countdown.
            if (editPhone.getText().toString().length() > 6 && !counting) {
                btnSendVerifyCode.setEnabled(true);
            } else {
                btnSendVerifyCode.setEnabled(false);
            }
        }
    };

    private Activity mActivity;
    private OnLoginTypeListener mLoginTypeListener;
    private OnLoginSuccessListener mLoginSuccessListener;
    private JsonObjectCoder mJsonObjectCoder;
    private MD5Encode mMd5Encode;

    public PhoneLoginView(Activity activity, OnLoginTypeListener onLoginTypeListener, OnLoginSuccessListener loginSuccessListener) {
        super(activity);
        mActivity = activity;
        mLoginTypeListener = onLoginTypeListener;
        mLoginSuccessListener = loginSuccessListener;
        mJsonObjectCoder = new JsonObjectCoder();
        mMd5Encode = new MD5Encode();
        initViews();
    }

    public void initViews() {
        // Inflates the layout into this view itself; every findViewById below depends on it having
        // run first.
        inflate(mActivity, UtilResources.getLayoutId("br_phone_login"), this);
        ivBack = findViewById(UtilResources.getId("br_includeTitleBack"));
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(UtilResources.getId("br_includeTitleText"));
        tvTitle.setText(UtilResources.getStringId("register_your_phone"));
        tvTitle.setOnClickListener(this);
        // 手機號
        editPhone = findViewById(UtilResources.getId("br_verifyPhoneAccount"));
        editPhone.addTextChangedListener(phoneWatcher);
        // 手機驗證碼
        editVerifyCode = findViewById(UtilResources.getId("br_verifyPhoneNumber"));
        // 發送手機驗證碼
        btnSendVerifyCode = findViewById(UtilResources.getId("br_verifyPhoneRequest"));
        // Starts disabled; only phoneWatcher or the timer's onFinish turn it on.
        btnSendVerifyCode.setEnabled(false);
        btnSendVerifyCode.setOnClickListener(this);
        // 手機登入密碼
        mEdtPhonePassword = findViewById(UtilResources.getId("br_phoneLoginPassword"));
        // 查看密碼
        ivShowOrHidePassword = findViewById(UtilResources.getId("br_phoneLoginSecrecy"));
        ivShowOrHidePassword.setOnClickListener(this);
        // 註冊
        btnRegister = findViewById(UtilResources.getId("br_phoneLoginRegister"));
        btnRegister.setOnClickListener(this);
        // 注册协议
        loginProtocol = findViewById(UtilResources.getId("br_phoneLoginProtocol"));
        loginProtocol.setOnClickListener(this);
        // 隐私政策
        loginPolicy = findViewById(UtilResources.getId("br_phoneLoginPolicy"));
        loginPolicy.setOnClickListener(this);
        // 勾選框
        loginAgree = findViewById(UtilResources.getId("br_phoneLoginAgree"));
        countryCode = findViewById(UtilResources.getId("br_countryCode"));
        // Preset to the code PhoneCode reports for the system, so a user who never opens the
        // picker still sends a value.
        countryCode.setText(PhoneCode.get().getSystemCode());
        countryCode.setOnClickListener(this);
    }

    /**
     * Counts down 60000 ms in 1000 ms steps; one timer instance serves every send.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 59400 ms remaining reads as 59; the label is not
            // updated once under a second remains.
            if (millisUntilFinished >= 1000) {
                btnSendVerifyCode.setText(millisUntilFinished / 1000 + "秒後重試");
            }
            // Disabled on every tick as well.
            btnSendVerifyCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Clears counting before enabling, so on the next edit the watcher again decides by
            // phone length alone.
            counting = false;
            btnSendVerifyCode.setText(UtilResources.getStringId("br_send_phone_verify"));
            btnSendVerifyCode.setEnabled(true);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == ivBack || v == tvTitle) {
            // Back and title taps both pass 3 to the login-type listener.
            mLoginTypeListener.onLoginClickListener(3);
        } else if (v == btnSendVerifyCode) {
            getPhoneSms();
        } else if (v == ivShowOrHidePassword) {
            // The icon's selected state records whether the password is visible: selected means
            // plain text, unselected means masked.
            if (ivShowOrHidePassword.isSelected()) {
                ivShowOrHidePassword.setSelected(false);
                mEdtPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                ivShowOrHidePassword.setSelected(true);
                mEdtPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (btnRegister == v) {
            autoPhoneCode();
        } else if (loginProtocol == v) {
            // Each tap creates a new dialog with the URL held in InitDataContainer.
            UserClauseDialog dialog = new UserClauseDialog(mActivity, "用戶註冊服務協定", InitDataContainer.getInstance().getLoginProtocolUrl());
            dialog.show();
        } else if (loginPolicy == v) {
            UserClauseDialog dialog = new UserClauseDialog(mActivity, "隱私政策", InitDataContainer.getInstance().getLoginPolicyUrl());
            dialog.show();
        } else if (v == countryCode) {
            PhoneAreaCodeDialog dialog = new PhoneAreaCodeDialog(mActivity, new PhoneAreaCodeDialog.OnSelectListener() {
                @Override
                public void onSelected(PhoneCode.Item code) {
                    // Drops the first character of the chosen code, so a code of "+886" would show
                    // as "886"; this label text is what both requests send as quhao.
                    countryCode.setText(code.code.substring(1));
                }
            });
            dialog.show();
        }
    }

    // 发送验证码
    private void getPhoneSms() {
        // "".endsWith(s) is true only when s is empty, so this stops the request when no area code
        // is set.
        if ("".endsWith(countryCode.getText().toString())) {
            Toast.makeText(getContext(), "請輸入地區區號", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phone = editPhone.getText().toString();
        String code = countryCode.getText().toString();

        // Checks run in order: area code, network, then phone format; a false result from a Utils
        // check ends this method with no request sent.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        if (!Utils.getInstance().formatPhone(mActivity, phone)) {
            return;
        }

        // Only the area code and number are sent; the progress display starts just before the
        // post.
        Map<String, String> params = new HashMap<>();
        params.put("quhao", code);
        params.put("phone", phone);
        Utils.getInstance().showProgress(mActivity, "正在獲取驗證碼");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_GET_PHONE)
                , new NewFetchSdkUrlParams(mActivity).fetchParams(params)
                , new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, final byte[] responseBody) {
                        Map<String, Object> map = mJsonObjectCoder.decode(new String(responseBody), null);
                        // Only a 200 response with status 1 starts the countdown; a 200 with
                        // another status shows the server's msg, and any other status code does
                        // nothing here.
                        if (statusCode == 200) {
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                btnSendVerifyCode.setEnabled(false);
                                // Sets counting before starting the timer so edits to the number
                                // during the countdown keep the button disabled.
                                counting = true;
                                timer.start();
                            } else {
                                Utils.getInstance().toast(mActivity, map.get("msg").toString());
                            }
                        }
                    }
                });
    }

    // 手機驗證碼登入
    private void autoPhoneCode() {
        // Same empty-area-code check as getPhoneSms, done before any other validation.
        if ("".endsWith(countryCode.getText().toString())) {
            Toast.makeText(getContext(), "請輸入地區區號", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phone = editPhone.getText().toString();
        final String phoneCode = editVerifyCode.getText().toString();
        final String password = mEdtPhonePassword.getText().toString();

        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        if (!Utils.getInstance().formatPhone(mActivity, phone)) {
            return;
        }
        if (!Utils.getInstance().formatPhoneCode(mActivity, phoneCode)) {
            return;
        }
        if (!Utils.getInstance().formatPhonePassword(mActivity, password)) {
            return;
        }

        // The agreement box is checked after all field checks, so a field error is reported before
        // the agreement prompt.
        if (!loginAgree.isChecked()) {
            Utils.getInstance().toast(mActivity, "請仔細閱讀並勾選注册協定和隱私政策");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("quhao", countryCode.getText().toString());
        params.put("phone", phone);
        params.put("phoneCode", phoneCode);
        // Only the value returned by authEncode goes into the request; the typed password stays
        // local and is later given to the success listener.
        params.put("userTemp", mMd5Encode.authEncode(password, "YOUR_AUTH_ENCODE_KEY"));
        Utils.getInstance().showProgress(mActivity, "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_AUTH_PHONE)
                , new NewFetchSdkUrlParams(mActivity).fetchParams(params)
                , new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, final byte[] responseBody) {
                        Map<String, Object> map = mJsonObjectCoder.decode(new String(responseBody), null);
                        if (statusCode == 200) {
                            // On status 1 the whole decoded reply goes to the listener together
                            // with the typed password; any other status shows msg.
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                mLoginSuccessListener.onLoginSuccess(map, password);
                            } else {
                                Utils.getInstance().toast(mActivity, map.get("msg").toString());
                            }
                        }
                    }
                });
    }


    /**
     * Receives the decoded JSON reply and the password as typed, not its encoded form.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess(Map<String, Object> map, String password);
    }
}
