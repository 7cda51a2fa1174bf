/*
 * Shows a message in a non-cancelable "提示" dialog whose only button, "确定", just closes it.
 */
package com.bh.sdk.betaview;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 联运SDK的提示框
 */
public class LTMyDialog {

	public static void showMessage(Activity context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).setCancelable(false).show();
	}
}
