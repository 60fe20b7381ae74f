/*
 * Drives a visitor's and a member's guild journeys through the real screens under Robolectric,
 * against a local StandInServer that setUp starts and tearDown stops around every test. Each
 * journey logs in and reaches the guild either from another user's page, opened by deep link,
 * through its guild menu, or through search. It then checks the views together with the parameters
 * of the requests the server recorded. Tests that need different data rewrite a default answer
 * before the app starts, so the very first request already sees it. The member path is a static
 * helper that GuildRulesTest also calls.
 */
package com.m4399.renvania.controllers.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.search.SearchActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/**
 * A visitor applies to join a guild, from another user's page or from a found guild's row; a member
 * enters the guild's home and throws hebi into its lucky fish pool.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildJoinTest {
    /**
     * Assigned before each test and stopped after it; tests install their answers on it before
     * starting any screen.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, so the server is stopped every time.
        server.stop();
    }

    @Test
    public void theGuildOnAUsersPageTakesAnApplication() {
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        AppScreens.openLink(server, main, "exampleapp://personal?uid=2002");
        // startNext is handed the page that launched the next one and the class expected; get() on
        // its result is that new page.
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
        AppScreens.tap(page.findViewById(R.id.menu_guild));

        GuildDataPageActivity guild = AppScreens.startNext(page, GuildDataPageActivity.class, server).get();
        // The guild page fetches its home by guild id 3001, the same id the apply request must
        // carry later.
        assertEquals("3001", server.lastRequest("group-groupHome.html").param("group_id"));
        assertEquals("游拍公会", ((TextView) guild.findViewById(R.id.tv_guild_name)).getText().toString());
        Button confirm = guild.findViewById(R.id.btn_confirm);
        assertEquals("申请加入", confirm.getText().toString());
        // the button is on screen, below the guild's profile
        AppScreens.tapText(guild.getWindow().getDecorView(), "申请加入");
        // Lets the apply request reach the server and its answer come back to the page before
        // anything is checked.
        AppScreens.settle(server, 5000);

        assertEquals("3001", server.lastRequest("group-apply.html").param("group_id"));
        // The Button read before the tap is checked again, so the page must relabel and disable
        // that same view after a successful apply.
        assertEquals("等待同意", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void theGuildsPageListsWhatItAsksOfApplicants() throws IOException {
        String home = "api.example/app/android/v3.9/group-groupHome.html";
        // Serves the default home answer from test resources with a require list spliced in just
        // before the apply_status key; if that key text were missing, replace would change nothing
        // and the page would get no requirement.
        server.answer(home, new String(StandInServer.class.getResourceAsStream("/answers/" + home).readAllBytes(),
                StandardCharsets.UTF_8).replace("\"apply_status\"", "\"require\":[\"等级5级以上\"],\"apply_status\""));
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        AppScreens.openLink(server, main, "exampleapp://personal?uid=2002");
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
        AppScreens.tap(page.findViewById(R.id.menu_guild));

        View guild = AppScreens.startNext(page, GuildDataPageActivity.class, server).get().getWindow().getDecorView();
        // The failure message is every text on the page, so a missing requirement line shows what
        // was there instead.
        assertNotNull(AppScreens.texts(guild).toString(), AppScreens.withText(guild, "等级5级以上"));
    }

    @Test
    public void aGuildFoundBySearchIsJoinedFromItsRow() {
        // The search overview lists guild 3001 with more results flagged; the full guild list
        // answer repeats it with full and apply_status both 0, and its row must then offer the
        // join button.
        server.answer("api.example/app/android/v3.9/search-word.html", "{\"code\":100,\"message\":\"\",\"result\":{\"group\":"
                + "{\"count\":1,\"more\":true,\"groups\":[{\"id\":\"3001\",\"name\":\"游拍公会\",\"desc\":\"一起打游戏\"}]}}}");
        server.answer("api.example/app/android/v3.9/group-Search.html", "{\"code\":100,\"message\":\"\",\"result\":{\"more\":false,"
                + "\"groups\":[{\"group_id\":\"3001\",\"name\":\"游拍公会\",\"desc\":\"一起打游戏\",\"full\":0,\"apply_status\":0}]}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_hot));
        AppScreens.tap(main.findViewById(R.id.title_search_bar).findViewById(R.id.ll_search));
        SearchActivity search = AppScreens.startNext(main, SearchActivity.class, server).get();
        ((EditText) search.findViewById(R.id.et_search)).setText("公会");
        AppScreens.tap(search.findViewById(R.id.tv_search));
        AppScreens.settle(server, 10000);
        AppScreens.tap(search.findViewById(R.id.tv_guild_more));
        View guilds = AppScreens.startNext(search, GuildSearchActivity.class, server).get().getWindow().getDecorView();

        // The row's join button applies for guild 3001, and the row itself then shows the waiting
        // label.
        AppScreens.tapText(guilds, "加入");
        AppScreens.settle(server, 5000);
        assertEquals("3001", server.lastRequest("group-apply.html").param("group_id"));
        assertNotNull(AppScreens.withText(guilds, "等待同意"));
    }

    @Test
    public void aMemberThrowsHebiIntoTheGuildsLuckyFishPool() throws IOException {
        LuckyFishActivity fish = openLuckyFishPoolAsMember(server);
        View pool = fish.getWindow().getDecorView();
        assertNotNull(AppScreens.texts(pool).toString(), AppScreens.withText(pool, "300"));
        // One throw sends hb_num 10, and afterwards the button offers 20 instead.
        AppScreens.tapText(pool, "投 10 盒币");
        AppScreens.settle(server, 5000);
        assertEquals("10", server.lastRequest("groupPool-throw.html").param("hb_num"));
        // the throw plays its animation from the app's assets
        assertNotNull(((LottieAnimationView) fish.findViewById(R.id.view_throw_out)).getComposition());
        assertNotNull(AppScreens.texts(pool).toString(), AppScreens.withText(pool, "投 20 盒币"));
        // the records list the last round's gains below the pool's hebi
        AppScreens.tap(fish.findViewById(R.id.iv_record));
        AppScreens.settle(server, 3000);
        View records = AppScreens.latestDialog().getWindow().getDecorView();
        assertNotNull(AppScreens.texts(records).toString(), AppScreens.withText(records, "获得120盒币"));
    }

    /** A member logs in, opens the guild from another user's page, enters its home and taps its lucky fish pool. */
    static LuckyFishActivity openLuckyFishPoolAsMember(StandInServer server) throws IOException {
        String home = "api.example/app/android/v3.9/group-groupHome.html";
        // Flips apply_status from 0 to 1 in the default home answer so the guild page offers
        // entering the guild instead of applying; the text must match the file exactly, with no
        // space after the colon.
        server.answer(home, new String(StandInServer.class.getResourceAsStream("/answers/" + home).readAllBytes(),
                StandardCharsets.UTF_8).replace("\"apply_status\":0", "\"apply_status\":1"));
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        AppScreens.openLink(server, main, "exampleapp://personal?uid=2002");
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
        AppScreens.tap(page.findViewById(R.id.menu_guild));
        GuildDataPageActivity guild = AppScreens.startNext(page, GuildDataPageActivity.class, server).get();
        AppScreens.tapText(guild.getWindow().getDecorView(), "进入公会");
        GuildHomeActivity guildHome = AppScreens.startNext(guild, GuildHomeActivity.class, server).get();
        AppScreens.tapText(guildHome.getWindow().getDecorView(), "锦鲤池");
        // The helper never touches the pool's own answer, so a caller may install a pool handler
        // before calling it.
        return AppScreens.startNext(guildHome, LuckyFishActivity.class, server).get();
    }
}
