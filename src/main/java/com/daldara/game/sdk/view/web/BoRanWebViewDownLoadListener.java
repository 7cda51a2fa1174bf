/*
 * Hands every download link to the system as an ACTION_VIEW intent, ignoring user agent,
 * disposition, MIME type and length, so the WebView downloads nothing itself.
 */
package com.daldara.game.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页下载交给系统（浏览器）处理
 */
public class BoRanWebViewDownLoadListener implements DownloadListener {

    private final Activity mActivity;

    public BoRanWebViewDownLoadListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
