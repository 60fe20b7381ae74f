/*
 * Checks the youth mode rules through SharedPreferencesUtil and the activities they start,
 * steering the clock by changing the default time zone. startInYouthMode runs a first launch, sets
 * the password by typing it twice, and relaunches so TeenageModeActivity opens. Tests then advance
 * time with pass, or move the zone, and read the next started activity. Setup saves the original
 * zone and teardown restores it, because pinLocalHour changes it for the whole JVM.
 */
package com.m4399.renvania.controllers.teenage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.util.SharedPreferencesUtil;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** The youth mode rules: the password's confirmation, the start in youth mode, the allowed hours and the session limit. */
@RunWith(RobolectricTestRunner.class)
public class YouthModeRulesTest {
    private StandInServer server;
    private TimeZone zone;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.startForTests();
        zone = TimeZone.getDefault();
    }

    @After
    public void stopServer() {
        TimeZone.setDefault(zone);
        server.stop();
    }

    @Test
    public void aWrongConfirmationLeavesYouthModeOff() {
        TeenageSettingActivity setting = openSettings();
        type(setting, "1234");
        // A differing second entry leaves the error tip on screen, keeps youth mode off and starts
        // nothing.
        type(setting, "4321");
        assertTrue(AppScreens.texts(setting.getWindow().getDecorView())
                .contains(setting.getString(R.string.teenage_mode_set_password_error_tips)));
        assertFalse(SharedPreferencesUtil.isTeenageMode());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void inYouthModeTheAppStartsInTheCuratedListAndAsksThePasswordAfterFortyMinutes() {
        pinLocalHour(12);
        TeenageModeActivity youth = startInYouthMode();
        // After 30 minutes nothing has started; 10 more, 40 in all, must start the password page.
        AppScreens.pass(30 * 60 * 1000L);
        assertNull(shadowOf(youth).getNextStartedActivity());
        AppScreens.pass(10 * 60 * 1000L);
        Intent next = shadowOf(youth).getNextStartedActivity();
        assertEquals(TeenageSettingActivity.class.getName(), next.getComponent().getClassName());
        // The session limit starts TeenageSettingActivity with pageType 2, while openSettings
        // builds it with 0 to switch the mode on.
        assertEquals(2, next.getIntExtra("pageType", -1));
    }

    @Test
    public void outsideTheAllowedHoursTheLimitPageOpens() {
        pinLocalHour(12);
        TeenageModeActivity youth = startInYouthMode();
        // The zone moves only after the start, so the running page sees 23 o'clock; the minute
        // that passes gives it the chance to notice.
        pinLocalHour(23);
        AppScreens.pass(60 * 1000L);
        assertEquals(TeenageLimitTimeActivity.class.getName(),
                shadowOf(youth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTimeoutOnThisDayLastYearNoLongerLocksYouthMode() {
        pinLocalHour(12);
        // The stamp falls on this calendar day a year back: the same DAY_OF_YEAR with the year
        // lowered by one, keeping today's time of day.
        Calendar lastYear = Calendar.getInstance();
        int today = lastYear.get(Calendar.DAY_OF_YEAR);
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.DAY_OF_YEAR, today);
        SharedPreferencesUtil.teenageUseTimeout(lastYear.getTimeInMillis());
        TeenageModeActivity youth = Robolectric.buildActivity(TeenageModeActivity.class).setup().get();
        assertNull(shadowOf(youth).getNextStartedActivity());
        // An old stamp does not lock the page, and starting the page resets it to 0.
        assertEquals(0L, SharedPreferencesUtil.getTeenageTimeoutStamp());
    }

    /** The first start with its consent, youth mode switched on with a password, then the next start. */
    private TeenageModeActivity startInYouthMode() {
        // A full first start and its teardown come first, so the relaunch below is not a first
        // start.
        AppScreens.startToMain(server, false).pause().stop().destroy();
        TeenageSettingActivity setting = openSettings();
        type(setting, "1234");
        type(setting, "1234");
        assertTrue(SharedPreferencesUtil.isTeenageMode());
        // The launcher intent restarts the app as a user would; settle and pass let the launch
        // finish before startNext takes TeenageModeActivity.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, AppScreens.launcherIntent()).setup().get();
        AppScreens.settle(server, 5000);
        AppScreens.pass(3000);
        TeenageModeActivity youth = AppScreens.startNext(launch, TeenageModeActivity.class, server).get();
        // getNextStartedActivity removes each start it returns, so this loop empties the queue and
        // later checks see only the starts that follow.
        while (shadowOf(youth).getNextStartedActivity() != null) {
            // the starts that led here
        }
        return youth;
    }

    private static TeenageSettingActivity openSettings() {
        // pageType 0 opens the page for switching youth mode on; the open button is tapped so the
        // password field is ready.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeenageSettingActivity.class).putExtra("pageType", 0);
        TeenageSettingActivity setting = Robolectric.buildActivity(TeenageSettingActivity.class, intent).setup().get();
        AppScreens.tap(setting.findViewById(R.id.btn_open_teenage_mode));
        return setting;
    }

    private static void type(TeenageSettingActivity setting, String text) {
        ((EditText) setting.findViewById(R.id.password_input_view)).setText(text);
        // Idling the main looper runs the work queued by setText, so each entry is handled before
        // the next one is typed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A time zone in which it is now {@code hour} o'clock. */
    private static void pinLocalHour(int hour) {
        // Example: at 15 UTC, an hour of 12 gives an offset of -3, so the zone is GMT-03:00.
        int offset = hour - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Wraps the offset into -12..14: at 2 UTC, 23 gives 21, which becomes -3, a zone where it
        // is 23 o'clock on the previous day.
        offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        // %+03d always prints a sign and at least two digits, as in -03 or +09.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }
}
