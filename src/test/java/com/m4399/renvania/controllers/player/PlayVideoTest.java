/*
 * Robolectric tests of the video page on a 360 x 640 dp xhdpi screen, each run against its own
 * StandInServer. Most start the main screen, switch to the video tab, settle the server and tap
 * opt_bg of the first shown video to get a PlayVideoActivity. They then check the requests the
 * server recorded and what the page shows. Other tests drive RewardManager on its own, hide the
 * video through its list answer, call the comment web page's ClientAPI object directly, and
 * re-create an emoji fragment in a bare FragmentActivity. The find helper searches a view tree for
 * the first view of a given type.
 */
package com.m4399.renvania.controllers.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.entity.Emoji;
import com.m4399.renvania.manager.RewardManager;
import com.m4399.renvania.player.shared.SharedPlayer;
import com.renvania.media.im.ui.active.BaseJsInterface;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** Watch a video, from a video in the video tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayVideoTest {
    /**
     * Server key of the video tab's list; aDeletedVideoOpensNoPage reads its default answer from
     * /answers/ on the classpath and changes it.
     */
    private static final String HOME_VIDEO = "api.example/app/android/v3.9/home-video.html";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aVideoOfTheVideoTabPlaysWithItsDetails() {
        // Not signed in here; the second test signs in before tapping the actions.
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        // a tap beside the inline player opens the video's page
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        PlayVideoActivity play = AppScreens.startNext(main, PlayVideoActivity.class, server).get();

        // the shared player goes on with the tapped video, and the page asks for what follows it
        assertEquals("五杀集锦", SharedPlayer.getInstance().getCurrentVideo().getVideoName());
        // 5001 is the id of the tapped video, and the page asks video-endRec for what follows it.
        assertEquals("5001", server.lastRequest("video-endRec.html").param("videoId"));
        View page = play.getWindow().getDecorView();
        // The texts found under the page's decor view; the next assertion prints them if it fails.
        List<String> shown = AppScreens.texts(page);
        // the details tab shows the title, the author's follow and the video's actions on screen, whole
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("五杀集锦", "关注", "分享", "缓存")));
        // Each action view has to be shown and not cut off at the top or bottom; only the height
        // is compared, not the width.
        for (int id : new int[]{R.id.lav_paidou, R.id.lav_collect, R.id.btn_video_offline}) {
            View action = AppScreens.shown(page, id);
            Rect onScreen = new Rect();
            assertTrue(action.getGlobalVisibleRect(onScreen) && onScreen.height() == action.getHeight());
        }
        // a tap on the video shows its controls
        AppScreens.tap(play.findViewById(R.id.online_video_view));
        // After the tap on the video the control bar's "返回" and "举报" texts are among the shown
        // texts.
        assertTrue(AppScreens.texts(page).containsAll(Arrays.asList("返回", "举报")));
    }

    /**
     * A signed-in user pats, collects and follows from the details tab: each goes to the video and
     * the author that the video tab showed, and the counts go up.
     */
    @Test
    public void aSignedInUserPatsCollectsAndFollowsTheTappedVideosAuthor() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        // Signed in before the video opens, so the pat, collect and follow below are sent as this
        // user.
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        PlayVideoActivity play = AppScreens.startNext(main, PlayVideoActivity.class, server).get();
        View page = play.getWindow().getDecorView();
        assertEquals("主播一号", ((TextView) AppScreens.shown(page, R.id.tv_user_nick)).getText().toString());
        AppScreens.tap(AppScreens.shown(page, R.id.lav_paidou));
        AppScreens.tap(AppScreens.shown(page, R.id.lav_collect));
        AppScreens.tap(AppScreens.shown(page, R.id.btn_follow));
        AppScreens.settle(server, 5000);
        // The pat and the collect both name the tapped video, 5001, and the follow names its
        // author, 2001.
        assertEquals("5001", server.lastRequest("prise-add.html").param("videoId"));
        assertEquals("5001", server.lastRequest("favorite-add.html").param("videoId"));
        assertEquals("2001", server.lastRequest("Follow-followAndRemind.html").param("follow_uid"));
        // After the actions the page shows the counts "4" and "2"; the assertion message lists all
        // shown texts when one is missing.
        assertTrue(AppScreens.texts(page).toString(), AppScreens.texts(page).containsAll(Arrays.asList("4", "2")));
    }

    /**
     * The full-screen switch turns a portrait page to landscape, which the page takes itself: the tabs
     * go, and the landscape bar shows the title and its back, which turns the page to portrait again.
     */
    @Test
    public void theFullScreenSwitchTurnsThePlayerToLandscapeAndBack() throws Exception {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        // The controller is kept so that a configuration change can be delivered to this activity
        // later.
        ActivityController<PlayVideoActivity> controller = AppScreens.startNext(main, PlayVideoActivity.class, server);
        PlayVideoActivity play = controller.get();
        // the system asks the orientation that the manifest gives
        ActivityInfo info = play.getPackageManager().getActivityInfo(play.getComponentName(), 0);
        play.setRequestedOrientation(info.screenOrientation);

        AppScreens.tap(play.findViewById(R.id.online_video_view));
        AppScreens.tap(play.findViewById(R.id.iv_portrait_screen_mode_switch));
        // The switch only requests landscape; Robolectric does not rotate on its own, so the next
        // two lines change the qualifiers and deliver the new configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
        // configurationChange re-creates the activity unless its manifest declares it handles the
        // change, so assertSame shows the same instance took the change itself.
        controller.configurationChange(play.getResources().getConfiguration());
        assertSame(play, controller.get());
        // In landscape the tab pager is gone, and the landscape bar carries the title.
        assertEquals(View.GONE, play.findViewById(R.id.playvideo_pager).getVisibility());
        View page = play.getWindow().getDecorView();
        assertEquals("五杀集锦", ((TextView) AppScreens.shown(page, R.id.tv_landscape_title)).getText().toString());
        AppScreens.tap(AppScreens.shown(page, R.id.iv_landscape_back));
        // Back in the landscape bar requests portrait again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
    }

    /** A second gift tapped while the first is still being sent is dropped, and the answer reports the first. */
    @Test
    public void aRewardTappedWhileAnotherIsSentReportsTheSentOne() {
        // Every reward-give request gets a success (code 100) with comboTimes 1.
        server.answer("api.example/app/android/v3.9/reward-give.html", "{\"code\":100,\"message\":\"\",\"result\":{\"comboTimes\":1}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        List<Integer> given = new ArrayList<>();
        RewardManager rewards = new RewardManager(main);
        rewards.setRewardCallback(new RewardManager.RewardCallback() {
            @Override
            public void onRewardGiven(int rewardType, int comboTimes, int rewardNumber) {
                // Each callback appends its type and its number, so one callback gives a list of
                // two items.
                given.addAll(Arrays.asList(rewardType, rewardNumber));
            }
        });
        rewards.giveReward(10, 5001, 1, 3000);
        // Sent straight after the first, before anything settles, so the first is still being
        // sent.
        rewards.giveReward(100, 5001, 2, 3000);
        AppScreens.settle(server, 5000);
        // The last recorded gift is num 10; had the second gift been sent, it would read 100.
        assertEquals("10", server.lastRequest("reward-give.html").param("num"));
        // [1, 10] is the first gift's type and number; a second callback would have made four
        // items.
        assertEquals(Arrays.asList(1, 10), given);
    }

    @Test
    public void aDeletedVideoOpensNoPage() throws Exception {
        String list;
        try (InputStream in = StandInServer.class.getResourceAsStream("/answers/" + HOME_VIDEO)) {
            list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Every "video_status": 0 in the list, written with that exact spacing, becomes 1, marking
        // the videos as deleted.
        server.answer(HOME_VIDEO, list.replace("\"video_status\": 0", "\"video_status\": 1"));
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        // The tap's possible requests settle before the started intents are read.
        AppScreens.settle(server, 3000);
        // Drains every intent the main screen started; none may open PlayVideoActivity, and
        // intents without a component compare as null.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(PlayVideoActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
    }

    /**
     * The comments: the comment tab is the page in the app's assets, and what the page asks of
     * ClientAPI runs in the app (Robolectric's WebView runs no JavaScript, so the test calls the page's
     * ClientAPI calls and reads what the app hands back to the page): the login, the page's start, a
     * comment written in the editor with an emoji from its panel, a reply, a delete and the count.
     */
    @Test
    public void theCommentPageWritesRepliesAndDeletesThroughTheApp() throws Exception {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_video));
        AppScreens.settle(server, 10000);
        AppScreens.tap(AppScreens.shown(main.getWindow().getDecorView(), R.id.opt_bg));
        PlayVideoActivity play = AppScreens.startNext(main, PlayVideoActivity.class, server).get();
        AppScreens.tapText(play.getWindow().getDecorView(), "评论");
        WebView web = play.findViewById(R.id.wv_comment);
        // Robolectric's WebView only records the loaded URL, so the asset is read below to check
        // its text.
        assertEquals("file:///android_asset/renvania_comment_list.html", shadowOf(web).getLastLoadedUrl());
        String page;
        try (InputStream in = play.getAssets().open("renvania_comment_list.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Every callback name that the app later calls through javascript: URLs must appear in the
        // page's text.
        for (String callback : new String[]{"onJsToInitComment:", "onJsToPublishComment:", "onJsToPublishCommentReply:",
                "onJsToPublishCommentReplyChild:", "onJsToPublishCommentDel:", "onJsToPublishUpdateUid:", "onJsToSetLoginInfo:"}) {
            assertTrue(callback, page.contains(callback));
        }
        // The object the app registered under the name ClientAPI, which the test calls in place of
        // the page's script.
        BaseJsInterface api = (BaseJsInterface) shadowOf(web).getJavascriptInterface("ClientAPI");

        api.onJsToLogin();
        // After the page's login call the user signs in, and the app hands the login info back to
        // the page.
        AppScreens.logIn(server, play);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:YPJSCallback.onJsToSetLoginInfo('"));
        api.onJsToInitComment("{}");
        // The init answer carries the video id 5001, an empty second argument and the signed-in
        // uid 10001.
        assertEquals("javascript:YPJSCallback.onJsToInitComment('5001','','10001')", shadowOf(web).getLastLoadedUrl());
        // the tab strip marks the comment tab as the shown one
        assertEquals(1, ((SlidingTabLayout) play.findViewById(R.id.playvideo_tabs)).getCurrentTab());

        // The page's comment call opens the comment editor as a dialog, which latestDialog
        // returns.
        api.onJsToComment("{}");
        AppScreens.settle(server, 1000);
        Dialog editor = AppScreens.latestDialog();
        AppScreens.tap(editor.findViewById(R.id.iv_emoji));
        // The first GridView in the dialog, found breadth-first, is the emoji panel that the tap
        // opened.
        GridView emojis = find(editor.getWindow().getDecorView(), GridView.class);
        assertTrue(emojis.isShown());
        assertEquals("[微笑]", ((Emoji) emojis.getAdapter().getItem(0)).getDescription());
        View cell = emojis.getAdapter().getView(0, null, emojis);
        // The cell's image has been loaded as a BitmapDrawable.
        assertTrue(((ImageView) cell.findViewById(R.id.iv_emoji)).getDrawable() instanceof BitmapDrawable);
        EditText input = editor.findViewById(R.id.et_comment);
        input.setText("好看");
        // The cursor sits after both typed characters, and the check below expects the emoji's
        // description to follow them.
        input.setSelection(2);
        emojis.performItemClick(cell, 0, 0);
        assertEquals("好看[微笑]", input.getText().toString());
        AppScreens.tap(editor.findViewById(R.id.btn_sendComment));
        AppScreens.settle(server, 5000);
        StandInServer.Request comment = server.lastRequest("comment-send.html");
        // A new comment is sent with ac=comment, the video id and the text, emoji description
        // included.
        assertEquals("comment", comment.param("ac"));
        assertEquals("5001", comment.param("videoId"));
        assertEquals("好看[微笑]", comment.param("comment"));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("javascript:YPJSCallback.onJsToPublishComment(9001,'好看[微笑]','"));

        api.onJsToReply("{\"commentID\":9001,\"froot\":1,\"toNick\":\"小明\",\"toUid\":\"10002\",\"toAuthorContent\":\"好看\"}");
        AppScreens.settle(server, 1000);
        editor = AppScreens.latestDialog();
        input = editor.findViewById(R.id.et_comment);
        // The reply editor's hint names the nick from the page's call.
        assertEquals("回复@小明:", input.getHint().toString());
        input.setText("谢谢");
        AppScreens.tap(editor.findViewById(R.id.btn_sendComment));
        AppScreens.settle(server, 5000);
        StandInServer.Request reply = server.lastRequest("comment-send.html");
        assertEquals("reply", reply.param("ac"));
        // A reply is sent with ac=reply, the parent comment as cid and the replied user as toUid.
        assertEquals("9001", reply.param("cid"));
        assertEquals("10002", reply.param("toUid"));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("javascript:YPJSCallback.onJsToPublishCommentReply(9001,9002,'谢谢','"));

        // commentChildID -1 names the top comment itself, 9001, rather than a reply under it.
        api.onJsToDelete("{\"commentID\":9001,\"commentUid\":\"10001\",\"commentChildID\":-1,\"commentChildUid\":\"\"}");
        AppScreens.settle(server, 5000);
        StandInServer.Request delete = server.lastRequest("comment-del.html");
        assertEquals("9001", delete.param("id"));
        assertEquals("10001", delete.param("from_uid"));
        // The app reports the delete to the page with the argument 1.
        assertEquals("javascript:YPJSCallback.onJsToPublishCommentDel(1)", shadowOf(web).getLastLoadedUrl());

        api.onJsToSetCommentCount("{\"count\":1}");
        AppScreens.settle(server, 1000);
        // The count from the page shows in the tab title as "评论(1)".
        assertTrue(AppScreens.texts(play.getWindow().getDecorView()).contains("评论(1)"));
    }

    /** An emoji panel that the system builds again after the activity is re-created shows its emojis. */
    @Test
    public void aReCreatedEmojiPanelShowsItsEmojis() {
        // the app runs with its permissions, so a screen rebuilt from saved state stays
        AppScreens.startToMain(server, false);
        // A bare FragmentActivity hosts the panel, so no app screen takes part in the re-creation.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EmojiFragment("m4399_emoji_default"), "default").commitNow();
        // recreate tears down and rebuilds the activity; the fragment manager then makes a new
        // EmojiFragment from saved state through its no-argument constructor, so the set name
        // given above is not passed in again.
        host.recreate();
        // Found by its tag, since the instance created above no longer belongs to the activity.
        EmojiFragment panel = (EmojiFragment) host.get().getSupportFragmentManager().findFragmentByTag("default");
        GridView emojis = find(panel.getView(), GridView.class);
        assertEquals("[微笑]", ((Emoji) emojis.getAdapter().getItem(0)).getDescription());
    }

    /**
     * Breadth-first search: views leave from the head and children join at the tail, so the first
     * match in level order wins, the root included; null when no view of the type is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        Deque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }
}
