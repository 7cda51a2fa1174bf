/*
 * Shows a titled dialog whose WebView loads the given terms or privacy URL, with a control that
 * dismisses it. It keeps Dialog's default cancelable setting, so back also closes it.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;

/**
 * 用户协议 / 隐私政策网页弹框
 */
public class UserClauseDialog extends Dialog {

    public UserClauseDialog(Activity activity, String title, String url) {
        super(activity, UtilResources.getStyleId("br_dialog_tips_black"));
        // The layout must be set before the findViewById lookups below, which search only this
        // content.
        setContentView(View.inflate(activity, UtilResources.getLayoutId("br_clause_web_view"), null));
        ((TextView) findViewById(UtilResources.getId("br_clauseWebTitle"))).setText(title);
        findViewById(UtilResources.getId("br_clauseWebCancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((WebView) findViewById(UtilResources.getId("br_clauseWebView"))).loadUrl(url);
    }
}
