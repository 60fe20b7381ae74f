/*
 * Checks that guild screens keep the right state when the server refuses or fails, with the same
 * per-test server setup as GuildJoinTest. Each test installs a refusing answer or a failing
 * handler before the screen starts. It then checks the button, a toast, a dialog or how many
 * requests reached the server.
 */
package com.m4399.renvania.controllers.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.GuildAnnounce;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The guild rules: an application to a guild that has filled up meanwhile, an announcement edit that the server refuses, a Lucky Fish pool that fails to load. */
@RunWith(RobolectricTestRunner.class)
public class GuildRulesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFullGuildRefusesTheApplication() {
        // The apply answer carries code 92 instead of the 100 the other answers use; the page must
        // turn it into a disabled full label and a toast.
        server.answer("api.example/app/android/v3.9/group-apply.html", "{\"code\":92,\"message\":\"\",\"result\":{}}");
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        AppScreens.openLink(server, main, "exampleapp://personal?uid=2002");
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
        AppScreens.tap(page.findViewById(R.id.menu_guild));
        GuildDataPageActivity guild = AppScreens.startNext(page, GuildDataPageActivity.class, server).get();
        Button confirm = guild.findViewById(R.id.btn_confirm);
        AppScreens.tap(confirm);
        AppScreens.settle(server, 5000);

        assertEquals("已满员", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
        assertEquals("该公会已满员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedAnnouncementEditStillWarnsBeforeLeaving() {
        server.answer("api.example/app/android/v3.9/group-adset.html", "{\"code\":93,\"message\":\"公告发布失败\",\"result\":{}}");
        GuildAnnounce announce = new GuildAnnounce();
        announce.setId("501");
        announce.setGuildId("3001");
        announce.setTitle("周末开黑");
        announce.setContent("周六晚八点集合");
        // The edit page is built straight from an intent holding the announcement, with no login
        // or navigation; setup() takes it through create, start and resume.
        GuildAnnounceEditActivity edit = Robolectric.buildActivity(GuildAnnounceEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuildAnnounceEditActivity.class)
                        .putExtra(GuildAnnounceEditActivity.EXTRA_ANNOUNCE, announce)).setup().get();
        ((EditText) edit.findViewById(R.id.et_title)).setText("周日开黑");
        AppScreens.tap(edit.findViewById(R.id.tv_tb_custom));
        AppScreens.settle(server, 5000);
        // The title param proves the save was sent with the edited title before the server refused
        // it with code 93.
        assertEquals("周日开黑", server.lastRequest("group-adset.html").param("title"));

        edit.onBackPressed();
        // After the refusal the edit counts as unsaved: back must leave the page open and show a
        // dialog instead.
        assertFalse(edit.isFinishing());
        assertTrue(AppScreens.latestDialog().isShowing());
    }

    @Test
    public void aLuckyFishPoolThatFailsToLoadOffersARetry() throws IOException {
        // Every pool request gets a 500 with an empty body, so the pool page loads into its error
        // state.
        server.handle("api.example/app/android/v3.9/groupPool.html", exchange -> StandInServer.send(exchange, 500, "text/plain", new byte[0]));
        View pool = GuildJoinTest.openLuckyFishPoolAsMember(server).getWindow().getDecorView();

        // Counts the pool requests made while opening, so the retry tap is checked to add exactly
        // one more.
        long asked = server.requests().stream().filter(r -> r.path.endsWith("groupPool.html")).count();
        AppScreens.tapText(pool, "网络异常，点击刷新");
        AppScreens.settle(server, 5000);
        assertEquals(asked + 1, server.requests().stream().filter(r -> r.path.endsWith("groupPool.html")).count());
    }
}
