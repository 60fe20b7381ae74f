/*
 * Tests chat and the message centre against a fresh StandInServer for each test. Most tests start
 * the main screen, log in through AppScreens, and walk through the screens that
 * AppScreens.startNext opens. They read the texts shown, the requests the server received, and the
 * toasts, activities and notifications that Robolectric records. The notification test also uses
 * the server's chat endpoint. It holds one avatar request open with a latch, so that a second
 * sender's message arrives while the first sender's is still pending. It clears the
 * ChatConnectManager singleton before and after the test, so that no connection carries over
 * between tests.
 */
package com.m4399.renvania.controllers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.chat.ChatConnectManager;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.message.MessageActivity;
import com.m4399.renvania.controllers.mine.MessageCategoryActivity;
import com.m4399.renvania.controllers.mycircle.DynamicDetailActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.message.ChatConnectProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/**
 * The chat rules: a message the receiver's settings refuse is marked with the reason; a category
 * of the message centre opens its own list; the comments show who wrote on which video.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    /**
     * Set in setUp and stopped in tearDown for each test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so answers and handlers set in one test do not carry over.
        server = StandInServer.startForTests();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMessageTheReceiverBlocksShowsWhy() {
        // Answers the send with code 97 instead of the 100 the other answers use. The chat screen
        // must turn this code into the refusal text checked below.
        server.answer("api.example/app/android/v3.9/msg-send.html", "{\"code\":97,\"message\":\"\",\"result\":{}}");
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        // Reaches the other user's page through the app's personal link for uid 10002.
        AppScreens.openLink(server, main, "exampleapp://personal?uid=10002");
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
        // The page's chat entry opens ChatActivity with that user.
        AppScreens.tap(page.findViewById(R.id.ll_chat));
        ChatActivity chat = AppScreens.startNext(page, ChatActivity.class, server).get();
        ((EditText) chat.findViewById(R.id.et_message)).setText("在吗");
        AppScreens.tap(chat.findViewById(R.id.tv_send));
        AppScreens.settle(server, 5000);

        List<String> texts = AppScreens.texts(chat.getWindow().getDecorView());
        // The refusal is shown on the chat screen itself.
        assertTrue(texts.toString(), texts.contains("对方设置聊天屏蔽，消息发送失败"));
    }

    @Test
    public void aCategoryOfTheMessageCentreListsItsMessages() {
        // Two system messages, each with its content and a create_time in seconds.
        server.answer("api.example/app/android/v3.9/message-category.html", "{\"code\":100,\"message\":\"\",\"result\":{"
                + "\"page\":1,\"more\":false,\"startKey\":\"\",\"data\":[{\"content\":\"欢迎来到游拍\",\"create_time\":1714521600},"
                + "{\"content\":\"青少年模式已上线\",\"create_time\":1714608000}]}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        // Main screen, then the message centre, then the system category; each tap opens the next
        // screen.
        AppScreens.tap(main.findViewById(R.id.rl_mine_message));
        MessageCategoryActivity centre = AppScreens.startNext(main, MessageCategoryActivity.class, server).get();
        AppScreens.tap(centre.findViewById(R.id.rl_message_system));
        MessageActivity system = AppScreens.startNext(centre, MessageActivity.class, server).get();

        // The system category is requested as category "4".
        assertEquals("4", server.lastRequest("message-category.html").param("category"));
        List<String> texts = AppScreens.texts(system.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("欢迎来到游拍", "青少年模式已上线")));
    }

    @Test
    public void anUpdateMessageOfAnOlderVersionSaysTheAppIsCurrent() {
        // A type "2" entry is an update message that names version 590.
        server.answer("api.example/app/android/v3.9/message-category.html", "{\"code\":100,\"message\":\"\",\"result\":{"
                + "\"page\":1,\"more\":false,\"startKey\":\"\",\"data\":[{\"content\":\"新版本上线\",\"create_time\":1714521600,"
                + "\"type\":\"2\",\"tip\":\"\",\"umkey\":\"\",\"version\":\"590\",\"url\":\"http://example/app.apk\",\"update_content\":\"\"}]}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.rl_mine_message));
        MessageCategoryActivity centre = AppScreens.startNext(main, MessageCategoryActivity.class, server).get();
        AppScreens.tap(centre.findViewById(R.id.rl_message_system));
        MessageActivity system = AppScreens.startNext(centre, MessageActivity.class, server).get();

        // the installed build is 591: no download of 590 opens
        AppScreens.tapText(system.getWindow().getDecorView(), "新版本上线");
        // The app compares the message's 590 with its own build, so it shows only the up-to-date
        // toast.
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast());
        // No download screen or browser opens.
        assertNull(shadowOf(system).getNextStartedActivity());
    }

    @Test
    public void theCommentsShowWhoWroteOnWhichVideoAndOpenIt() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.rl_mine_message));
        MessageCategoryActivity centre = AppScreens.startNext(main, MessageCategoryActivity.class, server).get();
        AppScreens.tap(centre.findViewById(R.id.rl_message_comment));
        // The comments category opens the same MessageActivity; the category the server receives
        // decides what it lists.
        MessageActivity comments = AppScreens.startNext(centre, MessageActivity.class, server).get();

        // a comment (its writer, the video and the video's author), a follow and a repost with its chain
        assertEquals("3", server.lastRequest("message-category.html").param("category"));
        // Texts are read from the whole window, and the list's own rows are found inside it.
        View screen = comments.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) AppScreens.shown(screen, R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        // the user scrolls through the list, then taps the comment, which opens its video
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            // RecyclerView binds views only for rows on screen, so each row is scrolled to before
            // its texts are read.
            list.scrollToPosition(row);
            // Lets the scroll lay the row out before its texts are read.
            AppScreens.pass(100);
            // Texts are gathered across every scroll position, so rows seen more than once only
            // repeat entries.
            texts.addAll(AppScreens.texts(screen));
        }
        // Checks the writer, the comment, the video, the video's author, the follower, the follow
        // text and the repost chain.
        for (String text : new String[]{"小鱼", "这波操作太秀了", "五杀集锦", "@玩家一号", "阿杰", "关注了你", "一起看//小鱼：厉害"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // tapText looks among the views shown, so the comment's row is brought back on screen
        // first.
        list.scrollToPosition(1);
        AppScreens.pass(100);
        AppScreens.tapText(screen, "这波操作太秀了");
        AppScreens.startNext(comments, PlayVideoActivity.class, server);
        // The video screen's request carries the tapped comment's video, 1001.
        assertEquals("1001", server.lastRequest("video-endRec.html").param("videoId"));

        // the repost opens its post, with who reposted it and the post's comments
        list.scrollToPosition(3);
        // Lets the scroll to the repost's row settle before its text is tapped.
        AppScreens.pass(100);
        AppScreens.tapText(screen, "一起看//小鱼：厉害");
        DynamicDetailActivity post = AppScreens.startNext(comments, DynamicDetailActivity.class, server).get();
        // The post screen asks for the comments of feed 5001.
        assertEquals("5001", server.lastRequest("comment-get.html").param("feedId"));
        List<String> postTexts = AppScreens.texts(post.getWindow().getDecorView());
        // The post's header shows the reposter, the repost chain and the reposted post with its
        // author.
        assertTrue(postTexts.toString(), postTexts.containsAll(Arrays.asList("阿杰", "一起看//小鱼：厉害", "玩家一号：五杀集锦")));
        ((AppBarLayout) post.findViewById(R.id.apl)).setExpanded(false, false);
        // After the app bar collapses without animation, settle lets the comment list fill the
        // screen before its texts are read again.
        AppScreens.settle(server, 1000);
        postTexts = AppScreens.texts(post.getWindow().getDecorView());
        // The comment's writer, its text and its relative time are shown.
        assertTrue(postTexts.toString(), postTexts.containsAll(Arrays.asList("小鱼", "厉害", "1小时前")));
        // following the reposter turns the follow button to its followed state
        AppScreens.tap(post.findViewById(R.id.iv_follow));
        AppScreens.settle(server, 2000);
        // Following sends the reposter's uid 10003 as follow_uid.
        assertEquals("10003", server.lastRequest("Follow-followAndRemind.html").param("follow_uid"));
        // After the answer, the follow button is in its selected state.
        assertTrue(AppScreens.shown(post.getWindow().getDecorView(), R.id.iv_follow).isSelected());
    }

    /** Two senders whose messages come before the first one's avatar has loaded each get a notification of their own. */
    @Test
    public void twoSendersBeforeTheFirstAvatarLoadsEachGetTheirOwnNotification() {
        // Counted down only after both messages have been published.
        CountDownLatch secondIn = new CountDownLatch(1);
        // Every image request is answered with 404. The first sender's avatar, a1.png, is held
        // open for up to ten seconds, until the latch is released.
        server.handle("img.example/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().endsWith("a1.png")) {
                    secondIn.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so an interrupt is passed on wrapped in
                // one.
                throw new IOException(e);
            }
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
        });
        // Points the chat connection at the server's chat endpoint. The own channel is "me", which
        // is the channel the messages below are published to.
        server.answer("api.example/app/android/v3.9/msg-subscribe.html", "{\"code\":100,\"message\":\"\",\"result\":{\"url\":\""
                + server.chat().baseUrl() + "\",\"token\":\"t-1\",\"time\":\"1470614132884\",\"channel\":{\"self\":\"me\",\"public\":\"\"}}}");
        // Clears the singleton so that this test builds a new connection from the subscribe answer
        // above.
        ReflectionHelpers.setStaticField(ChatConnectManager.class, "instance", null);
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        ChatConnectManager.getInstance().reconnectIfNeeded(); // as the chat service does on its start
        AppScreens.settle(server, 3000);
        // Publishes nothing until the client has subscribed to "me", so that both messages reach
        // it.
        AppScreens.waitFor(() -> server.chat().subscribers("me") > 0);
        // From 2001, whose avatar request is held open.
        server.chat().publish("me", "{\"from_uid\":\"2001\",\"from_nick\":\"小明\",\"content\":\"在吗\",\"from_avatar\":\""
                + server.url("http://img.example/a1.png") + "\"}");
        AppScreens.settle(server, 3000);
        // From 2002, while the first avatar is still loading.
        server.chat().publish("me", "{\"from_uid\":\"2002\",\"from_nick\":\"小红\",\"content\":\"开黑吗\",\"from_avatar\":\""
                + server.url("http://img.example/a2.png") + "\"}");
        AppScreens.settle(server, 3000);
        // Releases the first avatar's request, so its 404 comes back only after the second
        // message.
        secondIn.countDown();
        AppScreens.settle(server, 3000);

        NotificationManager manager = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by the tag "chat" plus the sender's uid, with id 99. The
        // first sender's notification must still carry its own text and uid after the second
        // sender's arrived.
        Notification first = shadowOf(manager).getNotification("chat2001", 99);
        assertEquals("在吗", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the chat with sender 2001.
        assertEquals("2001", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("uid"));
        // Closes the client and clears the singleton again, so no connection or instance outlives
        // the test.
        ChatConnectManager.getInstance().releaseClient();
        ReflectionHelpers.setStaticField(ChatConnectManager.class, "instance", null);
    }

    @Test
    public void theChatConnectInfoKeepsTheServersMillisecondTime() {
        // The time comes as a string of milliseconds.
        server.answer("api.example/app/android/v3.9/msg-subscribe.html", "{\"code\":100,\"message\":\"\",\"result\":{"
                + "\"url\":\"http://chat.example\",\"token\":\"t-1\",\"time\":\"1470614132884\",\"channel\":{\"self\":\"s\",\"public\":\"p\"}}}");
        AppScreens.startToMain(server, false);
        ChatConnectProvider provider = new ChatConnectProvider();
        // Subscribes directly through the provider, after the main screen's start has run.
        provider.subscribe();
        AppScreens.settle(server, 5000);

        // 1470614132884 is larger than the int maximum of 2147483647, so the time must be kept as
        // a long to come back whole.
        assertEquals(1470614132884L, provider.getConnectInfo().getTime());
    }
}
