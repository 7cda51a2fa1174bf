/*
 * Dialog that takes a real name and an ID number, checks both locally, and posts them with the
 * logged-in user token for real-name verification. Cancel reports -10 with msg "0", and a reply
 * with status 1 reports 10 with a message built from the returned age. Both outcomes go through
 * onCallbackListener, which calls the optional listener and then cancels the dialog. A rejected or
 * failed request only shows a toast and leaves the dialog open for another try.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证弹框
 */
public class BindIdentifyDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Decodes the JSON reply body into a map inside doBindIdentify's response handler.
     */
    private JsonObjectCoder mJsonObjectCoder;

    private EditText editRealName;
    private EditText editCertificationNumber;
    private ImageView brCancel;
    private Button btnConfirm;

    /**
     * Null when the one-argument constructor is used; results then only close the dialog.
     */
    private PlatformCallBackListener listener;

    public BindIdentifyDialog(Activity activity){
        super(activity, UtilResources.getStyleId("br_dialog_tips_black"));
        this.mActivity = activity;
        this.mJsonObjectCoder = new JsonObjectCoder();
        this.initViews();
    }

    public BindIdentifyDialog (Activity activity,PlatformCallBackListener listener){
        this(activity);
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews(){
        setContentView(View.inflate(mActivity, UtilResources.getLayoutId("br_bind_identify"), null));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is overridden; the other window attributes keep their values.
        lp.width = UtilDPI.getInt(mActivity,400);
        getWindow().setAttributes(lp);
        // An outside tap can't close the dialog without going through a callback.
        setCanceledOnTouchOutside(false);
        editRealName = findViewById(UtilResources.getId("br_bindIdentifyName"));
        editCertificationNumber = findViewById(UtilResources.getId("br_bindIdentifyNumber"));
        brCancel = findViewById(UtilResources.getId("br_bindIdentifyCancel"));
        btnConfirm = findViewById(UtilResources.getId("br_bindIdentifySubmit"));

        brCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == brCancel){
            onCallbackListener(-10, "0");
        }else if (v == btnConfirm){
            doBindIdentify();
        }
    }

    private void onCallbackListener(int code,String msg){
        if (listener != null){
            // The third argument is always false from this dialog.
            listener.callBack(code,msg,false);
        }
        // cancel() runs whether or not a listener is set.
        cancel();
    }

    private void doBindIdentify(){
        final String realName = editRealName.getText().toString();
        String identify = editCertificationNumber.getText().toString();
        // A false result from either format check stops here, and no request is sent.
        if (!Utils.getInstance().formatRealName(mActivity,realName)){
            return;
        }
        if (!Utils.getInstance().formatIdentify(mActivity,identify)){
            return;
        }
        // An empty token means there is no logged-in user, so nothing is sent and the user is told
        // to restart.
        String token = LoginDataContainer.getInstance().getUserToken();
        if (TextUtils.isEmpty(token)){
            Utils.getInstance().toast(mActivity,"账号异常，请退出游戏后重试");
            return;
        }

        final Map<String,String> postMap = new HashMap<>();
        postMap.put("userToken",token);
        postMap.put("realName",realName);
        postMap.put("identify",identify);

        Utils.getInstance().showProgress(mActivity,"认证中");
        //请求后台实名认证
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_BIND_IDENTIFY),new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(mActivity){
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                Map<String, Object> mapDecode = mJsonObjectCoder.decode(new String(body), null);
                Log.e("BindIdentifyDialog",new String(body));
                if (statusCode == 200) {
                    // Status 1 is success; any other value shows the server's msg and keeps the
                    // dialog open.
                    int status = Integer.parseInt(mapDecode.get("status").toString());
                    if (status == 1) {
                        Utils.getInstance().toast(mActivity, "实名认证完成");
                        // The age field is parsed as an int and passed to doFinal, which ends the
                        // dialog.
                        doFinal(Integer.parseInt(mapDecode.get("age").toString()));

                    } else {
                        Utils.getInstance().toast(mActivity, mapDecode.get("msg").toString());
                    }
                } else {
                    Utils.getInstance().toast(mActivity, "认证失败，请重试");
                }
            }
        });
    }

    private void doFinal(int age){
        // Code 10 marks success; the message is whatever Utils.formatAgeMsg builds from the age.
        onCallbackListener(10, Utils.formatAgeMsg(age));
    }
}
