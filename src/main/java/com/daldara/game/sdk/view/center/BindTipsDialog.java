/*
 * Non-cancelable tip dialog with a message, an action button and a cancel control. The action
 * button opens the URL in a viewer when one is given and then dismisses; cancel only dismisses.
 * Each close goes through the dismiss listener, which saves the don't-show-again choice for this
 * type in UserCookies and then calls the OnCloseListener.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.util.UserCookies;

/**
 * 登录后的提示框（如实名认证提醒）：按钮打开链接；可取消的提示可勾选“不再显示”；关闭时回调
 */
public class BindTipsDialog extends Dialog {

    public BindTipsDialog(final Activity activity, final int type, String msg, String btnText, final String url,
                          boolean isCancelTips, final OnCloseListener listener) {
        super(activity, UtilResources.getStyleId("br_dialog_tips_black"));
        setContentView(View.inflate(activity, UtilResources.getLayoutId("br_bind_tips_view"), null));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ((TextView) findViewById(UtilResources.getId("br_bindTipMessage"))).setText(msg);
        final CheckBox reshow = findViewById(UtilResources.getId("br_bingTipReshow"));
        // The checkbox is shown only for tips that may be hidden; the dismiss check below ignores
        // it while it is gone, so a tip created with isCancelTips false never gets its don't-show
        // flag set here.
        reshow.setVisibility(isCancelTips ? View.VISIBLE : View.GONE);
        Button submit = findViewById(UtilResources.getId("br_bindTipSubmit"));
        submit.setText(btnText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null url just closes the dialog without starting any activity.
                if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                dismiss();
            }
        });
        findViewById(UtilResources.getId("br_bingTipCancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Doing the bookkeeping on dismiss covers both buttons and any other path that closes the
        // dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (reshow.getVisibility() == View.VISIBLE && reshow.isChecked()) {
                    UserCookies.getInstance(activity).setNotShowTipsDialog(type, true);
                }
                listener.onCloseListener();
            }
        });
    }

    public interface OnCloseListener {
        void onCloseListener();
    }
}
