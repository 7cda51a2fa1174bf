/*
 * A Runnable that, when run, replaces the web view's client, dropping the SDK client's handling.
 * From then on, every page that finishes loading calls the page's jsMethod with the stored
 * parameters as a single-quoted string.
 */
package com.daldara.game.sdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class JsMethodReloadTask implements Runnable {

    final CommonWebView webView;
    final String jsonParams;
    JsMethodReloadTask(CommonWebView webView, String jsonParams) {
        this.webView = webView;
        this.jsonParams = jsonParams;
    }

    @Override
    public void run() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The call runs after each later page load, not just once.
                webView.loadUrl("javascript:jsMethod('" + jsonParams + "')");
            }
        });
    }
}
