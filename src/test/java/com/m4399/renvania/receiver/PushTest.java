/*
 * Feeds push payloads to MyGeTuiReceiver as the push SDK would and checks what follows. A
 * notification's tap opens the named page, directly when the app is up and through the launch
 * screen when it is not. Certain types post no notification, and live-room invites show as dialogs
 * over the app. Payloads are JSON arrays of messages, each with a type, a tjType, a title, content
 * and an exts object of page data. setUp gives each test a new server and calls
 * AppScreens.freshProcess, and receive hands each payload over and then lets the app settle.
 */
package com.m4399.renvania.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * Push notifications: a push that the push SDK hands to MyGeTuiReceiver becomes a
 * notification, and tapping it opens the page the push names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
    /**
     * The application context that receives the pushes; its shadow records the posted
     * notifications and the started activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        app = RuntimeEnvironment.getApplication();
        AppScreens.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushNamingAPersonalPageOpensItWhenItsNotificationIsTapped() throws Exception {
        // The main screen is up before the push arrives, which is what lets the tap open the page
        // directly.
        AppScreens.startToMain(server, false);
        receive("[{\"type\":8,\"tjType\":8,\"title\":\"新粉丝\",\"content\":\"来看看TA的主页\",\"exts\":{\"id\":\"10086\"}}]");

        // The notification is looked up by id 8, and this push has both its type and its tjType
        // set to 8.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertEquals("新粉丝", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Sending the content intent and then idling the main looper runs whatever the tap would
        // start.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), opened.getComponent().getClassName());
        // The exts id becomes the personal page's uid extra.
        assertEquals("10086", opened.getStringExtra("uid"));
    }

    @Test
    public void aPushTappedBeforeTheAppIsUpGoesThroughTheLaunchScreen() throws Exception {
        // There is no startToMain here, so the app has no main screen when the push arrives.
        receive("[{\"type\":8,\"tjType\":8,\"title\":\"新粉丝\",\"content\":\"来看看TA的主页\",\"exts\":{\"id\":\"10086\"}}]");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        // The launch screen learns which page to open afterwards through its class extra.
        assertEquals(PersonalActivity.class.getName(), opened.getStringExtra("class"));
    }

    @Test
    public void pushesOfTheIgnoredTypesPostNoNotification() {
        // Three messages of types 4, 5 and 6 arrive in one payload, and none of them posts a
        // notification.
        receive("[{\"type\":4,\"tjType\":1,\"title\":\"a\"},{\"type\":5,\"tjType\":2,\"title\":\"b\"},{\"type\":6,\"tjType\":3,\"title\":\"c\"}]");
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void theInvitesOfALiveRoomShowOverTheAppAndCloseOrOpenTheRoom() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        // An image address on the local server, used for the invites' logos and avatars.
        String image = server.baseUrl() + "/img.example/launch.png";
        // a guild's assembly (type 18) and an anchor's play-together (type 19): neither is closed by back or
        // a touch outside, so each closes with its close button
        receive("[{\"type\":18,\"tjType\":1,\"title\":\"公会集结\",\"content\":\"一起来看直播\",\"exts\":{\"room_id\":\"2001\","
                + "\"logo\":\"" + image + "\",\"authorImg\":\"" + image + "\",\"title\":\"一起来看直播\",\"repay_hb\":\"10\"}}]");
        // The invite shows as a dialog over the main screen, and latestDialog picks it up.
        Dialog assembly = AppScreens.latestDialog();
        assertTrue(AppScreens.texts(assembly.getWindow().getDecorView()).contains("一起来看直播"));
        close(assembly);
        // A type 19 invite names its anchor, and that nickname must show in the dialog.
        receive("[{\"type\":19,\"tjType\":1,\"title\":\"开播\",\"content\":\"主播开播\",\"exts\":{\"room_id\":\"2001\","
                + "\"anchor_img\":\"" + image + "\",\"anchor_nick\":\"小鱼\",\"game_name\":\"王者荣耀\"}}]");
        Dialog together = AppScreens.latestDialog();
        assertTrue(AppScreens.texts(together.getWindow().getDecorView()).contains("小鱼"));
        close(together);

        // A third invite, the same assembly as the first, is used for the join path after the
        // first two were closed.
        receive("[{\"type\":18,\"tjType\":1,\"title\":\"公会集结\",\"content\":\"一起来看直播\",\"exts\":{\"room_id\":\"2001\","
                + "\"logo\":\"" + image + "\",\"authorImg\":\"" + image + "\",\"title\":\"一起来看直播\",\"repay_hb\":\"10\"}}]");
        View join = AppScreens.latestDialog().findViewById(R.id.iv_submit);
        // The join button must be laid out with a size, not just be present.
        assertTrue(join.getWidth() > 0 && join.getHeight() > 0);
        AppScreens.tap(join);
        Intent room = shadowOf(main).getNextStartedActivity();
        // Started intents that have no component are skipped until the one that names an activity.
        while (room.getComponent() == null) {
            room = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LivePlayerActivity.class.getName(), room.getComponent().getClassName());
    }

    /** Closes an invite with its close button, which is seen. */
    private static void close(Dialog invite) {
        assertTrue(invite.isShowing());
        View close = invite.findViewById(R.id.iv_close);
        // A zero-size button would still be found by id but could not be seen on screen.
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        AppScreens.tap(close);
        assertFalse(invite.isShowing());
    }

    /** Hands a pass-through message to the receiver as the push SDK does. */
    private void receive(String payload) {
        Intent intent = new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        // The receiver is called directly with the application context, and settling afterwards
        // lets the notification or dialog appear before the test looks for it.
        new MyGeTuiReceiver().onReceive(app, intent);
        AppScreens.settle(server, 5000);
    }
}
