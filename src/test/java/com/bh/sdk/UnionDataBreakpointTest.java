/*
 * Checks data-point posting: with default meta-data, init plus two logins post five event types,
 * once each, carrying the game's identifiers. With IsDataBreakpoint set to 0, nothing is posted.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.UnionServer;

public class UnionDataBreakpointTest extends UnionTestBase {

	/** Init and two logins, then time for any late post to land. */
	private void loginTwice(int events) throws Exception {
		login();
		sdk.LTUnionSDKShowLoginView();
		// Three listener calls mean init and both logins have answered. The sleep gives any
		// duplicate post from the second login time to arrive, so the exactly-once check can catch
		// it. With events 0 the wait ends on the calls alone.
		await(() -> calls.size() == 3 && checks().size() == 1 && events().size() >= events);
		Thread.sleep(300);
	}

	@Test
	public void eachEventTypeIsPostedOnceWithItsFields() throws Exception {
		loginTwice(5);
		List<String> posted = events();
		// Sorting by natural order makes the comparison independent of posting order.
		posted.sort(null);
		assertEquals(Arrays.asList("SDK_CREATE", "SDK_INIT", "SDK_LOGIN_OK", "SDK_LOGIN_ST", "SDK_VER_OK"), posted);
		Map<String, String> create = UnionServer.events().stream()
				.filter(e -> device.equals(e.get("IMEI")) && "SDK_CREATE".equals(e.get("EventType")))
				.findFirst().get();
		assertEquals("jymf|lt_channel|cps_jymf|1.0", create.get("gameid") + "|" + create.get("channelid")
				+ "|" + create.get("cpsid") + "|" + create.get("version"));
		assertTrue(create.get("BreakpointSession").startsWith(device + "_"));
	}

	@Test
	public void switchedOffPostsNothing() throws Exception {
		meta("IsDataBreakpoint", "0");
		loginTwice(0);
		assertTrue(events().isEmpty());
	}
}
