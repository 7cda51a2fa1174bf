/*
 * Checks that an empty MerchantName meta-data value sends init, login, role, pay and exit through
 * confirmation dialogs. Confirming each dialog must produce the listener codes in the expected
 * order, and no update check may be posted.
 */
package com.bh.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.Arrays;

import org.junit.Test;

import standin.UnionServer;

public class UnionBetaTest extends UnionTestBase {

	/**
	 * Idling the main looper after the click lets the posted listener callback run before the next
	 * assertion.
	 */
	private void click(String title) throws Exception {
		AlertDialog dialog = dialog();
		assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void emptyMerchantUsesTestDialogs() throws Exception {
		meta("MerchantName", "");
		sdk.LTUnionSDKInit(activity);
		await(() -> dialog() != null);
		click("测试环境初始化");
		sdk.LTUnionSDKShowLoginView();
		click("测试环境登录");
		awaitCall("login 4");
		// The token must equal the session UnionServer issued for that uid, and in this mode ext
		// carries a test_ prefix rather than the ch_ one a channel login gives.
		assertEquals(UnionServer.session(entity.getUid()), entity.getToken());
		assertEquals("test_" + device, entity.getExt());
		sdk.LTUnionSDKRoleInfo(role("剑客"));
		assertTrue(message(dialog()).contains("剑客"));
		click("测试环境角色信息");
		LTProduct product = new LTProduct();
		product.setProductName("60钻石");
		product.setPrice(6);
		sdk.LTUnionSDKPay(product);
		click("测试环境支付");
		sdk.LTUnionSDKShowExitgame();
		click("测试环境退出");
		sdk.LTUnionSDKLogout();
		assertEquals(Arrays.asList("init 1", "login 4", "pay 6", "exit 10", "logout 9"), calls);
		assertTrue(checks().isEmpty());
	}
}
