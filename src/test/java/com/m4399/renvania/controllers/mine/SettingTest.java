/*
 * Starts the app as a visitor before each test, seeds the image disk cache with a 2048-byte file,
 * and opens Settings from the Mine tab. The tests cover clearing the cache, how a row's title and
 * value are laid out, About's texts, the title bar's back, live reminders for a visitor and for a
 * logged-in user, the network diagnosis log, and the account page's marks and rows. tearDown takes
 * the main activity through pause, stop and destroy before stopping the server.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.live.LiveRemindSettingActivity;
import com.m4399.renvania.view.MenuItemView;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.media.im.network.NetworkDiagnoseActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.controller.OpeHostActivity;
import stubs.server.StandInServer;

/**
 * The Mine tab's settings row opens the settings; clearing the data cache asks first, then
 * empties the image cache and shows its new size; the rows and About are readable, under a title
 * bar whose back closes the page; the live reminders list the anchors whose reminders a logged-in
 * user switches.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private StandInServer server;
    private SettingActivity setting;
    /**
     * The controller is kept rather than only its activity, because tearDown drives the lifecycle
     * through it and some tests log in with its activity.
     */
    private ActivityController<MainActivity> started;

    @Before
    public void start() throws IOException {
        server = StandInServer.startForTests();
        started = AppScreens.startToMain(server, false);
        MainActivity main = started.get();
        // pictures seen before (Glide, a singleton, may still write to an earlier test's app)
        File images = new File(main.getCacheDir(), "image_manager_disk_cache");
        images.mkdirs();
        // The seeded 2048 bytes give the cache a nonzero size, so the first clear has something to
        // remove; without them the first tap would get the empty message.
        Files.write(new File(images, "seen.0").toPath(), new byte[2048]);
        AppScreens.tap(main.findViewById(R.id.btn_mine));
        AppScreens.tap(main.findViewById(R.id.rl_mine_setting));
        setting = AppScreens.startNext(main, SettingActivity.class, server).get();
    }

    @After
    public void stop() {
        started.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void clearingTheCacheAsksThenEmptiesIt() {
        MenuItemView clearCache = setting.findViewById(R.id.menu_clear_cache);
        assertTrue(AppScreens.texts(clearCache).contains(setting.getString(R.string.setting_clear_cache)));
        // 0.0B is what the row shows for an empty cache, so this checks that the seeded file was
        // counted.
        assertFalse("0.0B".equals(clearCache.getContent()));
        AppScreens.tap(clearCache);
        Dialog confirm = AppScreens.latestDialog();
        assertTrue(confirm.isShowing());
        AppScreens.tap(confirm.findViewById(R.id.btn_confirm));
        AppScreens.settle(server, 3000);
        // After confirming, settle gives the clearing time to finish before the toast and the new
        // size are read.
        assertEquals(setting.getString(R.string.cache_clean), ShadowToast.getTextOfLatestToast());
        assertEquals("0.0B", clearCache.getContent());

        // A second tap on the now empty cache is answered with cache_clean_empty.
        AppScreens.tap(clearCache);
        assertEquals(setting.getString(R.string.cache_clean_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titlesAndValuesStandApartAndAboutShowsEachTextOnce() {
        MenuItemView clearCache = setting.findViewById(R.id.menu_clear_cache);
        Rect title = new Rect();
        Rect value = new Rect();
        AppScreens.withText(clearCache, setting.getString(R.string.setting_clear_cache)).getGlobalVisibleRect(title);
        assertTrue(clearCache.getContentView().getGlobalVisibleRect(value));
        // The title's and the value's visible screen rectangles must not overlap; both rectangles
        // are printed on failure.
        assertFalse(title + " " + value, Rect.intersects(title, value));

        AppScreens.tap(setting.findViewById(R.id.menu_about));
        AboutActivity about = AppScreens.startNext(setting, AboutActivity.class, server).get();
        List<String> texts = AppScreens.texts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Copyright 示例公司"));
        // A set as large as the list means no text appears twice on the About page.
        assertEquals(texts.toString(), new HashSet<>(texts).size(), texts.size());

        TitleBar bar = setting.findViewById(R.id.title_bar);
        assertEquals("设置", bar.getTitle());
        AppScreens.tap(bar.findViewById(R.id.btn_back));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void liveRemindersAskALoggedOutUserToLogIn() {
        AppScreens.tap(setting.findViewById(R.id.menu_live_remind));
        AppScreens.settle(server, 3000);
        // A visitor's tap starts the account SDK's host activity instead of the reminder list.
        assertEquals(OpeHostActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUsersLiveRemindersListTheAnchorsToSwitch() {
        AppScreens.logIn(server, started.get());
        AppScreens.tap(setting.findViewById(R.id.menu_live_remind));
        LiveRemindSettingActivity reminders = AppScreens.startNext(setting, LiveRemindSettingActivity.class, server).get();
        View screen = reminders.getWindow().getDecorView();
        assertTrue(AppScreens.texts(screen).toString(), AppScreens.texts(screen).contains("游拍用户"));

        AppScreens.tap(AppScreens.shown(screen, R.id.tb_live_remind_switch));
        AppScreens.settle(server, 3000);
        // Toggling the first shown switch posts to tvRemind-status with anchorUid 10001 and status
        // 0.
        StandInServer.Request remind = server.lastRequest("tvRemind-status.html");
        assertEquals("10001", remind.param("anchorUid"));
        assertEquals("0", remind.param("status"));
    }

    @Test
    public void theNetworkDiagnosisChecksTheLiveServersAndTheChat() {
        AppScreens.tap(setting.findViewById(R.id.menu_network_diagnose));
        NetworkDiagnoseActivity diagnosis = AppScreens.startNext(setting, NetworkDiagnoseActivity.class, server).get();
        AppScreens.tap(diagnosis.findViewById(R.id.btn_start_network_diagnose));
        TextView result = diagnosis.findViewById(R.id.tv_diagnose_info);
        // The loop polls at most 100 times, settling 200 each time, until the log holds 网络检测结束. A
        // diagnosis that never ends therefore fails the assertion instead of hanging.
        for (int i = 0; i < 100 && !result.getText().toString().contains("网络检测结束"); i++) {
            AppScreens.settle(server, 200);
        }
        String log = result.getText().toString();
        // the domains and the chat server that network.html names
        assertTrue(log, log.contains("开始诊断 mapi.liveapp.example") && log.contains("订阅成功"));
    }

    @Test
    public void aVerifiedRealNameAndBankCardShowASmallMarkBesideTheirValuesAndTheAccountRowsOpenTheirPages() {
        AppScreens.logIn(server, started.get());
        AppScreens.tap(setting.findViewById(R.id.menu_account));
        AccountSettingActivity account = AppScreens.startNext(setting, AccountSettingActivity.class, server).get();
        for (int id : new int[]{R.id.menu_real_name_auth, R.id.menu_bind_bank_card}) {
            TextView value = ((MenuItemView) account.findViewById(id)).getContentView();
            // getCompoundDrawables returns left, top, right and bottom, so index 2 is the mark
            // drawn after the value's text.
            Drawable mark = value.getCompoundDrawables()[2];
            assertTrue(value.getText().length() > 0 && mark != null);
            // The mark's bounds must be no taller than one line of the value, which keeps it a
            // small mark beside the text.
            assertTrue(mark.getBounds().height() + " > " + value.getLineHeight(), mark.getBounds().height() <= value.getLineHeight());
        }
        for (String row : new String[]{"修改密码", "密码安全", "绑定银行卡", "帐户注销"}) {
            AppScreens.tapText(account.getWindow().getDecorView(), row);
            // The row's title is the failure message, so a failure names the row that did not open
            // ActiveDetailPageActivity.
            assertEquals(row, ActiveDetailPageActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
