package com.m4399.renvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.launch.LaunchActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * The app's start, as the README's start command runs it: Robolectric creates RenvaNiaApplication
 * from the manifest and the launcher opens LaunchActivity against the stand-in server; the walk
 * goes from the privacy consent through the permissions to MainActivity and its four tabs, then
 * starts the app a second time, when the launch picture fetched on the first run shows. Each screen
 * is printed and drawn to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startReachesTheMainScreenWithItsFourTabs() {
        ActivityController<MainActivity> started = AppScreens.startToMain(server, true);
        MainActivity main = started.get();

        int[] tabs = {R.id.btn_hot, R.id.btn_video, R.id.btn_mycircle, R.id.btn_mine};
        String[] names = {"4-main-home", "5-main-video", "6-main-circle", "7-main-mine"};
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < tabs.length; i++) {
            View tab = main.findViewById(tabs[i]);
            assertTrue(tab.isShown());
            AppScreens.tap(tab);
            AppScreens.settle(server, 10000);
            assertEquals(i, pager.getCurrentItem());
            AppScreens.show(names[i], main.getWindow().getDecorView());
        }
        List<String> bottom = AppScreens.texts(main.findViewById(R.id.hbnv_home));
        assertTrue(bottom.toString(), bottom.containsAll(Arrays.asList(
                main.getString(R.string.main_tab_hot), main.getString(R.string.main_tab_video),
                main.getString(R.string.main_tab_mycircle), main.getString(R.string.main_tab_mine))));

        // After the user leaves, the next start shows the launch picture that the first one
        // fetched, then the main screen.
        started.pause().stop().destroy();
        ActivityController<LaunchActivity> again = Robolectric.buildActivity(LaunchActivity.class,
                AppScreens.launcherIntent()).setup();
        AppScreens.settle(server, 5000);
        assertNotNull(((ImageView) again.get().findViewById(R.id.iv_launch)).getDrawable());
        AppScreens.show("8-launch-picture", again.get().getWindow().getDecorView());
        AppScreens.pass(3000);
        assertTrue(again.get().isFinishing());
        AppScreens.startNext(again.get(), MainActivity.class, server);
    }

    @Test
    public void aMainScreenRestoredFromSavedStateLeavesTheFreshOneItStartsWhole() {
        AppScreens.startToMain(server, false);
        // the system brings the main screen back from saved state: it starts a fresh one and ends
        ActivityController<MainActivity> restored =
                Robolectric.buildActivity(MainActivity.class).create(new Bundle());
        assertTrue(restored.get().isFinishing());
        MainActivity fresh = AppScreens.startNext(restored.get(), MainActivity.class, server).get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ;
        restored.destroy();
        assertSame(fresh.findViewById(R.id.fl_content), RenvaNiaApplication.getMainRootView());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void skippingTheLaunchPictureOpensTheMainScreenOnce() {
        AppScreens.startToMain(server, false).pause().stop().destroy();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, AppScreens.launcherIntent()).setup().get();
        AppScreens.settle(server, 5000);
        AppScreens.tap(AppScreens.shown(launch.getWindow().getDecorView(), R.id.iv_skip));
        // the picture's time runs out after the skip
        AppScreens.pass(3000);
        int mains = 0;
        for (Intent next = shadowOf(launch).getNextStartedActivity(); next != null; next = shadowOf(launch).getNextStartedActivity()) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                mains++;
            }
        }
        assertEquals(1, mains);
    }
}
