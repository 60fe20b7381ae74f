package com.m4399.renvania.controllers.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.guild.GuildDataPageActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Personal pages, opened by their links: editing the own signature; following, chatting with and the guild of another user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalPageTest {
    /**
     * Server key of the profile request; the same path under /answers/ on the classpath holds the
     * default answer that the first test reads and rewrites.
     */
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

        AppScreens.openLink(server, main, "exampleapp://personal?uid=10001");
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();

        // The page asks for the profile of the uid in the link, so the recorded request must carry
        // 10001.
        assertEquals("10001", server.lastRequest("user-info.html").param("uid"));
        assertEquals("游拍用户", ((TextView) page.findViewById(R.id.tv_user_nick)).getText().toString());
        // The edit and signature controls are expected only on the own page; ProfileEditRulesTest
        // checks that they are hidden for uid 10002.
        assertOnScreen(page.findViewById(R.id.ll_operate));
        assertOnScreen(page.findViewById(R.id.iv_signature));
        AppScreens.tap(page.findViewById(R.id.ll_operate));
        // the profile editor's rows are on screen with their names, and the nick's row opens its editor
        EditInfoActivity info = AppScreens.startNext(page, EditInfoActivity.class, server).get();
        AppScreens.tapText(info.getWindow().getDecorView(), "昵称");
        // Only the started intent is checked here; the nick editor itself is never run.
        assertEquals(EditNickNameActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The tap goes to the personal page, not the profile editor, since both activities are
        // still alive.
        AppScreens.tap(page.findViewById(R.id.iv_signature));
        EditSignatureActivity edit = AppScreens.startNext(page, EditSignatureActivity.class, server).get();
        ((EditText) edit.findViewById(R.id.et_signature)).setText("今天也在录游戏");
        // the server's profile once it has taken the change, which the page loads again
        server.answer(INFO, new String(StandInServer.class.getResourceAsStream("/answers/" + INFO).readAllBytes(),
                StandardCharsets.UTF_8).replace("喜欢玩游戏", "今天也在录游戏"));
        // The answer was replaced before this tap, so the profile that the page loads again after
        // the save carries the new text in place of "喜欢玩游戏", which is what the signature field is
        // checked for below.
        AppScreens.tap(edit.findViewById(R.id.tv_tb_custom));
        AppScreens.settle(server, 5000);

        // The saved text goes to the server under the parameter "sign".
        assertEquals("今天也在录游戏", server.lastRequest("user-modify.html").param("sign"));
        // A save the server accepts finishes the editor; in ProfileEditRulesTest a refused save
        // keeps it open.
        assertTrue(edit.isFinishing());
        assertEquals("今天也在录游戏", ((TextView) page.findViewById(R.id.tv_signature)).getText().toString());

        // scrolled up, the collapsed bar shows the edit button over its white cover
        swipeUp(page.getWindow().getDecorView());
        View root = page.getWindow().getDecorView();
        // The decor view is drawn into an ARGB_8888 bitmap of its own size so that single pixels
        // can be read back.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        Rect icon = new Rect();
        // getGlobalVisibleRect gives the icon's rectangle in the drawn window's coordinates, so
        // its centre indexes the bitmap directly; it returns false if no part of the icon is
        // visible.
        assertTrue(page.findViewById(R.id.iv_operate_ic).getGlobalVisibleRect(icon));
        // This fails only when the centre pixel is exactly opaque white, as it would be if the
        // white cover lay over the icon.
        assertTrue(Color.WHITE != screen.getPixel(icon.centerX(), icon.centerY()));
    }

    @Test
    public void anotherUsersPageFollowsChatsAndOpensTheGuild() {
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        // uid 2002 is not the signed-in user, so the page offers follow and chat instead of the
        // edit controls.
        AppScreens.openLink(server, main, "exampleapp://personal?uid=2002");
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
        View root = page.getWindow().getDecorView();

        assertOnScreen(page.findViewById(R.id.ll_follow));
        assertOnScreen(page.findViewById(R.id.ll_chat));
        AppScreens.tap(page.findViewById(R.id.ll_follow));
        AppScreens.settle(server, 5000);
        // The follow request names the page's user as follow_uid.
        assertEquals("2002", server.lastRequest("Follow-followAndRemind.html").param("follow_uid"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        AppScreens.tapText(root, "私信");
        // getNextStartedActivity removes the intent from the shadow's queue, so later reads see
        // only activities started after this one.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2002", chat.getStringExtra("uid"));

        // the guild entry is on the info page, below the header
        AppScreens.tapText(root, "资料");
        ViewPager pages = page.findViewById(R.id.personal_pager);
        // The tap on "资料" must leave the pager on item 0; the next line requires some part of the
        // pager to be visible.
        assertEquals(0, pages.getCurrentItem());
        assertTrue(pages.getGlobalVisibleRect(new Rect()));
        AppScreens.tap(page.findViewById(R.id.menu_guild));
        Intent guild = shadowOf(page).getNextStartedActivity();
        assertEquals(GuildDataPageActivity.class.getName(), guild.getComponent().getClassName());
        // The guild page receives the guild id as a string extra.
        assertEquals("3001", guild.getStringExtra("guildId"));
        // the info page scrolls up to its rank entries
        swipeUp(root);
        // The rank entry has to be scrolled fully into view by the swipe; assertOnScreen fails if
        // any part of it is clipped.
        assertOnScreen(page.findViewById(R.id.menu_live_rank));
        AppScreens.tap(page.findViewById(R.id.menu_live_rank));
        assertEquals(ActiveDetailPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger drawn up the middle of the screen, once the screen has been drawn (a pager's scroll moves on as it is). */
    private static void swipeUp(View root) {
        AppScreens.pass(1000);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        long start = SystemClock.uptimeMillis();
        // Every event shares the down time start, which marks them as one gesture; the finger goes
        // down at (160, 400).
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 160, 400, 0));
        for (int i = 1; i <= 10; i++) {
            AppScreens.pass(16);
            // Each step moves 30 px up and 16 ms later: at i = 10 the finger is at y = 400 - 300 =
            // 100, 160 ms after the down.
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + 16 * i, MotionEvent.ACTION_MOVE, 160, 400 - 30 * i, 0));
        }
        // The lift is at the last move's point, y = 100, at 200 ms, so the whole gesture covers
        // 300 px upward.
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, 160, 100, 0));
        AppScreens.pass(500);
    }

    /** The view shows whole on the screen, at a size that a finger can tap. */
    private static void assertOnScreen(View view) {
        Rect rect = new Rect();
        // isShown needs the view and every ancestor to be visible; getGlobalVisibleRect needs some
        // part of it to be on screen.
        assertTrue(view.isShown() && view.getGlobalVisibleRect(rect));
        // Comparing the visible size with the full size rejects a partly clipped view: a 100 x 48
        // view half scrolled off gives "100x48" against "100x24".
        assertEquals(view.getWidth() + "x" + view.getHeight(), rect.width() + "x" + rect.height());
        // The visible height must be at least 16 dp: 16 px at density 1.0, 32 px at 2.0.
        assertTrue(rect.height() >= 16 * view.getResources().getDisplayMetrics().density);
    }
}
