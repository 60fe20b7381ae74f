/*
 * Walks youth mode from start to end while the server's config switches teenage_mode on. The main
 * screen shows a reminder, and its enter button leads to the password page. Typing the same
 * password twice opens the curated list, and one video plays on its own page. The exit button asks
 * for the password again and switches the mode off. Each activity is taken from the one before it
 * with startNext, and setup installs the config answer before the app starts.
 */
package com.m4399.renvania.controllers.teenage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Youth mode, entered from the main screen's reminder dialog that the server switches on, and left with its password. */
@RunWith(RobolectricTestRunner.class)
public class YouthModeTest {
    /**
     * The config endpoint whose answer turns the reminder on.
     */
    private static final String CONFIG = "api.example/app/android/v3.9/home-getConfig.html";
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.startForTests();
        server.answer(CONFIG, "{\"code\":100,\"message\":\"\",\"result\":{\"config\":["
                + "{\"key\":\"teenage_mode\",\"value\":\"1\",\"message\":\"\"}]}}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void reminderLeadsToAPasswordAndTheCuratedVideos() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        // The reminder is the latest dialog shown once the main screen starts with this config.
        Dialog reminder = AppScreens.latestDialog();
        assertTrue(reminder.isShowing());
        AppScreens.tap(reminder.findViewById(R.id.tv_enter_teenage_mode));

        TeenageSettingActivity setting = AppScreens.startNext(main, TeenageSettingActivity.class, server).get();
        // the tips cover the password until the user opens youth mode
        Rect tips = new Rect();
        Rect input = new Rect();
        setting.findViewById(R.id.ll_tips_layout).getGlobalVisibleRect(tips);
        setting.findViewById(R.id.password_input_view).getGlobalVisibleRect(input);
        // The tips' visible rectangle must hold the whole input's before the open button is
        // tapped; the rectangles are printed on failure.
        assertTrue(tips + " " + input, tips.contains(input));
        AppScreens.tap(setting.findViewById(R.id.btn_open_teenage_mode));
        type(setting.findViewById(R.id.password_input_view), "1234");
        // After the first entry, the page asks for the password again to confirm it.
        assertTrue(AppScreens.texts(setting.getWindow().getDecorView()).contains(setting.getString(R.string.teenage_mode_confirm_password)));
        type(setting.findViewById(R.id.password_input_view), "1234");

        // The matching second entry starts the curated list.
        TeenageModeActivity youth = AppScreens.startNext(setting, TeenageModeActivity.class, server).get();
        List<String> texts = AppScreens.texts(youth.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("科学小实验", "动物世界")));
        // a curated video plays on its own page, in portrait under its title bar without the landscape bar
        AppScreens.tapText(youth.getWindow().getDecorView(), "科学小实验");
        TeenagePlayerActivity player = AppScreens.startNext(youth, TeenagePlayerActivity.class, server).get();
        assertTrue(AppScreens.texts(player.getWindow().getDecorView()).contains("科学小实验"));
        // A null from shown means the landscape bar is not on screen.
        assertNull(AppScreens.shown(player.getWindow().getDecorView(), R.id.ll_top_layout));

        // leaving asks the password only, with no offer to switch youth mode on
        AppScreens.tap(youth.findViewById(R.id.tv_exit));
        TeenageSettingActivity exit = AppScreens.startNext(youth, TeenageSettingActivity.class, server).get();
        texts = AppScreens.texts(exit.getWindow().getDecorView());
        // The exit page offers no switch-on text, only the password field.
        assertFalse(texts.toString(), texts.contains(exit.getString(R.string.teenage_mode_open)));
        type(exit.findViewById(R.id.password_input_view), "1234");
        // The correct password turns the mode off, and startNext then takes MainActivity as the
        // next start.
        assertFalse(SharedPreferencesUtil.isTeenageMode());
        AppScreens.startNext(exit, MainActivity.class, server);
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // Idling the main looper lets the field's listeners handle the text before the test reads
        // the page.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
