package com.xy.jymf;

import android.content.Intent;
import android.os.BatteryManager;

import com.daldara.game.common.util.UtilResources;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;
import standin.StandInServer;
import standin.Start;

/**
 * Launches MainActivity as Android would, against a fresh stand-in server, and reads what Unity
 * receives. The activity is destroyed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;

    protected MainActivity activity;

    @Before
    public void resetApp() {
        StandInServer.start();
        SdkServer.reset();
        UnityPlayer.clearMessages();
        MainActivity.InitSucced = false;
        MainActivity.SDKSetReceiverName("SDKMan");
        MainActivity.SDKSetLanguage("");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void destroyApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Create, start, resume; then the init splash runs until Unity hears its answer. */
    protected void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> last("InitSuccessCallBack") != null || last("InitFailCallBack") != null);
    }

    /** SDKLogin through the platform SDK, declining the phone binding and closing the tip. */
    protected void login() throws InterruptedException {
        MainActivity.SDKLogin();
        for (String close : new String[]{"br_bindPhoneCancel", "br_bingTipCancel"}) {
            int id = UtilResources.getId(close);
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id) != null);
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
        waitFor(() -> last("LoginSuccessCallBack") != null);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        if (!Start.runUntil(20000, condition)) {
            throw new AssertionError("timed out; Unity received " + messages());
        }
    }

    /** Lets queued and in-flight work finish (HTTP answers, the looper's clock). */
    protected static void settle() throws InterruptedException {
        Start.runUntil(1500, () -> false);
    }

    /** The text of the last message Unity received under this method name, or null. */
    protected static String last(String method) {
        String text = null;
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[1].equals(method)) {
                text = message[2];
            }
        }
        return text;
    }

    protected static String messages() {
        StringBuilder sb = new StringBuilder();
        List<String[]> all = UnityPlayer.getMessages();
        for (String[] message : all) {
            sb.append(message[0]).append('.').append(message[1]).append('(').append(message[2]).append(") ");
        }
        return sb.toString();
    }
}
