/*
 * Full-screen dialog styled br_full_screen_dialog that back cannot close; its owner has to dismiss
 * it in code.
 */
package com.daldara.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;

import com.daldara.game.common.util.UtilResources;

/**
 * 全屏对话框，承载初始化启动页
 */
public class SdkDialog extends Dialog {

    public SdkDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("br_full_screen_dialog"));
        setCancelable(false);
    }
}
