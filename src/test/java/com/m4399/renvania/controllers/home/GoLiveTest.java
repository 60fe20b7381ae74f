/*
 * Follows one anchor session end to end on a fixed 360 by 640 dp screen. It covers the more tab's
 * open-live button, the login it needs, permissions, the live settings with quality, title and
 * game, the capture grant and the push request. Pages started for a result get their answers
 * through answer(). LiveService is built by hand and registered for binding so the living page
 * gets it. The test reads the service's float pane by reflection while the page is paused, then
 * stops the live and reads the end page.
 */
package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.live.LiveService;
import com.renvania.media.live.ui.LiveSettingActivity;
import com.renvania.media.live.ui.LivingActivity;
import com.renvania.media.live.ui.LivingEndActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** Go live as an anchor, from the main screen's "+" overlay, behind the login, to the live's end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoLiveTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void openLiveAsksForTheLoginThenOpensTheLiveSettings() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_more));
        MoreTabActivity more = AppScreens.startNext(main, MoreTabActivity.class, server).get();
        AppScreens.tap(more.findViewById(R.id.view_open_live));
        // The first tap is made logged out; the settings page is expected only after logging in
        // and tapping again.
        AppScreens.logIn(server, more);

        // the user allows the microphone and drawing over other apps when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        // Makes Settings.canDrawOverlays report true for the app.
        ShadowSettings.setCanDrawOverlays(true);
        AppScreens.tap(more.findViewById(R.id.view_open_live));
        LiveSettingActivity setting = AppScreens.startNext(more, LiveSettingActivity.class, server).get();

        // the anchor's permission is checked with the login's session, and the qualities offered
        assertEquals("standin-token", server.lastRequest("tvPlay-priv.html").headers.getFirst("MAUTH"));
        assertNotNull(server.lastRequest("tvPlay-bitrate.html"));
        assertTrue(AppScreens.texts(setting.getWindow().getDecorView()).contains("高清"));
        // the quality picker lists each quality as its own row
        AppScreens.tap(setting.findViewById(com.renvania.media.live.R.id.tv_live_quality));
        // The picker opens as the latest dialog; both qualities must appear in it before one is
        // chosen.
        View picker = AppScreens.latestDialog().getWindow().getDecorView();
        assertTrue(AppScreens.withText(picker, "高清") != null && AppScreens.withText(picker, "标清") != null);
        AppScreens.tapText(picker, "高清");

        // with a title and a game from the game chooser, the capture the system allows goes live
        ((EditText) setting.findViewById(com.renvania.media.live.R.id.et_live_title)).setText("一起上分");
        AppScreens.tap(setting.findViewById(com.renvania.media.live.R.id.tv_game_name));
        GameInfo game = new GameInfo();
        game.setId(12);
        game.setName("王者");
        // The game name tap starts a chooser for a result; answer() returns a GameInfo with id 12
        // in the game extra as if one were picked.
        answer(setting, new Intent().putExtra("game", game));
        AppScreens.tap(setting.findViewById(com.renvania.media.live.R.id.btn_enter_live_room));
        Bundle token = new Bundle();
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        // Entering the room asks for screen capture; the result holds a Binder under the media
        // projection extra key, the form the platform's capture grant takes.
        answer(setting, new Intent().putExtras(token));
        AppScreens.settle(server, 5000);
        // The confirm dialog's button is found by the text of the live module's own string
        // resource.
        AppScreens.tapText(AppScreens.latestDialog().getWindow().getDecorView(), setting.getString(com.renvania.media.live.R.string.ypsdk_connect_live));
        AppScreens.settle(server, 5000);
        // The push request names the room with the title typed earlier.
        assertEquals("一起上分", server.lastRequest("tvRoom-push.html").param("name"));
        // the living page binds the live service, which the system starts with the page's extras
        Intent next = shadowOf(setting).peekNextStartedActivity();
        // The service is built with the living page's extras, and its binder is registered under
        // its ComponentName, so bindService from the living page receives this service's binder.
        Intent serviceIntent = new Intent(setting, LiveService.class).putExtras(next.getExtras());
        LiveService service = Robolectric.buildService(LiveService.class, serviceIntent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(setting, LiveService.class), service.onBind(serviceIntent));
        ActivityController<LivingActivity> livingPage = AppScreens.startNext(setting, LivingActivity.class, server);
        LivingActivity living = livingPage.get();

        // going to the game shows the float pane over it: its menu, chat line and controls, and the list on asking
        livingPage.pause();
        AppScreens.settle(server, 1000);
        // floatPane is a private field of the service read by name; renaming it breaks this test.
        View pane = ReflectionHelpers.getField(service, "floatPane");
        for (int id : new int[]{com.renvania.media.live.R.id.btn_main, com.renvania.media.live.R.id.tv_newMessage,
                com.renvania.media.live.R.id.iv_secret_toggle, com.renvania.media.live.R.id.iv_audio_toggle,
                com.renvania.media.live.R.id.iv_comment_send, com.renvania.media.live.R.id.btn_home_live}) {
            // A positive height means the view is laid out and shown, not just present in the
            // tree.
            assertTrue(AppScreens.shown(pane, id).getHeight() > 0);
        }
        AppScreens.tapText(pane, "消息列表");
        assertTrue(AppScreens.texts(pane).containsAll(Arrays.asList("全部", "礼物", "贵宾")));
        assertTrue(AppScreens.shown(pane, com.renvania.media.live.R.id.rv_msg_list).getHeight() > 0);
        // Resuming puts the living page back in front before the stop is tapped.
        livingPage.resume();

        // stopping shows the live's results
        AppScreens.tap(living.findViewById(com.renvania.media.live.R.id.iv_stop_live));
        AppScreens.tapText(AppScreens.latestDialog().getWindow().getDecorView(), "确定");
        AppScreens.settle(server, 5000);
        View end = AppScreens.startNext(living, LivingEndActivity.class, server).get().getWindow().getDecorView();
        // The end page must show a viewer count of 128 and a duration of 00:32:10, each with its
        // label.
        assertTrue(AppScreens.texts(end).containsAll(Arrays.asList("128", "观看人数", "00:32:10", "直播时长")));
    }

    /** Answers the page's last request for a result as the page it asked for does. */
    private static void answer(Activity page, Intent result) {
        // Takes the next intent started for a result, so this must follow the tap that started it;
        // without one, asked is null and the next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the given data to the page as the answer to that intent.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }
}
