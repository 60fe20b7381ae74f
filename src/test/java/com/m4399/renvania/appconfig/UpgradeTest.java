/*
 * Checks the app upgrade from end to end under Robolectric. Each test gets its own StandInServer
 * whose upgrade path answers with version 3.9.5.1. The test starts the main screen through
 * AppScreens.startToMain and reads the upgrade dialog that this start raises through
 * AppScreens.latestDialog. Tapping the dialog's right button starts the download, and
 * AppScreens.settle lets the server and the app run until the download, the MD5 check or the
 * hand-off to the installer has happened. A test that needs another answer (a forced upgrade,
 * another digest) calls answerUpgrade again before the main screen starts. The storage test
 * shrinks the free space after the start and before the tap.
 */
package com.m4399.renvania.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The app upgrade that the main screen checks for at its start, and the download
 * and installation library that fetches, checks and installs the new version's APK.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * The request path that the server answers with the upgrade JSON. It is package-visible and
     * static, as the answerUpgrade helpers are.
     */
    static final String UPGRADE = "api.example/service/android/v1.0/app-upgradeWithPlugin.html";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so an answer one test sets is gone by the next.
        server = StandInServer.startForTests();
        // Gives every test an upgrade that is not forced. A test that wants another answer calls
        // answerUpgrade again before it starts the main screen.
        answerUpgrade(server, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A newer version 3.9.5.1 (600) with the stand-in's APK; forced when {@code forceUp} is 1. */
    static void answerUpgrade(StandInServer server, int forceUp) {
        // The default digest is the one these tests give for the APK served at downurl.
        answerUpgrade(server, forceUp, "786b941280a101dd87ef61699a6f7176");
    }

    /** The same with the APK's MD5 as the server gives it ({@code md5}). */
    static void answerUpgrade(StandInServer server, int forceUp, String md5) {
        // Sends code 100 with a single upgrade object. downurl is built on server.baseUrl(), so
        // the APK download also goes to this server, where lastRequest("sample.apk") can see it.
        // applog is the text that the dialog's message view must show.
        server.answer(UPGRADE, "{\"code\":100,\"message\":\"\",\"result\":{\"upgrade\":{\"version\":\"3.9.5.1\",\"versioncode\":600,"
                + "\"stable\":true,\"forceUp\":" + forceUp + ",\"applog\":\"修复了一些问题\",\"size_byte\":49590,"
                + "\"md5_file\":\"" + md5 + "\",\"downurl\":\"" + server.baseUrl() + "/cdn.downloads.example/apk/sample.apk\"}}}");
    }

    @Test
    public void theMainScreenOffersTheNewerVersionTheServerNames() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        Dialog dialog = AppScreens.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.app_upgrade_new_version, "3.9.5.1"), text(dialog, R.id.tv_dialog_title));
        assertEquals("修复了一些问题", text(dialog, R.id.tv_dialog_msg));
        assertEquals(main.getString(R.string.app_upgrade_later), text(dialog, R.id.btn_dialog_horizontal_left));
        // Besides the dialog, the start also makes the iv_remind_mine view visible on the main
        // screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_remind_mine).getVisibility());
    }

    @Test
    public void upgradingDownloadsTheApkAndHandsItToTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // the device's package installer
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_INSTALL_PACKAGE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        AppScreens.startToMain(server, false);
        Dialog dialog = AppScreens.latestDialog();
        // The right button accepts the upgrade; the download starts from here.
        AppScreens.tap(dialog.findViewById(R.id.btn_dialog_horizontal_right));
        // Up to ten seconds for the APK to download and for the app to start the installer.
        AppScreens.settle(server, 10000);

        assertNotNull(server.lastRequest("sample.apk"));
        Intent install;
        // Skips any other activity starts queued on the application. If the queue runs out,
        // install is null and the next line fails the test.
        do {
            install = shadowOf(app).getNextStartedActivity();
        } while (install != null && !Intent.ACTION_INSTALL_PACKAGE.equals(install.getAction()));
        // The installer gets the downloaded file itself; its path is the failure message.
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith(".apk"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anApkThatFailsItsMd5CheckEndsTheDownloadWithARetry() {
        // Answers with another digest, so the server's MD5 no longer agrees with the downloaded
        // file and the check fails.
        answerUpgrade(server, 0, "00000000000000000000000000000000");
        AppScreens.startToMain(server, false);
        Dialog dialog = AppScreens.latestDialog();
        AppScreens.tap(dialog.findViewById(R.id.btn_dialog_horizontal_right));
        AppScreens.settle(server, 10000);

        // The mismatch sends a check request to the server's version-checkMd5 path.
        assertNotNull(server.lastRequest("version-checkMd5.html"));
        // Instead of closing, the dialog turns its right button into the failed label and leaves
        // it enabled, so the user can try again.
        assertEquals(dialog.getContext().getString(R.string.app_upgrade_failed), text(dialog, R.id.btn_dialog_horizontal_right));
        assertTrue(dialog.findViewById(R.id.btn_dialog_horizontal_right).isEnabled());
    }

    @Test
    public void aForcedUpgradeCanNotBePutOff() {
        answerUpgrade(server, 1);
        AppScreens.startToMain(server, false);
        Dialog dialog = AppScreens.latestDialog();
        assertTrue(dialog.isShowing());
        // A forced upgrade hides the put-off button, and the dialog cannot be cancelled by back or
        // by an outside touch.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_horizontal_left).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void withoutRoomOnTheDeviceTheUpgradeIsNotDownloaded() {
        AppScreens.startToMain(server, false);
        Application app = RuntimeEnvironment.getApplication();
        // Registers 100000 blocks with zero free and zero available, on both external storage and
        // the cache directory, so the library finds no room wherever it looks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 0, 0);
        ShadowStatFs.registerStats(app.getCacheDir(), 100_000, 0, 0);
        // The tap comes after the main screen has started, so the start itself runs with normal
        // storage.
        AppScreens.tap(AppScreens.latestDialog().findViewById(R.id.btn_dialog_horizontal_right));
        AppScreens.settle(server, 3000);

        // The refusal is a toast with the library's own string, not the app's.
        assertEquals(app.getString(com.ralterix.R.string.no_free_space), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("sample.apk"));
    }

    /**
     * Reads a dialog view's text. A missing id or a view that is not a TextView ends the test with
     * an exception.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
