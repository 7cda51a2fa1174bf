/*
 * Unit checks of helper rules that need no SDK setup: version comparison, role field validation,
 * and JJJson's defaults for absent keys.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bh.sdk.utils.SDKTools;
import com.tools.libproject.data.JJJson;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionRulesTest {

	@Test
	public void compareVersionIsTrueOnlyForNewerServerVersion() {
		// Segments compare as numbers, so 1.9 is older than 1.10. A leading v on the server
		// version is tolerated, 1.0.0 against 1 counts as equal, and an empty server version is
		// never newer.
		assertTrue(SDKTools.CompareVersion("1.0", "1.0.1"));
		assertTrue(SDKTools.CompareVersion("1.9", "1.10"));
		assertTrue(SDKTools.CompareVersion("2.3", "v3.0"));
		assertFalse(SDKTools.CompareVersion("1.0", "1.0"));
		assertFalse(SDKTools.CompareVersion("1.0.0", "1"));
		assertFalse(SDKTools.CompareVersion("1.10", "1.9"));
		assertFalse(SDKTools.CompareVersion("1.0", ""));
	}

	/**
	 * Starts from a role that passes every check and then applies one change, so the returned name
	 * pins down the field that failed.
	 */
	private static void check(String expected, Consumer<RoleInfo> change) {
		RoleInfo role = new RoleInfo();
		role.setSendtype(1);
		role.setPlayerid("p1");
		role.setRolename("剑客");
		role.setRolelevel(1);
		role.setServerid(1);
		role.setServername("一区");
		change.accept(role);
		assertEquals(expected, RoleInfo.DetectionParam(role));
	}

	@Test
	public void detectionParamNamesTheFirstBadField() {
		check("success", r -> { });
		check("sendtype", r -> r.setSendtype(4));
		check("playerid", r -> r.setPlayerid(""));
		check("rolename", r -> r.setRolename(null));
		check("rolelevel", r -> r.setRolelevel(0));
		check("viplevel", r -> r.setViplevel(-1));
		check("serverid", r -> r.setServerid(0));
		check("servername", r -> r.setServername(""));
		// With two bad fields, playerid is the one named, so the fields are checked in a fixed
		// order and the first failure is returned.
		check("playerid", r -> { r.setServername(""); r.setPlayerid(""); });
	}

	@Test
	public void jjjsonReadsAbsentKeysAsEmptyAndZero() {
		JJJson json = new JJJson("{\"code\":100,\"msg\":\"ok\"}");
		assertEquals(100, json.JsonInt("code"));
		assertEquals("", json.JsonString("billno"));
		assertEquals(0, json.JsonInt("missing"));
		// Even empty input yields empty strings rather than an exception.
		assertEquals("", new JJJson("").JsonString("version"));
	}
}
