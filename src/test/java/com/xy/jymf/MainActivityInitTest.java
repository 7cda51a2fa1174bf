/*
 * Drives MainActivity start-up under Robolectric against the SdkServer channel and app tables, and
 * checks the splash dialog and the messages the game receives through UnityPlayer. The first test
 * seeds a splash URL and follows the splash from showing to its dismissal once init succeeds. It
 * then checks that the URL is stored in shared preferences and that the image file is cached under
 * its MD5 name. The second test empties the channels, and then changes the app key, and expects
 * init to fail each time.
 */
package com.xy.jymf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.daldara.game.common.util.Md5;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;

public class MainActivityInitTest extends AppTestBase {

    @Test
    public void startShowsTheSplashThenInitSucceeds() throws Exception {
        String splashUrl = "https://sdk.user.gamesdk.example/splash.png";
        SdkServer.CHANNELS.get("jymf_channel").put("splash_h", splashUrl);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertEquals("0.45", last("BatterCallBack"));

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ImageView background = splash.findViewById(UtilResources.getId("br_initViewBackground"));
        // The dialog shows the bundled logo resource even though a splash URL was seeded, so the
        // server image is not what this start displays.
        assertEquals(R.drawable.br_init_logo_h, shadowOf(background.getDrawable()).getCreatedFromResId());

        waitFor(() -> last("InitSuccessCallBack") != null);
        assertEquals("遊戲SDK初始化成功", last("InitSuccessCallBack"));
        assertFalse(splash.isShowing());
        assertTrue(MainActivity.IsInitSucced());

        // the server's splash is kept for the next start
        assertEquals(splashUrl, UtilSharedPreferences.getInstance(activity).getSplashPicUrl(false));
        File cached = new File(activity.getCacheDir(), "br_images/" + Md5.MD5(splashUrl));
        // The image is written in the background, so the test polls until the file exists before
        // checking that it is non-empty.
        waitFor(cached::exists);
        assertTrue(cached.length() > 0);
    }

    @Test
    public void refusedChannelOrBadSignFailsInit() throws Exception {
        SdkServer.CHANNELS.clear();
        launch();
        assertEquals("渠道未开通", last("InitFailCallBack"));
        assertFalse(MainActivity.IsInitSucced());
        controller.pause().stop().destroy();

        // Resetting the server restores the channel table emptied above, and clearing the messages
        // drops the first failure, so the second failure message is read fresh. The changed app
        // key makes the server's signature check fail.
        SdkServer.reset();
        UnityPlayer.clearMessages();
        SdkServer.APPS.put("YOUR_APP_ID", "another key");
        launch();
        assertEquals("签名错误", last("InitFailCallBack"));
        assertNull(last("InitSuccessCallBack"));
        assertFalse(MainActivity.IsInitSucced());
    }
}
