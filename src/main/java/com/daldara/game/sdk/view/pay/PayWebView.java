/*
 * Hosts a CommonWebView for the pay URL, filling this frame. close marks that a result was reached
 * and finishes the hosting activity, so the owner can tell a finished payment from the user
 * leaving via isClosedWithResult; activity results are forwarded to the web view.
 */
package com.daldara.game.sdk.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.daldara.game.sdk.view.CommonWebView;

/**
 * SDK 网页支付页；close() 表示已有支付结果，关闭页面
 */
public class PayWebView extends FrameLayout {

    private final Activity mActivity;

    private final CommonWebView mWebView;

    private boolean isClosedWithResult = false;

    public PayWebView(Activity activity, String payUrl) {
        super(activity);
        mActivity = activity;
        mWebView = new CommonWebView(activity, payUrl);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void close() {
        isClosedWithResult = true;
        mActivity.finish();
    }

    public boolean isClosedWithResult() {
        return isClosedWithResult;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebView.onActivityResult(requestCode, resultCode, data);
    }
}
