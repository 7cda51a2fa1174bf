/*
 * Calls MainActivity's static device functions the way Unity calls them, on the activity
 * AppTestBase launched. It covers exit confirmation on Back, device and CPU info, battery
 * forwarding, local notifications through AlarmReceiver, the clipboard, screen size and notch
 * probes, language, the receiver name, sharing and saving images. Results are read from
 * UnityPlayer's recorded messages and from Robolectric shadows. CPU and memory expectations are
 * computed from the host's own /proc and cpufreq files, so those checks hold on any machine.
 */
package com.xy.jymf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's device-side jobs, each called as Unity calls it, on the activity that
 * Robolectric launched.
 */
public class MainActivityDeviceTest extends AppTestBase
{
    // ---- 1. exit ----

    @Test
    public void backKeyAsksBeforeQuittingAndOtherKeysGoOn() throws Exception
    {
        launch();
        // Clears the dialog and message records left by launch, so only what the keys cause is
        // checked.
        ShadowAlertDialog.reset();
        UnityPlayer.clearMessages();

        // A volume key is not consumed, and the false return lets the system handle it.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back on key up does nothing; only key down opens the exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Cancel closes the dialog, keeps the activity running and sends Unity nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("", messages());
    }

    // ---- 2. device info ----

    @Test
    public void deviceInfoComesFromBuildProcAndCpufreqFiles() throws Exception
    {
        // Set before launch, so the values are already in place whenever MainActivity reads them.
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setVersionRelease("14");
        launch();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 2,147,483,648 bytes of free memory are expected back as 2,097,152, that is, divided by
        // 1024 into kB.
        memoryInfo.availMem = 2147483648L;
        shadowOf((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);

        assertEquals("Pixel 8", MainActivity.GetDeviceName());
        assertEquals("14", MainActivity.GetSystemVersion());
        // The pattern accepts colon-separated uppercase hex pairs or an empty string.
        assertTrue(MainActivity.GetMacAddress().matches("([0-9A-F]{2}(:[0-9A-F]{2})*)?"));
        String cpufreq = "/sys/devices/system/cpu/cpu0/cpufreq/";
        // Expected values come from the same host files and fall back to 0 when a file cannot be
        // read, as UECPUTools does.
        assertEquals(fileInt(cpufreq + "scaling_cur_freq"), MainActivity.GetCurCpuFreq());
        assertEquals(fileInt(cpufreq + "cpuinfo_max_freq"), MainActivity.GetMaxCpuFreq());
        assertEquals(fileInt(cpufreq + "cpuinfo_min_freq"), MainActivity.GetMinCpuFreq());
        assertEquals(cpuNameFromProc(), MainActivity.GetCurCpuName());
        assertEquals(2097152L, MainActivity.GetUnUsedMemery());

        // MemTotal is the first line of /proc/meminfo, in kB: "MemTotal:   24683536 kB".
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // Stripping every non-digit from that line leaves the kB count, which GetTotalMemery must
        // return.
        assertEquals(Long.parseLong(memTotal.replaceAll("\\D", "")), MainActivity.GetTotalMemery());
    }

    // ---- 3. battery ----

    @Test
    public void batteryBroadcastsReachUnityAsAFractionUntilUnregistered() throws Exception
    {
        // A sticky broadcast sent before launch is delivered as soon as MainActivity registers its
        // receiver: 45 of 100 becomes 0.45.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(45, 100));
        launch();
        assertEquals(List.of("0.45"), sent("SDKMan", "BatterCallBack"));

        // 3 of 4 is forwarded as the fraction 0.75.
        activity.sendBroadcast(battery(3, 4));
        settle();
        assertEquals(List.of("0.45", "0.75"), sent("SDKMan", "BatterCallBack"));

        // After unregistering, the 1 of 2 broadcast is not forwarded, so the list stays at two
        // entries.
        activity.UnRegisterReceiver();
        activity.sendBroadcast(battery(1, 2));
        settle();
        assertEquals(List.of("0.45", "0.75"), sent("SDKMan", "BatterCallBack"));
        controller.pause().stop().destroy();
        // Setting controller to null keeps destroyApp from destroying the activity a second time.
        controller = null;
    }

    // ---- 4. local notifications ----

    @Test
    public void localNotifyAlarmPostsTheNotificationAndCancelClearsAll() throws Exception
    {
        launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Taken before scheduling, so the real trigger time is at or after now plus the delay.
        long now = System.currentTimeMillis();

        MainActivity.LocalNotify("stamina", "体力已满", "快回来领取", 60, false);
        MainActivity.LocalNotify("event", "活动开始", "限时活动", 3600, true);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The two alarms can come back in either order; the one-shot alarm is the one whose
        // interval is 0.
        boolean firstIsOnce = scheduled.get(0).getIntervalMs() == 0;
        ShadowAlarmManager.ScheduledAlarm once = scheduled.get(firstIsOnce ? 0 : 1);
        ShadowAlarmManager.ScheduledAlarm repeating = scheduled.get(firstIsOnce ? 1 : 0);
        // 3600 seconds repeating gives a 3,600,000 ms interval, and 60 seconds one-shot triggers
        // at now + 60,000 ms, allowing 5 s of slack.
        assertEquals(3600000L, repeating.getIntervalMs());
        assertTrue(Math.abs(once.getTriggerAtMs() - (now + 60000)) < 5000);
        // Different request codes mean separate PendingIntents, so the second LocalNotify did not
        // replace the first.
        assertNotEquals(shadowOf(once.operation).getRequestCode(), shadowOf(repeating.operation).getRequestCode());

        // Firing delivers the alarm's broadcast to AlarmReceiver, which posts a notification with
        // the title and the extrainfo text.
        alarms.fireAlarm(once);
        settle();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("体力已满", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快回来领取", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Cancelling must clear both the shown notification and the repeating alarm that is still
        // scheduled.
        MainActivity.CancelLocalNotify();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    // ---- 5. clipboard ----

    @Test
    public void clipboardReturnsItsTextWhicheverAppCopiedIt() throws Exception
    {
        Field clipboard = MainActivity.class.getDeclaredField("clipboard");
        clipboard.setAccessible(true);
        // The static field is reset before launch, so the test does not start with a value carried
        // over from an earlier test.
        clipboard.set(null, null);
        launch();

        // The result is an empty string, not null, when nothing has been copied.
        assertEquals("", MainActivity.GetTextFromClipboard());
        ClipboardManager system = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text another app puts on the system clipboard is read back as well.
        system.setPrimaryClip(ClipData.newPlainText("other app", "邀請碼 XY-9"));
        assertEquals("邀請碼 XY-9", MainActivity.GetTextFromClipboard());
        MainActivity.CopyTextToClipboard("兑换码 ABC-123");
        assertEquals("兑换码 ABC-123", MainActivity.GetTextFromClipboard());
    }

    // ---- 6. screen ----

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void screenSizeOrientationNotchAndBars() throws Exception
    {
        // At Robolectric's default density, the 640x360 dp qualifier is also the screen size in
        // pixels.
        launch();
        assertEquals(640, MainActivity.SDKGetScreenWidth());
        assertEquals(360, MainActivity.SDKGetScreenHeight());

        // Unity hears each change once: 0, 0 again, 8, 8 again, 0 -> "0", "1", "0".
        activity.setRequestedOrientation(0);
        // Requested orientation 0 is landscape and 8 is reverse landscape; IsOrientationLeft
        // reports true for 0.
        assertTrue(MainActivity.IsOrientationLeft());
        activity.setRequestedOrientation(0);
        activity.setRequestedOrientation(8);
        assertFalse(MainActivity.IsOrientationLeft());
        activity.setRequestedOrientation(8);
        activity.setRequestedOrientation(0);
        assertEquals(List.of("0", "1", "0"), sent("SDKMan", "SDKOrientationChange"));

        // A plain Robolectric device reports no notch under any of the vendor checks.
        assertFalse(MainActivity.HasNotch());
        assertFalse(MainActivity.IsFullScreenCutout());
        assertFalse(MainActivity.HasNotchAtGoogle(activity));
        assertFalse(MainActivity.HasNotchAtXiaoMi(activity));
        assertFalse(MainActivity.HasNotchAtHuaWei(activity));
        assertFalse(MainActivity.HasNotchAtVivo(activity));
        assertFalse(MainActivity.hasNotchInScreen(activity));
        assertFalse(MainActivity.HasNotchAtOppo(activity));
        // Turning on this system feature makes both Oppo checks report a notch.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(MainActivity.HasNotchAtOppo(activity));
        assertTrue(MainActivity.hasNotchInScreenOppo());

        // Only positivity is checked, because the exact bar heights depend on the resources.
        assertTrue(MainActivity.getStatusBarHeight() > 0);
        assertTrue(MainActivity.getNavigationBarHeight() > 0);
    }

    // ---- 7. the rest ----

    @Test
    public void languageChosenBeforeInitIsAppliedOnInitAndAfterItAtOnce() throws Exception
    {
        // Set before launch, the language is held until init succeeds and is then applied as
        // zh_TW.
        MainActivity.SDKSetLanguage("zh-TW");
        launch();
        assertTrue(MainActivity.IsInitSucced());
        assertEquals("zh_TW", activity.getResources().getConfiguration().getLocales().get(0).toString());

        // After init, a new language takes effect immediately.
        MainActivity.SDKSetLanguage("en");
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void laterMessagesGoToTheNewReceiver() throws Exception
    {
        launch();
        UnityPlayer.clearMessages();
        // 1 of 4 is sent as 0.25: first to SDKMan, then, after the rename, only to GameRoot.
        MainActivity.SendBatterLevel(1, 4);
        MainActivity.SDKSetReceiverName("GameRoot");
        MainActivity.SendBatterLevel(1, 4);
        assertEquals(List.of("0.25"), sent("SDKMan", "BatterCallBack"));
        assertEquals(List.of("0.25"), sent("GameRoot", "BatterCallBack"));
    }

    @Test
    @Config(shadows = Gallery.class)
    public void shareAndDataPointSendNothingAndImageIsSavedAsPng() throws Exception
    {
        launch();
        UnityPlayer.clearMessages();
        MainActivity.SDKDataBreakPoint("login", "{\"step\":1}");
        // A null event name must not throw.
        MainActivity.SDKDataBreakPoint(null, "{}");
        MainActivity.SDKShare("标题", "描述", "/sdcard/shot.png");
        settle();
        // Neither the data points nor the share call send any message to Unity.
        assertEquals("", messages());

        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        String path = MainActivity.saveImageToGallery(activity, bitmap);
        byte[] png = Files.readAllBytes(Paths.get(path));
        // Bytes 1 to 3 of a PNG file spell PNG, as part of its signature.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(4, saved.getWidth());
        assertEquals(3, saved.getHeight());
        // The saved path is handed to the gallery exactly once.
        assertEquals(List.of(path), Gallery.inserted);
        List<Intent> broadcasts = shadowOf(activity).getBroadcastIntents();
        // The media scan request is the last broadcast sent, and it names the file by a file URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + path, scan.getDataString());
    }

    /**
     * The system gallery, recording what the app inserts (Robolectric's image decoder cannot read a
     * file source on this API level, which the real insertImage needs).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery
    {
        /**
         * Static because the shadowed method is static; it holds every path inserted.
         */
        static final List<String> inserted = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description)
        {
            inserted.add(imagePath);
            // Returns a content URI numbered by insert count, so the first insert ends in /1.
            return "content://media/external/images/media/" + inserted.size();
        }
    }

    // ---- helpers ----

    private static List<String> sent(String receiver, String method)
    {
        // Keeps the texts in the order Unity received them, for one receiver and method pair.
        List<String> texts = new ArrayList<>();
        for (String[] m : UnityPlayer.getMessages())
        {
            if (m[0].equals(receiver) && m[1].equals(method))
            {
                texts.add(m[2]);
            }
        }
        return texts;
    }

    private static Intent battery(int level, int scale)
    {
        // "level" and "scale" are the values of BatteryManager.EXTRA_LEVEL and EXTRA_SCALE.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale);
    }

    private static int fileInt(String path) throws IOException
    {
        File file = new File(path);
        // An unreadable file counts as 0, which is what the getters return in that case too.
        return file.canRead() ? Integer.parseInt(new String(Files.readAllBytes(file.toPath())).trim()) : 0;
    }

    // The Hardware line (ARM), else the first model name line, else "".
    private static String cpuNameFromProc() throws IOException
    {
        String hardware = null;
        String model = null;
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo")))
        {
            // The limit of 2 keeps any further colons inside the value.
            String[] kv = line.split(":", 2);
            if (kv.length == 2 && kv[0].trim().equals("Hardware") && hardware == null)
            {
                hardware = kv[1].trim();
            }
            if (kv.length == 2 && kv[0].trim().equals("model name") && model == null)
            {
                model = kv[1].trim();
            }
        }
        // Hardware wins over model name wherever each appears, matching GetCpuName's early return;
        // with neither line the result is "".
        return hardware != null ? hardware : model != null ? model : "";
    }
}
