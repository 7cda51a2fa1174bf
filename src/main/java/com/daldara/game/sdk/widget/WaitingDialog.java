/*
 * Non-cancelable loading dialog; its label is found once after the layout is inflated, and setText
 * changes it before or after show.
 */
package com.daldara.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;

/**
 * 加载中提示框
 */
public class WaitingDialog extends Dialog {

    private final TextView mTextView;

    public WaitingDialog(Context context) {
        super(context, UtilResources.getStyleId("br_dialog_waiting"));
        setContentView(View.inflate(context, UtilResources.getLayoutId("br_layout_progress"), null));
        setCancelable(false);
        mTextView = findViewById(UtilResources.getId("br_progressText"));
    }

    public void setText(String msg) {
        mTextView.setText(msg);
    }
}
