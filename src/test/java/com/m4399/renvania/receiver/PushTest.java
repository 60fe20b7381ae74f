package com.m4399.renvania.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * Job 30, push notifications: a push that the push SDK hands to MyGeTuiReceiver becomes a
 * notification, and tapping it opens the page the push names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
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
        AppScreens.startToMain(server, false);
        receive("[{\"type\":8,\"tjType\":8,\"title\":\"新粉丝\",\"content\":\"来看看TA的主页\",\"exts\":{\"id\":\"10086\"}}]");

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertEquals("新粉丝", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10086", opened.getStringExtra("uid"));
    }

    @Test
    public void aPushTappedBeforeTheAppIsUpGoesThroughTheLaunchScreen() throws Exception {
        receive("[{\"type\":8,\"tjType\":8,\"title\":\"新粉丝\",\"content\":\"来看看TA的主页\",\"exts\":{\"id\":\"10086\"}}]");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PersonalActivity.class.getName(), opened.getStringExtra("class"));
    }

    @Test
    public void pushesOfTheIgnoredTypesPostNoNotification() {
        receive("[{\"type\":4,\"tjType\":1,\"title\":\"a\"},{\"type\":5,\"tjType\":2,\"title\":\"b\"},{\"type\":6,\"tjType\":3,\"title\":\"c\"}]");
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** Hands a pass-through message to the receiver as the push SDK does. */
    private void receive(String payload) {
        Intent intent = new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        new MyGeTuiReceiver().onReceive(app, intent);
        AppScreens.settle(server, 5000);
    }
}
