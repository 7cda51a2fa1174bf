/*
 * Checks payment. Login and then a valid role must come before any pay request. A successful order
 * gives pay 7 and stores the order fields on the server. A closed top-up, a zero price and an
 * unreachable order URL each end in a dialog or toast without any pay callback.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.UnionServer;

public class UnionPayTest extends UnionTestBase {

	/**
	 * The price is a float, so the server records the money as "6.0".
	 */
	private LTProduct product(float price) {
		LTProduct product = new LTProduct();
		product.setProductId("gem60");
		product.setProductName("60钻石");
		product.setPrice(price);
		product.setExtension("lv=3&gift=1");
		return product;
	}

	@Test
	public void payNeedsLoginThenRole() throws Exception {
		init();
		sdk.LTUnionSDKPay(product(6));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		sdk.LTUnionSDKShowLoginView();
		awaitCall("login 4");
		sdk.LTUnionSDKPay(product(6));
		assertEquals("角色信息异常", ShadowToast.getTextOfLatestToast());
		// Neither refusal reaches the listener.
		assertFalse(calls.stream().anyMatch(c -> c.startsWith("pay")));
	}

	@Test
	public void orderCodes100And999OtherAndFailure() throws Exception {
		login();
		sdk.LTUnionSDKRoleInfo(role("剑客"));
		LTProduct paid = product(6);
		sdk.LTUnionSDKPay(paid);
		awaitCall("pay 7");
		Map<String, String> order = UnionServer.order(paid.getOrderId());
		assertEquals(entity.getUid() + "|p1|3|gem60|6.0|lv=3&gift=1", order.get("uid") + "|" + order.get("playerid")
				+ "|" + order.get("serverid") + "|" + order.get("goodsid") + "|" + order.get("money")
				+ "|" + order.get("payext"));
		assertTrue(paid.getWebextension().endsWith("/lt_channel"));

		UnionServer.closeTopUp("充值维护中，请稍后再试");
		sdk.LTUnionSDKPay(product(6));
		await(() -> "充值维护中，请稍后再试".equals(message(dialog())));
		// Passing null reopens top-up for the cases that follow.
		UnionServer.closeTopUp(null);

		sdk.LTUnionSDKPay(product(0));
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("订单获取失败"));

		meta("BuyOrderUrl", "http://unreachable.example/buy");
		sdk.LTUnionSDKPay(product(6));
		await(() -> "获取商品订单失败，检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// Only the first, successful order produced a pay callback.
		assertEquals(1, calls.stream().filter(c -> c.startsWith("pay")).count());
	}
}
