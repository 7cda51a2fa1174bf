/*
 * Lets the WebView load http and https itself; for any other scheme it cancels the load and, if
 * enabled, asks the system to open the URI. With isShowProgress set, every page start shows the
 * shared DaldaRaProgress dialog and every page finish dismisses it.
 */
package com.daldara.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldara.game.sdk.util.DaldaRaProgress;

/**
 * http(s) 留在网页内打开；其他协议（支付、应用跳转等）交给系统 ACTION_VIEW
 */
public class BoRanWebViewClient extends WebViewClient {

    private final Activity mActivity;

    private final boolean isShowProgress;

    private final boolean isOpenOtherScheme;

    public BoRanWebViewClient(Activity activity, boolean isShowProgress, boolean isOpenOtherScheme) {
        mActivity = activity;
        this.isShowProgress = isShowProgress;
        this.isOpenOtherScheme = isOpenOtherScheme;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // The comparison ignores case, so HTTPS also stays in the page; returning false lets the
        // WebView load it.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        if (isOpenOtherScheme) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.e("BoRanWebViewClient", "no app for " + uri);
            }
        }
        // True is returned even when nothing was opened, so a non-web scheme is never loaded in
        // the page itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // showProgress replaces any dialog already open, so a redirect that starts a new page
        // before the last one finished still leaves a single dialog.
        if (isShowProgress) {
            DaldaRaProgress.getInstance(mActivity).showProgress("加载中");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isShowProgress) {
            DaldaRaProgress.getInstance(mActivity).dissmissProgress();
        }
    }
}
