/*
 * Finishes a login: the user goes into UserCookies, the account and user id into the login
 * history, and the LoginData is turned into JSON once. If binding is requested and the phone is
 * not yet bound, a non-cancelable BindPhoneView dialog comes first and the same JSON is delivered
 * after its button callback; otherwise the listener gets it at once.
 */
package com.daldara.game.sdk.task.liulian;

import android.app.Activity;
import android.app.Dialog;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.center.BindPhoneView;

/**
 * 登录完成的统一处理：保存用户与登录记录，未绑定手机时可先提示绑定，再把登录结果（JSON）交给调用方
 */
public class LoginComplete {

    private static final LoginComplete mInstance = new LoginComplete();

    public static LoginComplete getInstance() {
        return mInstance;
    }

    public void onCompletes(Activity activity, LoginData loginData, boolean isShowBindPhone, final OnHandleCompleteListener listener) {
        UserCookies.getInstance(activity).saveUser(loginData);
        new LoginHistoryService(activity).save(loginData.getAccount(), loginData.getUserId());
        final String msg = Utils.bean2json(loginData);
        // e.g. isShowBindPhone false, or an already bound phone, skips the dialog.
        if (!isShowBindPhone || loginData.isBindPhone()) {
            listener.onHandleComplete(msg);
            return;
        }
        final Dialog dialog = new Dialog(activity, UtilResources.getStyleId("br_dialog_tips_black"));
        dialog.setCancelable(false);
        dialog.setContentView(new BindPhoneView(activity, loginData.getGameToken(), new BindPhoneView.OnBindPhoneListener() {
            @Override
            public void bindPhoneClick(int type) {
                // Any click type continues the login, so declining to bind still delivers the
                // result.
                dialog.dismiss();
                listener.onHandleComplete(msg);
            }
        }));
        dialog.show();
    }

    public interface OnHandleCompleteListener {
        void onHandleComplete(String msg);
    }
}
