/*
 * Process-wide singleton holding at most one WaitingDialog. getInstance rebinds it to the given
 * activity on every call, so the next dialog is built on that activity; showProgress dismisses any
 * open dialog before creating a new one, and dissmissProgress does nothing when no dialog is
 * showing.
 */
package com.daldara.game.sdk.util;

import android.app.Activity;

import com.daldara.game.sdk.widget.WaitingDialog;

/**
 * 支付等流程的加载框，同一时间只有一个
 */
public class DaldaRaProgress {

    private static final DaldaRaProgress mInstance = new DaldaRaProgress();

    private Activity mActivity;

    private WaitingDialog mWaitingDialog;

    public static DaldaRaProgress getInstance(Activity activity) {
        mInstance.mActivity = activity;
        return mInstance;
    }

    public void showProgress(String msg) {
        dissmissProgress();
        mWaitingDialog = new WaitingDialog(mActivity);
        mWaitingDialog.setText(msg);
        mWaitingDialog.show();
    }

    public void dissmissProgress() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        mWaitingDialog = null;
    }
}
