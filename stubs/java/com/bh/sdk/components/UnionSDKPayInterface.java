/*
 * Stand-in for the channel's pay component of the union SDK (the channel's payment service
 * cannot be had here): every pay answers unpaid (code 7) through LTUnionSDKPayCallBack; only a
 * test's own call to payNext() makes the next pay answer paid (code 6).
 */
package com.bh.sdk.components;

import com.bh.sdk.LTProduct;
import com.bh.sdk.Interface.LTUnionSDK;

public class UnionSDKPayInterface {

	private static UnionSDKPayInterface instance;
	private boolean payNext;

	public static UnionSDKPayInterface getInstance() {
		if (instance == null) {
			instance = new UnionSDKPayInterface();
		}
		return instance;
	}

	/** For tests: the next pay answers paid. */
	public void payNext() {
		payNext = true;
	}

	public void UnionSDKPay(LTProduct product) {
		boolean paid = payNext;
		payNext = false;
		if (paid) {
			LTUnionSDK.getInstance().LTUnionSDKPayCallBack(6, "支付成功:" + product.getOrderId());
		} else {
			LTUnionSDK.getInstance().LTUnionSDKPayCallBack(7, "未支付");
		}
	}
}
