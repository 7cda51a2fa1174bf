/*
 * Covers init's version check against UnionServer. A matching version posts SDK_VER_OK and shows
 * no dialog. A newer server version shows an update dialog that opens the download link. An
 * unreachable update URL records SDK_VER_TIMEOUT. The XJCQ game shows a loading dialog and re-runs
 * the check once the version-fail dialog is confirmed.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.UnionServer;

public class UnionInitTest extends UnionTestBase {

	@Test
	public void sameVersionReportsOkAndStartsChannel() throws Exception {
		init();
		await(() -> events().contains("SDK_VER_OK"));
		Map<String, String> check = checks().get(0);
		assertEquals("jymf|lt_channel|1.0|cps_jymf", check.get("gameid") + "|" + check.get("channelid")
				+ "|" + check.get("version") + "|" + check.get("cpsid"));
		assertNull(dialog());
	}

	@Test
	public void olderVersionShowsUpdateDialogOpeningUrl() throws Exception {
		UnionServer.setVersion("jymf", "1.0.1", "http://union.gamesdk.example/d/jymf-101.apk");
		init();
		await(() -> dialog() != null);
		((LinearLayout) shadowOf(dialog()).getView()).getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://union.gamesdk.example/d/jymf-101.apk", intent.getDataString());
		await(() -> events().contains("SDK_VER_OUT"));
	}

	@Test
	public void failedUpdateRequestRecordsTimeout() throws Exception {
		meta("GameUpdateUrl", "http://unreachable.example/update");
		init();
		await(() -> events().contains("SDK_VER_TIMEOUT"));
	}

	@Test
	public void xjcqShowsLoadingAndVersionFailRetriesInit() throws Exception {
		meta("PackGameID", "XJCQ");
		init();
		// No wait is needed here, because init shows this loading dialog synchronously.
		assertEquals("游戏正在启动，请稍等片刻 : )", message(dialog()));
		await(() -> checks().size() == 1);
		sdk.ShowDialogVersionFail(activity, "版本验证失败");
		AlertDialog fail = dialog();
		assertEquals("版本验证失败", message(fail));
		fail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A second update check from this device shows that the OK button re-ran init.
		await(() -> checks().size() == 2);
		// the loading dialogs close themselves after 2 s
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}
}
