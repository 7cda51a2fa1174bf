/*
 * Checks that a role with an empty name is refused with a toast naming the field and is not
 * stored. A valid role is stored as the same instance, together with the login entity.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.bh.sdk.components.UnionSDKUserInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UnionRoleTest extends UnionTestBase {

	@Test
	public void roleIsCheckedThenHandedToChannelWithEntity() throws Exception {
		login();
		RoleInfo bad = role("");
		sdk.LTUnionSDKRoleInfo(bad);
		assertEquals("角色参数异常:rolename", ShadowToast.getTextOfLatestToast());
		assertNotSame(bad, UnionSDKUserInterface.getInstance().getRoleInfo());
		RoleInfo good = role("剑客");
		sdk.LTUnionSDKRoleInfo(good);
		assertSame(good, UnionSDKUserInterface.getInstance().getRoleInfo());
		assertSame(entity, UnionSDKUserInterface.getInstance().getEntity());
	}
}
