/*
 * Exercises the login paths of MainActivity under Robolectric: phone registration on the SDK page,
 * platform login with phone binding and a tip dialog, failure and cancel codes, the user-centre
 * WebView bridge, and logout. Tests start MainActivity through launch and call its static SDK
 * methods. They then open the SDKActivity intent that MainActivity started with openSdkPage, and
 * drive views found by resource name through view and type. Server effects are read from the
 * SdkServer tables, and game results from the last UnityPlayer message under each callback name.
 * loginOnSdkPage is the shared prefix that leaves a logged-in user for later tests.
 */
package com.xy.jymf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.channel.sdk.ChannelPlatformSdk;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.util.Md5;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.util.PhoneCode;
import com.daldara.game.sdk.util.Utils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import standin.SdkServer;

public class MainActivityLoginTest extends AppTestBase {

    /**
     * Controller of the page most recently opened by openSdkPage, kept so that tests can check
     * whether that page is finishing.
     */
    private ActivityController<SDKActivity> sdkPage;

    /** The SDK page MainActivity just started, launched as Android would. */
    private SDKActivity openSdkPage(int position) {
        // getNextStartedActivity consumes the intent, so each call takes the next activity
        // MainActivity started. KEY_POSITION selects the page: 1 for phone login and 3 for the
        // user centre in these tests.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("KEY_POSITION", 0));
        // Building from the captured intent gives the page the same extras that a real start would
        // deliver.
        sdkPage = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        return sdkPage.get();
    }

    private static <T extends View> T view(Object holder, String id) {
        int resId = UtilResources.getId(id);
        // Dialog and Activity share no findViewById supertype, so the holder is cast by kind, and
        // any other holder fails with ClassCastException. The view is returned as the caller's
        // type through an unchecked cast.
        return holder instanceof Dialog ? ((Dialog) holder).findViewById(resId) : ((android.app.Activity) holder).findViewById(resId);
    }

    private static void type(Object holder, String id, String text) {
        EditText edit = view(holder, id);
        edit.setText(text);
    }

    private void loginOnSdkPage() throws Exception {
        // loginMode 1 in the channel config sends SDKLogin to the SDK phone page instead of the
        // platform login used in the other tests.
        SdkServer.CHANNELS.get("jymf_channel").put("loginMode", 1);
        launch();
        MainActivity.SDKLogin();
        SDKActivity page = openSdkPage(1);
        type(page, "br_verifyPhoneAccount", "91234567");
        view(page, "br_verifyPhoneRequest").performClick();
        // Codes are keyed by area code plus phone: the default area code 1 and 91234567 give
        // 191234567.
        waitFor(() -> SdkServer.CODES.containsKey("191234567"));
        // Settling lets the send handler finish on the main thread before the request button is
        // checked as disabled.
        settle();
        assertFalse(view(page, "br_verifyPhoneRequest").isEnabled());
        type(page, "br_verifyPhoneNumber", SdkServer.CODES.get("191234567"));
        type(page, "br_phoneLoginPassword", "secret12");
        // Clicking the agree box checks it, because the box starts unchecked.
        view(page, "br_phoneLoginAgree").performClick();
        view(page, "br_phoneLoginRegister").performClick();
        waitFor(() -> last("LoginSuccessCallBack") != null);
    }

    @Test
    public void sdkPageRegistersThePhoneAndLogsIn() throws Exception {
        loginOnSdkPage();
        SdkServer.Account account = SdkServer.ACCOUNTS.get("191234567");
        assertEquals("secret12", account.password);
        // The game receives the MD5 of the account's trumpetToken, not the token itself.
        assertEquals(Md5.MD5(account.trumpetToken), last("LoginSuccessCallBack"));
        assertTrue(sdkPage.get().isFinishing());
        // Login adds a floating icon to MainActivity; sdkLogoutClearsTheUserOnce checks that
        // logout removes it.
        assertNotNull(activity.findViewById(UtilResources.getId("br_floatingItemIcon")));
    }

