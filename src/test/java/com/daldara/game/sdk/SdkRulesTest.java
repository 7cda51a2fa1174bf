/*
 * Unit checks of the platform SDK's helpers on a Robolectric runtime: JSON decoding into maps and
 * lists, the keyed authcode encode and decode, request signing, age buckets, and the shared
 * progress dialog.
 */
package com.daldara.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.Md5;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Test
    public void jsonCoderKeepsNestingAndFallsBackOnOtherText() {
        // Objects decode to Maps and arrays to Lists, and a JSON null is kept as a present key
        // holding null.
        Map<String, Object> map = new JsonObjectCoder().decode("{\"a\":{\"b\":[1,\"x\"]},\"n\":null}", null);
        assertEquals(Arrays.asList(1, "x"), ((Map<?, ?>) map.get("a")).get("b"));
        assertTrue(map.containsKey("n"));
        assertNull(map.get("n"));
        Map<String, Object> fallback = new HashMap<>();
        // Any text that is not a JSON object, whether HTML or a top-level array, returns the
        // caller's fallback instance itself.
        assertSame(fallback, new JsonObjectCoder().decode("<html>502</html>", fallback));
        assertSame(fallback, new JsonObjectCoder().decode("[1,2]", fallback));
        assertNull(new JsonObjectCoder().decode(null, null));
    }

    @Test
    public void authcodeRoundTripsAndRefusesTamperingOrAnotherKey() {
        String encoded = new MD5Encode().authEncode("密碼 pass=1&2", "key-1");
        // The output is four lowercase hex characters followed by base64 text.
        assertTrue(encoded.matches("[0-9a-f]{4}[A-Za-z0-9+/]+"));
        // Encoding the same text twice gives different results, so each encoding carries a varying
        // part, yet decoding still recovers the text.
        assertNotEquals(encoded, new MD5Encode().authEncode("密碼 pass=1&2", "key-1"));
        assertEquals("密碼 pass=1&2", new MD5Decode().authcodeDecode(encoded, "key-1"));
        // A wrong key, a changed character or input that is too short all decode to an empty
        // string rather than throwing.
        assertEquals("", new MD5Decode().authcodeDecode(encoded, "key-2"));
        char c = encoded.charAt(10);
        String tampered = encoded.substring(0, 10) + (c == 'A' ? 'B' : 'A') + encoded.substring(11);
        assertEquals("", new MD5Decode().authcodeDecode(tampered, "key-1"));
        assertEquals("", new MD5Decode().authcodeDecode("ab", "key-1"));
    }

    @Test
    public void signIsTheMd5OfTheSortedPairsAndTheKey() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roleId", "r1");
        params.put("money", "6.0");
        // The signed string is the pairs plus key=k, sorted by name as key, money, roleId.
        // genParamsStr keeps the caller's order and appends the sign.
        assertEquals(Md5.MD5("key=k&money=6.0&roleId=r1"), SdkUrl.getSign(params, "k"));
        assertEquals("roleId=r1&money=6.0&sign=" + Md5.MD5("key=k&money=6.0&roleId=r1"), SdkUrl.genParamsStr(params, "k"));
        // Pins the Md5 helper to the lowercase hex of the standard digest of 123456.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5.MD5("123456"));
    }

    @Test
    public void ageMessageBuckets() {
        // Each pair is an age and its expected bucket: 0 gives 0, 1 to 7 give 1, 8 to 15 give 2,
        // 16 and 17 give 3, and 18 and above give 4.
        int[][] cases = {{0, 0}, {1, 1}, {7, 1}, {8, 2}, {15, 2}, {16, 3}, {17, 3}, {18, 4}, {60, 4}};
        for (int[] c : cases) {
            assertEquals("age " + c[0], String.valueOf(c[1]), Utils.formatAgeMsg(c[0]));
        }
    }

    @Test
    public void progressShownTwiceIsWhollyDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing twice and then dismissing once must leave no dialog on screen, so a second show
        // does not leave an earlier dialog behind.
        Utils.getInstance().showProgress(activity, "正在獲取驗證碼");
        Utils.getInstance().showProgress(activity, "正在獲取驗證碼");
        Utils.getInstance().dissmissProgress();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
