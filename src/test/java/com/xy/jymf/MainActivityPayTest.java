/*
 * Tests role reporting, age checks and the payment paths of MainActivity, each after launch and
 * login. Helpers read the single server account, search MainActivity's log tag for an exact
 * message, and call SDKRoleInfo and SDKPay with fixed arguments so that only the role type or
 * price varies. lastOrder takes the last value of SdkServer.ORDERS in iteration order, so which
 * order counts as latest depends on that map keeping insertion order. The payment route depends on
 * the server's payMode, the price, and the platform SDK's next result code. Results are read from
 * UnityPlayer callbacks and from the server's orders.
 */
package com.xy.jymf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.channel.sdk.ChannelPlatformSdk;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.platform.PlatformPay;
import com.daldara.game.sdk.view.pay.PayWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.SdkServer;

public class MainActivityPayTest extends AppTestBase {

    private SdkServer.Account account() {
        // This expects exactly one account; next throws NoSuchElementException when the map is
        // empty.
        return SdkServer.ACCOUNTS.values().iterator().next();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals(text));
    }

    private static void role(String type) {
        MainActivity.SDKRoleInfo(type, "r1", "勇者", "10", "2", "s1", "", "一服", "", "");
    }

    private static void pay(String price) {
        MainActivity.SDKPay("gem", "寶石", "一袋寶石", price, "1", "寶石", "10", "ext-1");
    }

    private SdkServer.Order lastOrder() {
        // reduce keeps the second of each pair and so ends on the last element; get throws when no
        // order exists.
        return SdkServer.ORDERS.values().stream().reduce((first, second) -> second).get();
    }

    @Test
    public void roleReportMapsTheTypeAndFillsEmptyFields() throws Exception {
        launch();
        login();
        // Each pair is the game's role type, then the uploadType the server receives: 0→4, 1→2,
        // 2→3, 3→6, and 7 also→2.
        String[][] types = {{"0", "4"}, {"1", "2"}, {"2", "3"}, {"3", "6"}, {"7", "2"}};
        for (int i = 0; i < types.length; i++) {
            // reported is copied out of i because the lambda needs an effectively final value;
            // each report adds one role row.
            int reported = i + 1;
            role(types[i][0]);
            waitFor(() -> account().roles.size() == reported);
            assertEquals(types[i][1], account().roles.get(i).get("uploadType"));
        }
        Map<String, String> role = account().roles.get(0);
        assertEquals("r1", role.get("roleId"));
        // The empty party name and creation time were filled in before upload, with a default name
        // and 0.
        assertEquals("无帮派", role.get("partyName"));
        assertEquals("0", role.get("roleCTime"));
        assertTrue(logged("角色上传成功 :角色上报成功"));

        // After logout the server refuses the report as login expired, so the count stays at the
        // five earlier reports.
        MainActivity.SDKLogout();
        role("1");
        waitFor(() -> logged("角色上传失败:登录已失效"));
        assertEquals(types.length, account().roles.size());
    }

    @Test
    public void ageCheckAsksForTheIdentityOnceThenKnowsTheAge() throws Exception {
        launch();
        login();
        // The first check opens the identity dialog. Cancelling it logs a failure with 0.
        MainActivity.SDKCheckAge();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(UtilResources.getId("br_bindIdentifyCancel")) != null);
        ShadowDialog.getLatestDialog().findViewById(UtilResources.getId("br_bindIdentifyCancel")).performClick();
        assertTrue(logged("检查年龄段失敗 :0"));

        MainActivity.SDKCheckAge();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(UtilResources.getId("br_bindIdentifySubmit")) != null);
        Dialog identify = ShadowDialog.getLatestDialog();
        identify.findViewById(UtilResources.getId("br_bindIdentifySubmit")).performClick();
        // Name, then number, are checked locally in that order. Neither empty submit reaches the
        // server, so no age is stored.
        assertEquals("請輸入真實姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) identify.findViewById(UtilResources.getId("br_bindIdentifyName"))).setText("王小明");
        identify.findViewById(UtilResources.getId("br_bindIdentifySubmit")).performClick();
        assertEquals("請輸入身份證號碼", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(account().age);

        ((EditText) identify.findViewById(UtilResources.getId("br_bindIdentifyNumber"))).setText("110101201201011234");
        // Once both fields pass, the server stores the real name and an age, the dialog closes,
        // and bracket 2 is logged.
        identify.findViewById(UtilResources.getId("br_bindIdentifySubmit")).performClick();
        waitFor(() -> logged("检查年龄段成功 :2"));
        assertFalse(identify.isShowing());
        assertEquals("王小明", account().realName);
        assertTrue(account().age >= 14 && account().age <= 15);

        // Logs are cleared so the wait needs a fresh success. Because the age is now known, the
        // dialog count must not grow.
        ShadowLog.reset();
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity.SDKCheckAge();
        waitFor(() -> logged("检查年龄段成功 :2"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storeProductPaysOnlyWhenTheStorePays() throws Exception {
        launch();
        login();
        role("1");
        pay("6");
        settle();
        // Price 6 maps to the store product com.xy.jymf.gem60. Without a queued store payment the
        // order stays unpaid.
        assertEquals("com.xy.jymf.gem60", lastOrder().productId);
        assertFalse(lastOrder().paid);

        // payNextFlow lets the next billing flow complete. The order then becomes paid, yet none
        // of the three pay callbacks is sent.
        BillingClient.payNextFlow();
        pay("6");
        waitFor(() -> lastOrder().paid);
        assertNull(last("PaySuccessCallBack"));
        assertNull(last("PayFailCallBack"));
        assertNull(last("PayCancelCallBack"));
    }

    @Test
    public void webPageClosedWithoutResultIsCancelled() throws Exception {
        // payMode 1 sends payment to the web page. MainActivity starts SDKActivity at position 2
        // with the order's pay URL.
        SdkServer.payMode = 1;
        launch();
        login();
        role("1");
        pay("12");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("KEY_POSITION", 0));
        assertEquals("https://sdk.pay.gamesdk.example/pay?orderNum=" + lastOrder().orderNum, intent.getStringExtra("KEY_PAY_URL"));
        ActivityController<SDKActivity> page = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        // Going back and destroying the page without a result reports a cancel.
        page.get().onBackPressed();
        page.pause().stop().destroy();
        assertEquals("支付已取消", last("PayCancelCallBack"));
    }

    @Test
    public void platformPayAnswersByItsCode() throws Exception {
        launch();
        login();
        role("1");
        pay("12");
        // With no queued platform code, the payment ends cancelled. The order money is stored as a
        // decimal string, so 12 becomes 12.0.
        waitFor(() -> last("PayCancelCallBack") != null);
        assertEquals("支付已取消", last("PayCancelCallBack"));
        assertEquals("12.0", lastOrder().money);

        // Code 6 reports success with the order number, 9 a pending success message, and 5 a
        // failure, after which the latest dialog is no longer showing.
        ChannelPlatformSdk.setNextPayCode(6);
        pay("12");
        waitFor(() -> last("PaySuccessCallBack") != null);
        assertEquals("支付成功：" + lastOrder().orderNum, last("PaySuccessCallBack"));

        ChannelPlatformSdk.setNextPayCode(9);
        pay("12");
        waitFor(() -> "支付完成，等待结果".equals(last("PaySuccessCallBack")));

        ChannelPlatformSdk.setNextPayCode(5);
        pay("12");
        waitFor(() -> last("PayFailCallBack") != null);
        assertEquals("支付失败", last("PayFailCallBack"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void platformPayInsideThePayPageReportsOnlyPaymentsAndClosesIt() throws Exception {
        launch();
        login();
        role("1");
        pay("12");
        waitFor(() -> last("PayCancelCallBack") != null);
        Intent intent = new Intent(activity, SDKActivity.class).putExtra("KEY_POSITION", 2).putExtra("KEY_PAY_URL", "https://sdk.pay.gamesdk.example/pay");
        ActivityController<SDKActivity> page = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        PayWebView payWebView = (PayWebView) ((android.view.ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);

        // Code 7 leaves the pay page open; code 6 reports success and finishes the page.
        ChannelPlatformSdk.setNextPayCode(7);
        PlatformPay.getInstance().platFormSdkPay(page.get(), "BR-web", "12", payWebView);
        assertFalse(page.get().isFinishing());
        ChannelPlatformSdk.setNextPayCode(6);
        PlatformPay.getInstance().platFormSdkPay(page.get(), "BR-web", "12", payWebView);
        assertEquals("支付成功：BR-web", last("PaySuccessCallBack"));
        assertTrue(page.get().isFinishing());
        // Destroying the page still sends a cancel to the game, even after the success.
        page.pause().stop().destroy();
        assertEquals("支付已取消", last("PayCancelCallBack"));
    }

    @Test
    public void payInitFailuresAndTheEnglishUrl() throws Exception {
        launch();
        login();
        role("1");
        // A 502 on the init path fails the payment with the status code and pay mode 3 in the
        // message. As with the signature failure below, no order is created.
        SdkServer.FAIL_NEXT.put("/v2/game/init", 502);
        pay("12");
        waitFor(() -> last("PayFailCallBack") != null);
        assertEquals("支付失败 pay mode 3（statusCode=502）", last("PayFailCallBack"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SdkServer.APPS.put("YOUR_APP_ID", "another key");
        pay("12");
        waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SdkServer.ORDERS.isEmpty());

        // With the key restored, language "en" adds l=en-us to the order request's query, while
        // zh-TW adds no query.
        SdkServer.APPS.put("YOUR_APP_ID", "YOUR_APP_KEY");
        MainActivity.SDKSetLanguage("en");
        pay("12");
        waitFor(() -> !SdkServer.ORDERS.isEmpty());
        assertEquals("l=en-us", lastOrder().query);
        MainActivity.SDKSetLanguage("zh-TW");
        pay("12");
        waitFor(() -> SdkServer.ORDERS.size() == 2);
        assertNull(lastOrder().query);
    }
}
