/*
 * Covers caching a video from the player, under Robolectric, against a fresh test server. The
 * start method fakes a connected Wi-Fi network and a mounted, removable SD volume, then brings the
 * app to the main screen and opens the video tab. Each test calls openPlayer to reach
 * PlayVideoActivity from there. One test caches a video, then reaches the download list by
 * broadcasting a push to RenvaNiaReceiver. It plays the cached file and checks that a second cache
 * tap reports the video as already there. The other test gives a detail answer with no download
 * address and checks the failure toast and the unchanged label. The stop method destroys the main
 * screen before stopping the server.
 */
package com.m4399.renvania.controllers.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.player.PlayLocalVideoActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.receiver.RenvaNiaReceiver;
import com.renvania.media.im.LiveManager;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import stubs.server.StandInServer;

/**
 * On Wi-Fi, the cache button under a playing video downloads it; the download list (opened
 * by the push of type 7) shows it finished, and a tap plays the cached file.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheVideoTest {
    private StandInServer server;
    /**
     * Null until openPlayer runs, so every test must call openPlayer before touching the player.
     */
    private PlayVideoActivity player;
    /**
     * Kept as a controller so stop can run the main screen through pause, stop and destroy.
     */
    private ActivityController<MainActivity> started;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = StandInServer.startForTests();
        // The network is set before the app starts, so the app's first look at connectivity
        // already sees Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of type TYPE_WIFI; the cache behaviour checked here is only tested
        // under this condition.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a device with an SD card
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // Adds a removable volume at the external storage directory, mounted, so the device looks
        // as if it has an SD card.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", Environment.getExternalStorageDirectory(),
                "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // The environment's own state for that directory is also set to mounted, so the volume and
        // Environment agree.
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        started = AppScreens.startToMain(server, false);
        main = started.get();
        // The video tab is opened and settled here, so every test starts from a loaded video list.
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
    }

    private void openPlayer() {
        // Taps the opt_bg view that AppScreens.shown finds on the main screen, which leads to the
        // player.
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        player = AppScreens.startNext(main, PlayVideoActivity.class, server).get();
    }

    @After
    public void stop() {
        // The main screen is torn down before the server stops, while any request it still makes
        // can be answered.
        started.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void aCachedVideoPlaysFromTheDownloadList() {
        openPlayer();
        // Kept in a local so the same button can be tapped again at the end, after the download
        // list and local player have opened.
        View cache = AppScreens.shown(player.getWindow().getDecorView(), R.id.btn_video_offline);
        AppScreens.tap(cache);
        // The toast is checked straight after the tap, before settling, so it must be shown
        // synchronously by the tap itself.
        assertEquals(player.getString(R.string.download_added), ShadowToast.getTextOfLatestToast());
        AppScreens.settle(server, 5000);

        // The push of type 7 opens the download list (to a user who isn't broadcasting: LiveManager,
        // a singleton, may still be live from an earlier test).
        LiveManager.getInstance().setLiveStatus(false);
        // The intent targets the receiver class explicitly, and its "class" extra names the
        // activity to open.
        Intent push = new Intent("com.m4399.renvania.action.getui_push")
                .setClass(player, RenvaNiaReceiver.class)
                .putExtra("class", DownloadVideoActivity.class.getName());
        player.sendBroadcast(push);
        // Idling the main looper delivers the broadcast before startNext looks for the activity it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadVideoActivity downloads = AppScreens.startNext(player, DownloadVideoActivity.class, server).get();
        ListView cached = downloads.findViewById(R.id.lv_cached_videos);
        // Polls up to 100 rounds of settle(300) and pass(100), stopping as soon as the list has a
        // child row.
        for (int i = 0; i < 100 && cached.getChildCount() == 0; i++) {
            AppScreens.settle(server, 300);
            AppScreens.pass(100);
        }
        View row = cached.getChildAt(0);
        // Checks the first row's title; "五杀集锦" is also the video_name in the second test's detail
        // answer.
        assertEquals("五杀集锦", ((TextView) row.findViewById(R.id.tv_video_title)).getText().toString());

        AppScreens.tap(row);
        // Tapping a cached row must start PlayLocalVideoActivity rather than the online player.
        AppScreens.startNext(downloads, PlayLocalVideoActivity.class, server);

        // A second tap on the cache button knows the video is cached.
        AppScreens.tap(cache);
        assertEquals(player.getString(R.string.download_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoWithoutADownloadAddressIsNotCached() {
        // The detail answer for this test has only uid, video_id, video_name and play_num, with no
        // field for a download address.
        server.answer("api.example/app/android/v3.9/video-detailRecord.html", "{\"code\":100,\"message\":\"\","
                + "\"result\":{\"uid\":\"10001\",\"video_id\":5001,\"video_name\":\"五杀集锦\",\"play_num\":\"800\"}}");
        openPlayer();
        AppScreens.tap(AppScreens.shown(player.getWindow().getDecorView(), R.id.btn_video_offline));
        // The tap gives the failure toast at once, with nothing to settle.
        assertEquals(player.getString(R.string.download_get_url_fail), ShadowToast.getTextOfLatestToast());
        // The label still reads "缓存", so a failed attempt does not change the button's state.
        assertEquals("缓存", ((TextView) player.findViewById(R.id.tv_download_label)).getText().toString());
    }
}
