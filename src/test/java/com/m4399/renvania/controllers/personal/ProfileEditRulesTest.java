/*
 * Tests of the profile rules, each starting from a signed-in main screen that setUp builds against
 * a fresh StandInServer. The signature editor must refuse blank and unchanged text without sending
 * anything, and it must stay open when the server refuses a change. A page of another uid must
 * show report and user controls in place of the edit ones. The profile editor, opened through the
 * protocol router after a failed profile load, must stay open when its signature row is tapped.
 */
package com.m4399.renvania.controllers.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.util.ProtocolRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The profile rules: what the signature editor refuses, and what a visitor's page offers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditRulesTest {
    private StandInServer server;
    /**
     * Kept so that openPage and the router test both start from the signed-in main screen.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens a personal page the way a link does, through the main screen, and returns the activity
     * that the link started.
     */
    private PersonalActivity openPage(String uid) {
        AppScreens.openLink(server, main, "exampleapp://personal?uid=" + uid);
        return AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
    }

    private void save(EditSignatureActivity edit, String text) throws InterruptedException {
        Thread.sleep(1000); // the save button takes one tap a second, by the wall clock
        ((EditText) edit.findViewById(R.id.et_signature)).setText(text);
        AppScreens.tap(edit.findViewById(R.id.tv_tb_custom));
        // The tap's request, if any, is settled before the caller reads the toast or the recorded
        // requests.
        AppScreens.settle(server, 3000);
    }

    @Test
    public void anEmptyUnchangedOrRefusedSignatureKeepsTheEditorOpen() throws InterruptedException {
        PersonalActivity page = openPage("10001");
        AppScreens.tap(page.findViewById(R.id.iv_signature));
        EditSignatureActivity edit = AppScreens.startNext(page, EditSignatureActivity.class, server).get();

        // Whitespace only is refused like empty text.
        save(edit, "  ");
        assertEquals("签名不能为空哦~", ShadowToast.getTextOfLatestToast());
        // "喜欢玩游戏" is the signature in the server's default profile, so this counts as unchanged.
        save(edit, "喜欢玩游戏");
        assertEquals("和之前签名一样哦~", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server: no user-modify request was recorded at all.
        assertNull(server.lastRequest("user-modify.html"));

        // A refusal with code 91; the toast shows the server's own message.
        server.answer("api.example/app/android/v3.9/user-modify.html", "{\"code\":91,\"message\":\"签名含有敏感词\",\"result\":{}}");
        save(edit, "新的签名");
        assertEquals("签名含有敏感词", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the editor open for another try.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void anotherUsersPageOffersReportingInsteadOfEditing() {
        PersonalActivity page = openPage("10002");
        // For uid 10002 the own-page controls are hidden while report and user operations are
        // shown.
        assertFalse(page.findViewById(R.id.ll_operate).isShown());
        assertFalse(page.findViewById(R.id.iv_signature).isShown());
        assertTrue(page.findViewById(R.id.iv_report).isShown());
        assertTrue(page.findViewById(R.id.ll_user_operate).isShown());
    }

    @Test
    public void theSignatureRowOfAnEditorWhoseProfileDidNotLoadKeepsTheEditorOpen() {
        // The profile load fails (code 99) before the editor opens, so the editor has no loaded
        // profile when its signature row is tapped.
        server.answer("api.example/app/android/v3.9/user-info.html", "{\"code\":99,\"message\":\"系统繁忙\",\"result\":{}}");
        // The router opens the profile editor straight from a protocol URI, with no personal page
        // in between.
        ProtocolRouter.dispatch(main.get(), Uri.parse("protocol://toPersonalInfo"));
        EditInfoActivity info = AppScreens.startNext(main.get(), EditInfoActivity.class, server).get();
        AppScreens.tap(info.findViewById(R.id.rl_edit_signature));
        assertFalse(info.isFinishing());
    }
}
