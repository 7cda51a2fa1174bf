/*
 * Checks login authentication. A channel login yields the server's session token. A forged token
 * answers code 5 with no entity. A code 3 channel result passes straight through and is recorded
 * as SDK_LOGIN_FAIL. An auth URL set after init is still used at login.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import org.junit.Test;

import standin.UnionServer;

public class UnionLoginTest extends UnionTestBase {

	@Test
	public void channelLoginIsAuthenticatedAndReachesGame() throws Exception {
		login();
		assertEquals(UnionServer.session(entity.getUid()), entity.getToken());
		assertEquals("lt_channel|jymf|ch_" + device, entity.getChannelid() + "|" + entity.getGameid()
				+ "|" + entity.getExt());
	}

	@Test
	public void refusedAuthAnswers5AndChannelFailurePassesItsCode() throws Exception {
		init();
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("uid", "ch_" + device));
		list.add(new BasicNameValuePair("token", "forged"));
		sdk.LTUnionSDKLoginCallBack(4, "渠道登录成功", list);
		awaitCall("login 5");
		assertNull(entity);
		// This is asserted without waiting, so a non-success channel code reaches the listener
		// synchronously.
		sdk.LTUnionSDKLoginCallBack(3, "渠道登录取消", null);
		assertEquals("login 3", calls.get(calls.size() - 1));
		await(() -> events().contains("SDK_LOGIN_FAIL"));
	}

	@Test
	public void unreachableAuthServerAnswers5() throws Exception {
		init();
		// Meta-data changed after init still takes effect, so the auth URL is read at login time.
		meta("LoginAuthenticationUrl", "http://offline.gamesdk.example/union/login");
		sdk.LTUnionSDKShowLoginView();
		awaitCall("login 5");
		assertNull(entity);
	}
}
