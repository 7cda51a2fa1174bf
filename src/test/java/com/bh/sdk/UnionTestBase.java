/*
 * Base for the union SDK tests. Before each test it starts the HTTP server and clears LTUnionSDK's
 * statics and UnionServer's records. It then launches a plain Activity with a random
 * eight-character ANDROID_ID and registers a listener that appends every callback to calls.
 * Helpers drive init and login, edit meta-data, and poll until a condition holds while the main
 * looper runs. events and checks keep only server records carrying this test's device id.
 */
package com.bh.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.bh.sdk.Interface.LTUnionSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import standin.UnionServer;

/** A fresh union SDK on a launched activity, a recording game listener and wait helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnionTestBase {

	protected Activity activity;
	protected LTUnionSDK sdk;
	protected String device;
	/**
	 * Set on every login callback, so a failed login leaves it null.
	 */
	protected LTEntity entity;
	/** What the game's listener received: "init 1", "login 4", "pay 7", "logout 9", "exit 10"... */
	protected final List<String> calls = new ArrayList<String>();

	/** LTUnionSDK's state lives in statics, which outlive a test in Robolectric's sandbox. */
	@After
	public void resetSdk() throws Exception {
		// Running this before each test as well clears any state left behind when an earlier
		// @After did not run.
		for (String name : new String[] {"instance", "entity", "roleinfo"}) {
			field(name).set(null, null);
		}
		field("IsBeta").set(null, false);
	}

	@Before
	public void fresh() throws Exception {
		StandInServer.start();
		resetSdk();
		UnionServer.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A per-test device id lets events and checks ignore records posted by any other test.
		device = UUID.randomUUID().toString().substring(0, 8);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		sdk = LTUnionSDK.getInstance();
		sdk.LTUnionSDKListener(new UnionSDKListener() {
			public void onInit(int code, String msg) { calls.add("init " + code); }
			public void onLogin(int code, String msg, LTEntity e) { calls.add("login " + code); entity = e; }
			public void onPay(int code, String msg) { calls.add("pay " + code); }
			public void onLogout(int code, String msg) { calls.add("logout " + code); }
			public void onExitgame(int code, String msg) { calls.add("exit " + code); }
		});
	}

	private static Field field(String name) throws Exception {
		// getDeclaredField sees only fields declared on LTUnionSDK itself; setAccessible allows
		// writing the private statics.
		Field f = LTUnionSDK.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	protected void meta(String name, String value) {
		// Edits the installed package's application meta-data in place, so SDK code that reads
		// meta-data after this call sees the new value.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString(name, value);
	}

	protected void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; ; i++) {
			// Idling first runs the work posted to the main looper, which does not advance while
			// the test thread sleeps.
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked up to 501 times with 20 ms sleeps in between, about 10 s in
			// all, before the test fails with "timed out".
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
		}
	}

	protected void awaitCall(String call) throws InterruptedException {
		await(() -> calls.contains(call));
	}

	protected void init() throws InterruptedException {
		sdk.LTUnionSDKInit(activity);
		awaitCall("init 1");
	}

	protected void login() throws InterruptedException {
		init();
		sdk.LTUnionSDKShowLoginView();
		awaitCall("login 4");
	}

	/**
	 * Every other field holds a value the SDK accepts, so only rolename decides whether the role
	 * passes.
	 */
	protected RoleInfo role(String rolename) {
		RoleInfo role = new RoleInfo();
		role.setSendtype(2);
		role.setPlayerid("p1");
		role.setRolename(rolename);
		role.setRolelevel(10);
		role.setServerid(3);
		role.setServername("三区");
		return role;
	}

	/** Event types this device posted to the data point stand-in. */
	protected List<String> events() {
		return UnionServer.events().stream().filter(e -> device.equals(e.get("IMEI")))
				.map(e -> e.get("EventType")).collect(Collectors.toList());
	}

	/** Update checks this device posted. */
	protected List<Map<String, String>> checks() {
		return UnionServer.updateChecks().stream().filter(c -> device.equals(c.get("udid")))
				.collect(Collectors.toList());
	}

	protected AlertDialog dialog() {
		// Null when no AlertDialog has been shown in this test.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String message(AlertDialog dialog) {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}
}
