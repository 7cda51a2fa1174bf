/*
 * Drives the union SDK the way a game would, inside a Robolectric activity after
 * StandInServer.start(). It registers one UnionSDKListener, then inits, logs in, reports a role,
 * pays, reads the flag getters, shows the exit dialog and logs out. Every listener method goes
 * through print, which appends the callback name to received. waitFor polls that list while
 * pumping the main looper, so each step that expects a callback blocks until the callback shows up
 * or the test fails. The listener is set before LTUnionSDKInit, so the first callback has
 * somewhere to go.
 */
package com.bh.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.Interface.LTUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * What a game writes to use the union SDK, run on a Robolectric activity against the stand-in
 * server and channel: mvn -B test -Dtest=UnionGameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnionGameExample {

	/**
	 * Names of callbacks seen so far, in arrival order; waitFor only checks membership, so a
	 * repeated callback is harmless.
	 */
	private final List<String> received = new ArrayList<String>();

	@Test
	public void run() throws Exception {
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Robolectric's device has no ANDROID_ID; a real one always has
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example01");
		final LTUnionSDK sdk = LTUnionSDK.getInstance();

		sdk.LTUnionSDKListener(new UnionSDKListener() {
			public void onInit(int code, String msg) {
				print("onInit", code, msg);
			}

			public void onLogin(int code, String msg, LTEntity entity) {
				// Guards against a null entity, so a login callback without an account still
				// prints.
				print("onLogin", code, msg + (entity == null ? "" : " uid=" + entity.getUid() + " token="
						+ entity.getToken() + " channelid=" + entity.getChannelid() + " gameid="
						+ entity.getGameid() + " ext=" + entity.getExt()));
			}

			public void onPay(int code, String msg) {
				print("onPay", code, msg);
			}

			public void onLogout(int code, String msg) {
				print("onLogout", code, msg);
			}

			public void onExitgame(int code, String msg) {
				print("onExitgame", code, msg);
			}
		});

		sdk.LTUnionSDKInit(activity);
		waitFor("onInit");

		sdk.LTUnionSDKShowLoginView();
		waitFor("onLogin");

		// These values pass RoleInfo.DetectionParam: sendtype 2 is in 1..3, level 12 is at least
		// 1, vip 1 is at least 0, server 3 is at least 1, and every required string is non-empty.
		// No waitFor follows, since the listener has no role callback.
		RoleInfo role = new RoleInfo();
		role.setSendtype(2);
		role.setPlayerid("10086");
		role.setRolename("青云剑客");
		role.setRolelevel(12);
		role.setViplevel(1);
		role.setServerid(3);
		role.setServername("三区·青云");
		sdk.LTUnionSDKRoleInfo(role);

		LTProduct product = new LTProduct();
		product.setProductId("gem60");
		product.setProductName("60钻石");
		product.setProductDesc("60钻石礼包");
		product.setPrice(6);
		product.setCurrency("CNY");
		product.setRate(10);
		product.setExtension("order-ext-1");
		// The same product object is printed after onPay, so the order id and webextension shown
		// are whatever has been set on it by then.
		sdk.LTUnionSDKPay(product);
		waitFor("onPay");
		System.out.println("[game] order billno=" + product.getOrderId() + " webextension="
				+ product.getWebextension());

		System.out.println("[game] IsLTExitGame=" + sdk.LTUnionSDKIsLTExitGame() + " IsMusic="
				+ sdk.LTUnionSDKIsMusic() + " IsShowMoreGames=" + sdk.LTUnionSDKIsShowMoreGames()
				+ " Extension=\"" + sdk.LTUnionSDKExtension() + "\" CPSID=" + sdk.LTUnionSDKGetCPSID());
		sdk.LTUnionSDKShowUserCenter();
		sdk.LTUnionSDKShowWindowManager(true);
		// Exit is awaited before logout, so the two callbacks are checked in this order.
		sdk.LTUnionSDKShowExitgame();
		waitFor("onExitgame");
		sdk.LTUnionSDKLogout();
		waitFor("onLogout");
	}

	/**
	 * Records the callback before printing, which is what lets waitFor see it.
	 */
	private void print(String callback, int code, String msg) {
		received.add(callback);
		System.out.println("[game] " + callback + " code=" + code + " msg=" + msg);
	}

	/** Lets the main looper and the SDK's network threads run until the callback arrives. */
	private void waitFor(String callback) throws InterruptedException {
		// Runs up to 500 rounds of idling the main looper, which runs Handler posts such as
		// callbacks delivered to the main thread, each followed by a 20 ms sleep: about 10 seconds
		// before giving up.
		for (int i = 0; i < 500 && !received.contains(callback); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checked again after the loop because the loop also ends on the 500th round; a missing
		// callback fails the test with its name.
		if (!received.contains(callback)) {
			throw new AssertionError(callback + " did not arrive");
		}
	}
}
