/*
 * A view for binding a phone number to the account whose token it is given. The user picks an area
 * code and types a phone number, which enables the send button. They then request an SMS code and
 * submit it; both requests carry the area code, phone and token. The counting flag and the
 * 60-second timer together keep the send button off from a successful code request until the timer
 * ends. Results go back through OnBindPhoneListener: BIND_CANCEL on the cancel button, and
 * BIND_CONFIRM only after the server accepts the code.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.PhoneCode;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneView extends FrameLayout implements View.OnClickListener{

    /**
     * Values passed to bindPhoneClick; the view itself takes no further action on either, so the
     * listener decides what each means.
     */
    public static final int  BIND_CANCEL = 1;
    public static final int  BIND_CONFIRM = 2;

    /**
     * Called with no null check, so the constructor must receive a non-null listener.
     */
    private OnBindPhoneListener mBindPhoneListener;

    private TextView countryCode;
    private EditText editPhone;
    private EditText editVerifyCode;
    private Button btnSendVerifyCode;
    private ImageView brCancel;
    private Button btnConfirm;

    private JsonObjectCoder mJsonObjectCoder;

    private Activity mActivity;

    /**
     * Sent as userToken with both requests and not checked for emptiness here.
     */
    private String mUserToken;

    /**
     * True from a successful code request until the timer's onFinish; while it is true,
     * phoneWatcher keeps the send button disabled.
     */
    private boolean counting = false;

    public BindPhoneView(Activity activity,String token,OnBindPhoneListener listener) {
        super(activity);
        mActivity = activity;
        this.mBindPhoneListener = listener;
        this.mUserToken = token;
        this.mJsonObjectCoder = new JsonObjectCoder();
        this.initViews();
    }

    public interface OnBindPhoneListener{
        void bindPhoneClick(int type);
    }

    private void initViews(){
        inflate(mActivity, UtilResources.getLayoutId("br_bind_phone"), this);
        editPhone = findViewById(UtilResources.getId("br_verifyPhoneAccount"));
        editVerifyCode = findViewById(UtilResources.getId("br_verifyPhoneNumber"));
        btnSendVerifyCode = findViewById(UtilResources.getId("br_verifyPhoneRequest"));
        // Starts disabled; phoneWatcher enables it once the number is long enough.
        btnSendVerifyCode.setEnabled(false);
        //监听输入框事件
        editPhone.addTextChangedListener(phoneWatcher);

        brCancel = findViewById(UtilResources.getId("br_bindPhoneCancel"));
        btnConfirm = findViewById(UtilResources.getId("br_bindPhoneSubmit"));

        brCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnSendVerifyCode.setOnClickListener(this);

        countryCode = findViewById(UtilResources.getId("br_countryCode"));
        // Starts from PhoneCode's system code; the area code dialog can replace it.
        countryCode.setText(PhoneCode.get().getSystemCode());
        countryCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == brCancel){
            mBindPhoneListener.bindPhoneClick(BIND_CANCEL);
        }else if (v == btnConfirm){
            doBindPhone();
        }else if (v == btnSendVerifyCode){
            getPhoneSms();
        }else if (v == countryCode) {
            new PhoneAreaCodeDialog(mActivity, new PhoneAreaCodeDialog.OnSelectListener() {
                @Override
                public void onSelected(PhoneCode.Item item) {
                    // Drops the first character of the selected item's code before showing it, and
                    // this shown text is what both requests send as quhao.
                    countryCode.setText(item.code.substring(1));
                }
            }).show();
        }
    }

    /**
     * 获取手机短信
     */
    private void getPhoneSms(){
        // "".endsWith(x) is true only when x is empty, so this blocks the request when no area
        // code is shown.
        if ("".endsWith(countryCode.getText().toString())){
            Toast.makeText(getContext(), "請輸入地區區號", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phone = editPhone.getText().toString();
        // The network and format checks each stop the request before any progress is shown.
        if (!Utils.getInstance().checkNet(mActivity)){
            return;
        }
        if (!Utils.getInstance().formatPhone(mActivity,phone)){
            return;
        }
        Map<String,String> postMap = new HashMap<>();
        postMap.put("quhao", countryCode.getText().toString());
        postMap.put("phone",phone);
        postMap.put("userToken",mUserToken);

        Utils.getInstance().showProgress(mActivity,"正在獲取驗證碼");
        /** 请求服务获取短信验证码 **/
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_BIND_PHONE_GET_CODE), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                        Map<String, Object> mapDecode = mJsonObjectCoder.decode(new String(body), null);
                        // Any status other than 200 shows nothing from this handler.
                        if (statusCode == 200) {
                            int status = Integer.parseInt(mapDecode.get("status").toString());
                            if (status == 1) {
                                // counting is set before start() so that text changes during the
                                // countdown keep the button disabled.
                                counting = true;
                                timer.start();
                                btnSendVerifyCode.setEnabled(false);
                            } else {
                                Utils.getInstance().toast(mActivity, mapDecode.get("msg").toString());
                            }
                        }
                    }
                });
    }

    /**
     * 绑定手机号
     */
    private void doBindPhone(){
        // Same area code, network and phone checks as getPhoneSms, plus the SMS code format,
        // before anything is sent.
        if ("".endsWith(countryCode.getText().toString())){
            Toast.makeText(getContext(), "請輸入地區區號", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phone = editPhone.getText().toString();
        String phoneCode = editVerifyCode.getText().toString();
        if (!Utils.getInstance().checkNet(mActivity)){
            return;
        }
        if (!Utils.getInstance().formatPhone(mActivity,phone)){
            return;
        }
        if (!Utils.getInstance().formatPhoneCode(mActivity,phoneCode)){
            return;
        }
        Map<String,String> postMap = new HashMap<>();
        postMap.put("quhao", countryCode.getText().toString());
        postMap.put("userToken",mUserToken);
        postMap.put("phone",phone);
        postMap.put("phoneCode",phoneCode);

        Utils.getInstance().showProgress(mActivity,"綁定中");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_BIND_PHONE_AUTH_CODE),new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity){
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                        Map<String, Object> mapDecode = mJsonObjectCoder.decode(new String(body), null);
                        if (statusCode == 200) {
                            int status = Integer.parseInt(mapDecode.get("status").toString());
                            if (status == 1) {
                                // Only a 200 reply with status 1 reports BIND_CONFIRM; other
                                // replies show a toast and keep the view open.
                                mBindPhoneListener.bindPhoneClick(BIND_CONFIRM);
                            } else {
                                Utils.getInstance().toast(mActivity, mapDecode.get("msg").toString());
                            }
                        } else {
                            Utils.getInstance().toast(mActivity, "綁定失敗，請重試");
                        }
                    }
                });
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // More than 6 means 7 or more characters enable sending, but not during the countdown;
            // the content is only checked by formatPhone on click.
            if (editPhone.getText().toString().length() > 6 && !counting){
                btnSendVerifyCode.setEnabled(true);
            }else {
                btnSendVerifyCode.setEnabled(false);
            }
        }
    };

    /**
     * 验证码获取时间显示
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            btnSendVerifyCode.setText((millisUntilFinished / 1000) + "秒後重試");
            // Keeps the button off on every tick of the countdown.
            btnSendVerifyCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // The button is enabled whatever the current phone length is; phoneWatcher checks the
            // length again only on the next edit.
            counting = false;
            btnSendVerifyCode.setText(UtilResources.getStringId("br_send_phone_verify"));
            btnSendVerifyCode.setEnabled(true);
        }
    };

}
