/*
 * Checks the functions available after login. The user center dialog shows the channel account,
 * the floating window toggles, more games shows a toast, and the query getters return their
 * defaults. Exit, logout and a channel pay result reach the listener in the order they are called.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bh.sdk.components.UnionSDKUserInterface;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UnionUserTest extends UnionTestBase {

	@Test
	public void channelCallsAndQueriesReachTheGame() throws Exception {
		login();
		sdk.LTUnionSDKShowUserCenter();
		assertEquals("渠道账号: ch_" + device, message(dialog()));
		sdk.LTUnionSDKShowWindowManager(true);
		assertTrue(UnionSDKUserInterface.getInstance().isWindowShown());
		sdk.LTUnionSDKShowWindowManager(false);
		assertFalse(UnionSDKUserInterface.getInstance().isWindowShown());
		sdk.LTUnionSDKMoreGames();
		assertEquals("暂无更多游戏", ShadowToast.getTextOfLatestToast());
		// The extension getter returns an empty string, which is why two spaces come before the
		// CPS id.
		assertEquals("false 1 false  cps_jymf", sdk.LTUnionSDKIsLTExitGame() + " " + sdk.LTUnionSDKIsMusic()
				+ " " + sdk.LTUnionSDKIsShowMoreGames() + " " + sdk.LTUnionSDKExtension() + " "
				+ sdk.LTUnionSDKGetCPSID());
		sdk.LTUnionSDKShowExitgame();
		sdk.LTUnionSDKLogout();
		// The channel's pay code 6 is passed to the game unchanged.
		sdk.LTUnionSDKPayCallBack(6, "支付成功");
		assertEquals(Arrays.asList("init 1", "login 4", "exit 10", "logout 9", "pay 6"), calls);
	}
}
