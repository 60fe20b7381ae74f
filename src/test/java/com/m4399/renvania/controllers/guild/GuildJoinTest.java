package com.m4399.renvania.controllers.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** Job 20: a visitor opens the guild on another user's page and applies to join it. */
@RunWith(RobolectricTestRunner.class)
public class GuildJoinTest {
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
    public void theGuildOnAUsersPageTakesAnApplication() {
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        AppScreens.openLink(server, main, "exampleapp://personal?uid=2002");
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
        AppScreens.tap(page.findViewById(R.id.menu_guild));

        GuildDataPageActivity guild = AppScreens.startNext(page, GuildDataPageActivity.class, server).get();
        assertEquals("3001", server.lastRequest("group-groupHome.html").param("group_id"));
        assertEquals("游拍公会", ((TextView) guild.findViewById(R.id.tv_guild_name)).getText().toString());
        Button confirm = guild.findViewById(R.id.btn_confirm);
        assertEquals("申请加入", confirm.getText().toString());
        AppScreens.tap(confirm);
        AppScreens.settle(server, 5000);

        assertEquals("3001", server.lastRequest("group-apply.html").param("group_id"));
        assertEquals("等待同意", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
    }
}
