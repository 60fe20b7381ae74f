package com.m4399.renvania.controllers.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.launch.LaunchActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** Job 16: the own personal page, opened by its link, and editing the signature on it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {
    private static final String INFO = "api.example/app/android/v3.9/user-info.html";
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
    public void theOwnPageOpensByItsLinkAndTheSignatureIsEdited() throws IOException {
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());

        // The link opens the launch screen, which hands it to the running (single task) main screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://personal?uid=10001"))
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        AppScreens.settle(server, 5000);
        AppScreens.pass(3000);
        main.newIntent(org.robolectric.Shadows.shadowOf(launch).getNextStartedActivity());
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();

        assertEquals("10001", server.lastRequest("user-info.html").param("uid"));
        assertEquals("游拍用户", ((TextView) page.findViewById(R.id.tv_user_nick)).getText().toString());
        assertTrue(page.findViewById(R.id.ll_operate).isShown());

        AppScreens.tap(page.findViewById(R.id.iv_signature));
        EditSignatureActivity edit = AppScreens.startNext(page, EditSignatureActivity.class, server).get();
        ((EditText) edit.findViewById(R.id.et_signature)).setText("今天也在录游戏");
        // the server's profile once it has taken the change, which the page loads again
        server.answer(INFO, new String(StandInServer.class.getResourceAsStream("/answers/" + INFO).readAllBytes(),
                StandardCharsets.UTF_8).replace("喜欢玩游戏", "今天也在录游戏"));
        AppScreens.tap(edit.findViewById(R.id.tv_tb_custom));
        AppScreens.settle(server, 5000);

        assertEquals("今天也在录游戏", server.lastRequest("user-modify.html").param("sign"));
        assertTrue(edit.isFinishing());
        assertEquals("今天也在录游戏", ((TextView) page.findViewById(R.id.tv_signature)).getText().toString());
    }
}
