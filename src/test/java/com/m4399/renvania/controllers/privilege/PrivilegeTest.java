/*
 * Drives a logged-in user's privilege page under Robolectric against a StandInServer. The setup
 * starts the main screen, logs in, taps the Mine tab's privilege row and keeps the opened
 * PrivilegePropActivity in page. Each test taps the stealth-ranking switch and checks what the
 * server received and how the row redraws. Two tests install a refusing answer with server.answer
 * before the request it should hit. The server and the main controller are shared fields that
 * teardown closes, the activity first and the server last.
 */
package com.m4399.renvania.controllers.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * A logged-in user's privileges, from the Mine tab: switching the stealth ranking on opens its settings, and a switch the server
 * refuses flips back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeTest {
    private StandInServer server;
    private PrivilegePropActivity page;
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws IOException {
        // The server must run before the main screen starts, since startToMain and logIn both take
        // it.
        server = StandInServer.startForTests();
        main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        AppScreens.tap(main.get().findViewById(R.id.rl_mine_privilege));
        // The tap on the privilege row does not build the page by itself: startNext takes the
        // activity that main asked to start and builds it against the server.
        page = AppScreens.startNext(main.get(), PrivilegePropActivity.class, server).get();
        AppScreens.pass(100);
    }

    @After
    public void stop() {
        // The activity is wound down before the server stops, so its lifecycle steps do not run
        // against a stopped server.
        main.pause().stop().destroy();
        server.stop();
    }

    private View view(int id) {
        // Gives null when the view is not shown, which the refusal test relies on for the settings
        // entry.
        return AppScreens.shown(page.getWindow().getDecorView(), id);
    }

    @Test
    public void theStealthRankingSwitchedOnOpensItsSettings() {
        // The page opens with the stealth ranking off: its label is listed and the switch is not
        // selected.
        assertTrue(AppScreens.texts(page.getWindow().getDecorView()).contains("隐身榜单"));
        assertFalse(view(R.id.iv_privilege_switch).isSelected());
        // the switch is seen, and its off and on states look apart
        ImageView toggle = (ImageView) view(R.id.iv_privilege_switch);
        // The drawable shown before the tap is kept so the identity check after it can prove the
        // on state draws something else.
        Drawable off = toggle.getDrawable().getCurrent();
        assertTrue(off != null && toggle.getGlobalVisibleRect(new Rect()));

        AppScreens.tap(view(R.id.iv_privilege_switch));
        AppScreens.settle(server, 3000);
        AppScreens.pass(100);
        // settle and pass must come before these checks, so the request has been answered and the
        // switch redrawn by the time they run.
        assertEquals("stealth_rank", server.lastRequest("privilege-open.html").param("key"));
        assertTrue(view(R.id.iv_privilege_switch).isSelected());
        assertTrue(((ImageView) view(R.id.iv_privilege_switch)).getDrawable().getCurrent() != off);

        // The entry's text is read from the view rather than written out, so tapping by text
        // follows whatever label the layout gives it.
        String entry = ((TextView) view(R.id.tv_rank_setting)).getText().toString();
        assertFalse(entry.isEmpty());
        AppScreens.tapText(page.getWindow().getDecorView(), entry);
        StealthRankSettingActivity setting = AppScreens.startNext(page, StealthRankSettingActivity.class, server).get();
        AppScreens.pass(100);
        List<String> hidden = AppScreens.texts(setting.getWindow().getDecorView());
        // The joined texts serve as the failure message, showing what the settings page listed
        // instead.
        assertTrue(hidden.toString(), hidden.contains("小明") && hidden.contains("隐身中"));
    }

    @Test
    public void aStealthChangeTheServerRefusesLeavesTheRowAsItWas() {
        // The switch is turned on with the default answers, so the settings entry exists before
        // any refusal is set.
        AppScreens.tap(view(R.id.iv_privilege_switch));
        AppScreens.settle(server, 3000);
        AppScreens.pass(100);
        AppScreens.tapText(page.getWindow().getDecorView(), ((TextView) view(R.id.tv_rank_setting)).getText().toString());
        StealthRankSettingActivity setting = AppScreens.startNext(page, StealthRankSettingActivity.class, server).get();
        AppScreens.pass(100);
        // The refusal goes in only after the settings page loaded, so it hits the stealth change
        // and not the requests that opened the page.
        server.answer("api.example/app/android/v3.9/privilege-setStealthRank.html", "{\"code\":91,\"message\":\"操作失败\",\"result\":{}}");
        AppScreens.tapText(setting.getWindow().getDecorView(), "隐身中");
        AppScreens.settle(server, 3000);
        AppScreens.pass(100);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // The entry tapped still reads as it did before the refused change.
        assertTrue(AppScreens.texts(setting.getWindow().getDecorView()).contains("隐身中"));
    }

    @Test
    public void aSwitchTheServerRefusesFlipsBack() {
        // Installed before the tap, so privilege-open itself is refused and the switch never stays
        // on.
        server.answer("api.example/app/android/v3.9/privilege-open.html", "{\"code\":91,\"message\":\"等级不足\",\"result\":{}}");
        AppScreens.tap(view(R.id.iv_privilege_switch));
        AppScreens.settle(server, 3000);
        AppScreens.pass(100);
        assertEquals("等级不足", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.iv_privilege_switch).isSelected());
        // With the switch back off, the settings entry is not shown at all.
        assertTrue(view(R.id.tv_rank_setting) == null);
    }
}
