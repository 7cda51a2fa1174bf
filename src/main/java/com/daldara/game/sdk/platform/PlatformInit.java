/*
 * Starts platform initialization by placing an InitView inside a non-cancelable full-screen
 * SdkDialog and showing it. The InitView receives the dialog, the settings and the listener, so
 * closing the dialog and calling onLiuLianInitComplete are its job; init only builds and shows.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.view.InitView;
import com.daldara.game.sdk.widget.SdkDialog;

/**
 * 平台初始化：全屏显示启动页，InitView 完成 /init 请求后关闭并回调
 */
public class PlatformInit {

    private final Activity mActivity;

    private final DaldaRaSdkSetting mBoRanSdkSetting;

    private final OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;

    public PlatformInit(Activity activity, DaldaRaSdkSetting boRanSdkSetting, OnLiuLianInitCompleteListener listener) {
        mActivity = activity;
        mBoRanSdkSetting = boRanSdkSetting;
        mOnLiuLianInitCompleteListener = listener;
    }

    public void init() {
        SdkDialog sdkDialog = new SdkDialog(mActivity);
        InitView initView = new InitView(mActivity, sdkDialog, mBoRanSdkSetting, mOnLiuLianInitCompleteListener);
        // The view is attached before show so the dialog appears with the start page already in
        // place.
        sdkDialog.setContentView(initView.getMainView());
        sdkDialog.show();
    }

    public interface OnLiuLianInitCompleteListener {
        void onLiuLianInitComplete();
    }
}
