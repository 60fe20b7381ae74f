package com.renvania.media.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Binder;
import android.media.SoundPool;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.m4399.common.MainLooper;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.adapter.LiveChatAdapter;
import com.renvania.media.im.LiveStandIn;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.im.ui.bind.AnchorAuthActivity;
import com.renvania.media.live.LiveRoomStandIn;
import com.renvania.media.live.LiveService;
import com.renvania.media.live.R;
import com.renvania.media.live.widget.DraggableText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveSettingActivityTest {
    private LiveRoomStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new LiveRoomStandIn();
        // Signs in as the anchor account before each test.
        standIn.signIn(LiveRoomStandIn.ANCHOR);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void anAnchorGoesLiveUpToThePush() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        // These permissions are granted up front so going live is not stopped by a permission
        // prompt.
        shadowOf(standIn.live.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ActivityController<LiveSettingActivity> controller = Robolectric.buildActivity(LiveSettingActivity.class).setup();
        LiveSettingActivity activity = controller.get();
        // Going live is attempted only after the settings page has asked for the bitrate.
        MainLooper.until(() -> standIn.live.server.lastRequest("tvPlay-bitrate.html") != null);
        Intent living = goLive(activity);
        assertEquals(LivingActivity.class.getName(), living.getComponent().getClassName());
        // The push request carries the title and game id that goLive entered.
        StandInServer.Request push = standIn.live.server.lastRequest("tvRoom-push.html");
        assertEquals("一起上分", push.param("name"));
        assertEquals("12", push.param("game_id"));
        // The settings page finishes once it hands over to the live page.
        assertTrue(activity.isFinishing());

        // The live page binds the live service, which pushes the screen to the address it got.
        LiveService service = bindLiveService(living);
        Robolectric.buildActivity(LivingActivity.class, living).setup();
        // isStreamRunning turning true shows the service started pushing with the address it
        // received.
        MainLooper.until(service::isStreamRunning);
        // and joins its room's chat.
        MainLooper.until(() -> standIn.live.server.chat().subscribers(LiveRoomStandIn.CHANNEL) == 1);
    }

    /** A user whose level has no entrance sound comes in first; the next user's entrance is still heard. */
    @Test
    public void theAnchorHearsTheEntranceAfterOneWithoutASound() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(standIn.live.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        LiveSettingActivity activity = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
        MainLooper.until(() -> standIn.live.server.lastRequest("tvPlay-bitrate.html") != null);
        Intent living = goLive(activity);
        bindLiveService(living);
        LivingActivity page = Robolectric.buildActivity(LivingActivity.class, living).setup().get();
        // Same path to the live page as the test above, up to the page joining the chat channel.
        MainLooper.until(() -> standIn.live.server.chat().subscribers(LiveRoomStandIn.CHANNEL) == 1);

        // level 35 has an entrance effect but no sound, level 45 has the first sound
        standIn.live.server.chat().publish(LiveRoomStandIn.CHANNEL, "{\"system\":1,\"uid\":\"7001\",\"userNick\":\"观众乙\",\"level\":35}");
        standIn.live.server.chat().publish(LiveRoomStandIn.CHANNEL, "{\"system\":1,\"uid\":\"7002\",\"userNick\":\"观众丙\",\"level\":45}");
        LiveChatAdapter chat = (LiveChatAdapter) ((RecyclerView) page.findViewById(R.id.chat_recycle_view)).getAdapter();
        // Waits until the second user's entrance is the last chat item, so both published messages
        // have been handled in order.
        MainLooper.until(() -> chat.getDataSize() > 0 && "观众丙".equals(chat.getItem(chat.getDataSize() - 1).getUserNick()));
        // Two seconds of main-looper time let the entrance effect reach its sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Reads the effect view's private soundPool by reflection; Robolectric loads nothing
        // itself, so the first sound's load is reported by hand before checking that it was
        // played.
        SoundPool sounds = ReflectionHelpers.getField(page.findViewById(R.id.come_effect_view), "soundPool");
        shadowOf(sounds).notifyResourceLoaded(com.renvania.media.im.R.raw.m4399_ypsdk_sound_01, true);
        assertTrue(shadowOf(sounds).wasResourcePlayed(com.renvania.media.im.R.raw.m4399_ypsdk_sound_01));
    }

    @Test
    public void aUserWithoutTheAnchorPermissionIsRefused() throws InterruptedException {
        // This privilege answer has tv_priv 0 and neither phone nor id verification.
        standIn.live.server.answer(LiveStandIn.API + "tvPlay-priv.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"tv_priv\":0,\"auth_info\":{\"phone\":0,\"id_number\":0}}}");
        LiveSettingActivity activity = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
        MainLooper.until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ConfirmDialog refusal = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ypsdk_auth_anchor_dialog_tips),
                ((TextView) refusal.findViewById(com.renvania.framework.R.id.tv_content)).getText().toString());
        // Once refused, the page never asks for a push address.
        assertNull(standIn.live.server.lastRequest("tvRoom-pushIp.html"));

        // Confirming opens anchor authentication, and idle then lets the settings page finish.
        refusal.findViewById(com.renvania.framework.R.id.btn_confirm).performClick();
        assertEquals(AnchorAuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The scan asks for location; the anchor turns it on in the system's settings, which report no result, and comes back. */
    @Test
    public void theAirplayScanOpensOnceTheAnchorTurnsLocationOn() throws InterruptedException {
        // The config turns the airplay toggle on and the privilege answer allows scanning;
        // initResources loads the config so isAirplayEnable is true before the page opens.
        standIn.live.server.answer(LiveStandIn.API + "home-getConfig.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"config\":[{\"key\":\"airplay_toggle\",\"value\":\"1\"}]}}");
        standIn.live.server.answer(LiveStandIn.API + "tvPlay-priv.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"tv_priv\":1,\"tv_scan\":1,\"auth_info\":{\"phone\":1,\"id_number\":1,\"adult\":true}}}");
        LiveManager.getInstance().initResources(standIn.live.app);
        MainLooper.until(ConfigManager.getInstance()::isAirplayEnable);
        shadowOf(standIn.live.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) standIn.live.app.getSystemService(Context.LOCATION_SERVICE);
        // The permissions are granted but GPS is off, so the scan asks the user to turn location
        // on rather than asking for permission.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LiveSettingActivity activity = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
        MainLooper.until(() -> activity.findViewById(R.id.iv_qrcode_scan).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.iv_qrcode_scan).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings screen returns RESULT_CANCELED with no data, so the scan opens only because
        // the provider is checked again, not because of the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(new ComponentName(activity, AirplayScanActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /** The anchor scans a push address and leaves the scan page before the probe answers: nothing opens and nothing crashes. */
    @Test
    public void aProbeAnsweringAfterTheScanPageClosedOpensNothing() throws InterruptedException {
        ActivityController<AirplayScanActivity> controller = Robolectric.buildActivity(AirplayScanActivity.class).setup();
        AirplayScanFragment scan = LiveRoomStandIn.fragment(controller.get(), AirplayScanFragment.class);
        // Feeds a push address straight to the fragment, without the camera.
        scan.onScanQRCodeSuccess("rtmp://127.0.0.1:1935/live/4399");
        // The page is torn down before the probe can answer.
        controller.pause().stop().destroy();
        Handler result = ReflectionHelpers.getField(scan, "resultHandler");
        // Waits up to 300 × 10 ms, about three seconds, for the result handler to hold message
        // 123, then runs it; no activity may start.
        for (int i = 0; i < 300 && !result.hasMessages(123); i++)
            Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(standIn.live.app).getNextStartedActivity());
    }

    /** Eight texts saved on an earlier live, a kilobyte of Chinese in all, come back as they were written. */
    @Test
    public void theSavedChineseTextsOfTheFilterComeBackWhole() throws Exception {
        // 25 characters at 3 UTF-8 bytes each make 75 bytes per text, or 600 bytes across the 8
        // entries.
        String text = "欢迎来到直播间今晚一起上分欢迎来到直播间今晚一起上";
        String entry = "{\"text\":\"" + text + "\",\"textColor\":\"#FFFFFF\",\"x\":0.1,\"y\":0.1,\"width\":300}";
        String saved = "[" + String.join(",", Collections.nCopies(8, entry)) + "]";
        // Written as UTF-8 into the app's files directory under the fragment's file name, where
        // the page reads it.
        Files.write(new File(standIn.live.app.getFilesDir(), TextFilterSettingFragment.TEXT_FILTER_FILE).toPath(), saved.getBytes(StandardCharsets.UTF_8));
        TextFilterSettingActivity page = Robolectric.buildActivity(TextFilterSettingActivity.class).setup().get();
        ViewGroup texts = page.findViewById(R.id.fl_text_container);
        // Waits for one DraggableText per saved entry.
        MainLooper.until(() -> texts.getChildCount() == 8);
        for (int i = 0; i < 8; i++) {
            assertEquals(text, ((DraggableText) texts.getChildAt(i)).getText());
        }
    }

    /** The server answers the anchor's chat info with none: the setting page stays up without an avatar. */
    @Test
    public void theSettingPageStaysUpWhenTheAnchorHasNoChatInfo() throws InterruptedException {
        // The chat-info answer succeeds but its result is null.
        standIn.live.server.answer(LiveStandIn.API + "user-channel.html", "{\"code\":100,\"message\":\"\",\"result\":null}");
        // an error thrown on the main looper by an answer's handler ends there, as it ends the app
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Collects any uncaught error on this thread; the previous handler is restored in finally
        // so later tests keep it.
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            LiveSettingActivity activity = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
            LiveSettingFragment page = LiveRoomStandIn.fragment(activity, LiveSettingFragment.class);
            // imInfoTime rises above zero once the chat-info answer has been handled; the looper
            // is drained after that.
            MainLooper.until(() -> (long) ReflectionHelpers.getField(page, "imInfoTime") > 0);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    /** The anchor names the room, picks 王者 and gives the system's consent to capture the screen, with its projection token: the live page's intent. */
    private Intent goLive(LiveSettingActivity activity) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_live_title)).setText("一起上分");
        // Builds the game by hand with id 12 and hands it straight to the fragment's
        // onActivityResult under request code 2, as the game picker's result.
        GameInfo game = new GameInfo();
        game.setId(12);
        game.setName("王者");
        LiveRoomStandIn.fragment(activity, LiveSettingFragment.class).onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("game", game));
        activity.findViewById(R.id.btn_enter_live_room).performClick();
        // Pressing enter starts the consent screen for a result.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The same start is drained from the plain queue, so the next one seen there is the live
        // page.
        shadowOf(activity).getNextStartedActivity();
        Bundle token = new Bundle();
        // The consent result carries a Binder under the system's media-projection extra key as the
        // projection token.
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtras(token));
        // The live page starts asynchronously once consent is received, so the test polls before
        // taking it.
        MainLooper.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The live page's service, bound as the system binds it. */
    private LiveService bindLiveService(Intent living) {
        // The service intent takes the live intent's extras, as the page would pass them on.
        Intent serviceIntent = new Intent(standIn.live.app, LiveService.class).putExtras(living.getExtras());
        LiveService service = Robolectric.buildService(LiveService.class, serviceIntent).create().get();
        // Registers the service's binder so a bindService for LiveService from the app returns it.
        shadowOf(standIn.live.app).setComponentNameAndServiceForBindService(new ComponentName(standIn.live.app, LiveService.class), service.onBind(serviceIntent));
        return service;
    }
}