    @Test
    public void sdkPageChecksItsFieldsAndShowsRefusals() throws Exception {
        SdkServer.CHANNELS.get("jymf_channel").put("loginMode", 1);
        launch();
        MainActivity.SDKLogin();
        SDKActivity page = openSdkPage(1);
        View send = view(page, "br_verifyPhoneRequest");
        View register = view(page, "br_phoneLoginRegister");
        TextView areaCode = view(page, "br_countryCode");

        // the area code list filters on the search text; a pick fills the code
        areaCode.performClick();
        Dialog codes = ShadowDialog.getLatestDialog();
        type(codes, "br_phoneCodeSearch", "hong");
        ListView list = view(codes, "br_PhoneCodeList");
        // Filtering runs off the main thread, so the test waits until the adapter holds only the
        // single row that matches "hong".
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicking a row view built by the adapter performs the pick. The field shows the code
        // without its plus sign, so the picked row's code appears as 852.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("852", areaCode.getText().toString());
        assertFalse(codes.isShowing());
        // a filter pass that ends before the list has taken the previous pass's rows leaves them
        Filter filter = ((Filterable) list.getAdapter()).getFilter();
        // performFiltering and publishResults are protected, so reflection calls them directly.
        // The "81" results are computed, a later "44" pass is computed but never published, and
        // then the "81" results are published.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, Class.forName("android.widget.Filter$FilterResults"));
        perform.setAccessible(true);
        publish.setAccessible(true);
        Object japan = perform.invoke(filter, "81");
        perform.invoke(filter, "44");
        publish.invoke(filter, "81", japan);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("+81", ((PhoneCode.Item) list.getAdapter().getItem(0)).code);

        // The send button is enabled only once the phone has seven digits; six leaves it disabled.
        type(page, "br_verifyPhoneAccount", "912345");
        assertFalse(send.isEnabled());
        type(page, "br_verifyPhoneAccount", "9123456");
        assertTrue(send.isEnabled());

        // The rows run in order on one page, and only the last row passes every local check. Its
        // toast comes from the server, which has issued no code for this phone.
        String[][] cases = {
            // area code, phone, code, password, agree → toast
            {"", "9123456", "123456", "secret12", "y", "請輸入地區區號"},
            {"852", "91a3456", "123456", "secret12", "y", "請輸入正確手機號"},
            {"852", "9123456", "12345", "secret12", "y", "請輸入正確的驗證碼"},
            {"852", "9123456", "123456", "12345", "y", "密碼長度應為（6-20比特）"},
            {"852", "9123456", "123456", "secret12", "", "請仔細閱讀並勾選注册協定和隱私政策"},
            {"852", "9123456", "123456", "secret12", "y", "驗證碼錯誤"},
        };
        for (String[] c : cases) {
            areaCode.setText(c[0]);
            type(page, "br_verifyPhoneAccount", c[1]);
            type(page, "br_verifyPhoneNumber", c[2]);
            // An empty agree column unchecks the box below.
            type(page, "br_phoneLoginPassword", c[3]);
            ((android.widget.CheckBox) view(page, "br_phoneLoginAgree")).setChecked(!c[4].isEmpty());
            // Clearing toasts first makes the wait match this click's toast, not the previous
            // row's.
            ShadowToast.reset();
            register.performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        areaCode.setText("");
        // With no area code, send is refused locally, so after settling the server holds no codes
        // or accounts from this whole test.
        send.performClick();
        assertEquals("請輸入地區區號", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(SdkServer.CODES.isEmpty());
        assertTrue(SdkServer.ACCOUNTS.isEmpty());

        view(page, "br_phoneLoginProtocol").performClick();
        // Protocol and policy each open a dialog whose WebView loads the URL for that clause.
        WebView clause = view(ShadowDialog.getLatestDialog(), "br_clauseWebView");
        assertEquals("https://sdk.user.gamesdk.example/protocol", shadowOf(clause).getLastLoadedUrl());
        view(page, "br_phoneLoginPolicy").performClick();
        clause = view(ShadowDialog.getLatestDialog(), "br_clauseWebView");
        assertEquals("https://sdk.user.gamesdk.example/policy", shadowOf(clause).getLastLoadedUrl());

        // Tapping the title text reports a cancel to the game and finishes the page.
        view(page, "br_includeTitleText").performClick();
        assertEquals("login cancel", last("LoginCancelCallBack"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void platformLoginOffersPhoneBindingThenTheTipsThenSucceeds() throws Exception {
        launch();
        MainActivity.SDKLogin();
        // Without loginMode the platform login runs, creates a channelsdk_ account on the server,
        // and then opens a bind dialog. The test waits until that dialog's submit button exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(UtilResources.getId("br_bindPhoneSubmit")) != null);
        Dialog bind = ShadowDialog.getLatestDialog();
        // Only one account exists at this point, so the first value is the platform account.
        SdkServer.Account account = SdkServer.ACCOUNTS.values().iterator().next();
        assertTrue(account.account.startsWith("channelsdk_"));

        ((TextView) view(bind, "br_countryCode")).setText("886");
        // The code key is the area code plus the phone: 886 and 912345678 give 886912345678, which
        // becomes the bound phone after submit.
        type(bind, "br_verifyPhoneAccount", "912345678");
        view(bind, "br_verifyPhoneRequest").performClick();
        waitFor(() -> SdkServer.CODES.containsKey("886912345678"));
        type(bind, "br_verifyPhoneNumber", SdkServer.CODES.get("886912345678"));
        view(bind, "br_bindPhoneSubmit").performClick();
        waitFor(() -> !bind.isShowing());
        assertEquals("886912345678", account.phone);

        // the server's tip shows before the game hears of the login; "never show again" is kept
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("根據相關規定，請完成實名認證", ((TextView) view(tips, "br_bindTipMessage")).getText().toString());
        assertNull(last("LoginSuccessCallBack"));
        // br_bingTipReshow sets "never show again". Cancelling the tip then lets the success
        // callback reach the game.
        view(tips, "br_bingTipReshow").performClick();
        view(tips, "br_bingTipCancel").performClick();
        waitFor(() -> last("LoginSuccessCallBack") != null);
        assertEquals(Md5.MD5(account.trumpetToken), last("LoginSuccessCallBack"));

        // next time: bound and tip hidden, so the login finishes at once
        UnityPlayer.clearMessages();
        // Dialogs shown before the second login are counted, so the loop checks only the dialogs
        // that login opened.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity.SDKLogin();
        waitFor(() -> last("LoginSuccessCallBack") != null);
        assertEquals(Md5.MD5(account.trumpetToken), last("LoginSuccessCallBack"));
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertNull(view(dialog, "br_bindPhoneSubmit"));
            assertNull(view(dialog, "br_bindTipMessage"));
        }
    }

    @Test
    public void platformLoginFailsOrCancels() throws Exception {
        launch();
        // FAIL_NEXT makes the server answer the next request to that path with HTTP 500.
        SdkServer.FAIL_NEXT.put("/v2/platform/login", 500);
        MainActivity.SDKLogin();
        waitFor(() -> last("LoginFailCallBack") != null);

        UnityPlayer.clearMessages();
        // A changed app key fails the signature check. The failure reaches the game and the
        // server's message is toasted.
        SdkServer.APPS.put("YOUR_APP_ID", "another key");
        MainActivity.SDKLogin();
        waitFor(() -> last("LoginFailCallBack") != null);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());

        // Platform code 4 is handled as a user cancel. The check follows the call with no wait, so
        // the cancel arrives during SDKLogin.
        ChannelPlatformSdk.setNextLoginCode(4);
        MainActivity.SDKLogin();
        assertEquals("login cancel", last("LoginCancelCallBack"));
        assertNull(last("LoginSuccessCallBack"));
    }

    @Test
    public void userCentreBridgeWorksAndItsExitLogsOut() throws Exception {
        loginOnSdkPage();
        activity.findViewById(UtilResources.getId("br_floatingItemIcon")).performClick();
        // Tapping the floating icon opens the user centre, whose WebView is the only child of the
        // content view.
        SDKActivity centre = openSdkPage(3);
        WebView web = (WebView) ((android.view.ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        String userToken = SdkServer.ACCOUNTS.get("191234567").userToken;
        // The centre URL carries the account's userToken as a query parameter.
        assertEquals("https://sdk.user.gamesdk.example/center?userToken=" + userToken, shadowOf(web).getLastLoadedUrl());
        // appAndroidJS is the name the bridge object was registered under.
        Object bridge = shadowOf(web).getJavascriptInterface("appAndroidJS");

        js(bridge, "copyText", "ABC-123");
        settle();
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // onPwdChange rewrites the password in the local login history database. The stored value
        // is encoded with the device id as key, so it is decoded with authcodeDecode before
        // comparing.
        js(bridge, "onPwdChange", "191234567", "newpass99");
        settle();
        String key = Utils.getInstance().getDeviceId(centre);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(centre.getDatabasePath("br_login_history.db").getPath(), null, 0);
             Cursor row = db.rawQuery("SELECT pwd FROM login_history WHERE account = ?", new String[]{"191234567"})) {
            assertTrue(row.moveToFirst());
            assertEquals("newpass99", new MD5Decode().authcodeDecode(row.getString(0), key));
        }

        // Without a queued success, PayTask fails and the page is told through a javascript: URL
        // naming the order. payNextOrder makes the following payment succeed.
        js(bridge, "androidAliPay", "60 gems", "6.00", "BR1");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("payFail"));
        assertEquals("javascript: payFail(\"BR1\")", shadowOf(web).getLastLoadedUrl());
        PayTask.payNextOrder();
        js(bridge, "androidAliPay", "60 gems", "6.00", "BR2");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("paySuccess"));

        js(bridge, "chooseAreacode");
        settle();
        Dialog codes = ShadowDialog.getLatestDialog();
        ListView list = view(codes, "br_PhoneCodeList");
        list.getAdapter().getView(0, null, list).performClick();
        settle();
        // The first row's code is passed to the page through evaluateJavascript, without the plus
        // sign.
        assertEquals("jsMethod(86)", shadowOf(web).getLastEvaluatedJavascript());

        js(bridge, "haveWeChat");
        settle();
        // This answer is delivered by loading a javascript: URL rather than by evaluateJavascript.
        assertEquals("javascript: haveWeChat(2)", shadowOf(web).getLastLoadedUrl());

        // userExit logs the user out and closes the centre, so a later SDKLogout finds no user and
        // goes to the failure callback.
        js(bridge, "userExit");
        settle();
        assertEquals("注销", last("LogoutSuccessCallBack"));
        assertTrue(centre.isFinishing());
        MainActivity.SDKLogout();
        assertEquals("success", last("LogoutFailCallBack"));
    }

    @Test
    public void sdkLogoutClearsTheUserOnce() throws Exception {
        loginOnSdkPage();
        MainActivity.SDKLogout();
        assertEquals("success", last("LogoutSuccessCallBack"));
        assertNull(activity.findViewById(UtilResources.getId("br_floatingItemIcon")));
        // The second logout finds no user and is routed to the failure callback, though the
        // message is still "success".
        MainActivity.SDKLogout();
        assertEquals("success", last("LogoutFailCallBack"));
    }

    /** Calls a bridge method as the WebView does: on its own thread, not the main one. */
    private static void js(Object bridge, String name, String... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                // FutureTask makes call.get block the test until the method returns, and it
                // rethrows any failure wrapped in ExecutionException. getMethods lists only public
                // methods, and the first name match is taken, so overloads are not told apart.
                FutureTask<Object> call = new FutureTask<>(() -> method.invoke(bridge, (Object[]) args));
                new Thread(call).start();
                call.get();
                return;
            }
        }
        // Reached only when no public method has that name.
        throw new AssertionError("no JS method " + name);
    }
}
