/*
 * Exercises the feedback SDK screens reached from the app. The first test opens the Mine tab's
 * conversation, which must send each typed message to feedback-send, even when two sends overlap.
 * The second follows the suggest deep link through LaunchActivity and MainActivity to
 * SuggestActivity, then to the question list and one question's answer. sends() counts requests
 * from the server's request log. In the overlap case an interceptor is hooked into the page's own
 * HTTP client, which is read by reflection from its httpClient field.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.utils.ReflectUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.m4399.feedback.controller.message.FeedbackMsgActivity;
import com.m4399.feedback.controller.question.QuestionActivity;
import com.m4399.feedback.controller.question.QuestionDetailActivity;
import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.launch.LaunchActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * Feedback and help: from the mine tab's feedback entry to the conversation with the
 * feedback service.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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
    public void theMineTabsFeedbackEntryOpensTheConversationThatSendsAMessage() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_mine));
        AppScreens.tap(main.findViewById(R.id.rl_mine_feedback));
        FeedbackMsgActivity page = AppScreens.startNext(main, FeedbackMsgActivity.class, server).get();
        RecyclerView list = page.findViewById(app.feedback.sdk.R.id.rv_message_list);
        // The conversation has to open with rows already in it; the count is kept to check that a
        // send adds a row.
        int rows = list.getAdapter().getItemCount();
        assertTrue(rows > 0);

        ((EditText) page.findViewById(app.feedback.sdk.R.id.m4399_fbsdk_et_input)).setText("视频播放卡顿");
        AppScreens.tap(page.findViewById(app.feedback.sdk.R.id.m4399_fbsdk_btn_send));
        AppScreens.settle(server, 10000);
        // The request's content parameter must carry the typed text as it was typed.
        assertEquals("视频播放卡顿", server.lastRequest("feedback-send.html").param("content"));
        assertTrue(list.getAdapter().getItemCount() > rows);

        // two messages one right after the other, the first one's request held up on its way out (as a busy
        // device may hold up its thread) until the second one's has been answered: both are sent
        int sent = sends();
        // Only the first matching request gets held, because getAndSet(false) returns true just
        // once.
        AtomicBoolean holdUp = new AtomicBoolean(true);
        ((DefaultHttpClient) ((AsyncHttpClient) ReflectUtils.getFieldValue(page, "httpClient")).getHttpClient())
                .addRequestInterceptor((request, context) -> {
                    // The interceptor runs on the client's worker thread, so it may block there.
                    // It waits until a feedback-send beyond sent has reached the server, which is
                    // the second message, and then waits another 500 ms before letting the first
                    // one go.
                    if (request.getRequestLine().getUri().contains("feedback-send") && holdUp.getAndSet(false)) {
                        AppScreens.waitFor(() -> sends() > sent);
                        AppScreens.sleep(500);
                    }
                }, 0);
        ((EditText) page.findViewById(app.feedback.sdk.R.id.m4399_fbsdk_et_input)).setText("画面也花屏");
        AppScreens.tap(page.findViewById(app.feedback.sdk.R.id.m4399_fbsdk_btn_send));
        ((EditText) page.findViewById(app.feedback.sdk.R.id.m4399_fbsdk_et_input)).setText("声音没有了");
        AppScreens.tap(page.findViewById(app.feedback.sdk.R.id.m4399_fbsdk_btn_send));
        // The main looper is idled inside the wait, so callbacks posted back from the worker
        // threads run while both sends make their way to the server.
        AppScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return sends() == sent + 2;
        });
        AppScreens.settle(server, 5000);
        assertEquals(sent + 2, sends());
        // No message row may show the failure icon, which means the lookup has to come back null.
        assertNull(AppScreens.shown(list, app.feedback.sdk.R.id.iv_fail));
    }

    /**
     * Counts every feedback-send request the server has received during this test, whatever the
     * answer to it was.
     */
    private int sends() {
        return (int) server.requests().stream().filter(request -> request.path.endsWith("feedback-send.html")).count();
    }

    @Test
    public void theSuggestLinkOpensTheQuestionsOfTheFeedbackService() {
        // A first full start and teardown runs before the deep-link launch, so that launch is a
        // next start.
        AppScreens.startToMain(server, false).pause().stop().destroy();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://suggest"))).setup().get();
        AppScreens.settle(server, 5000);
        AppScreens.pass(3000);
        MainActivity main = AppScreens.startNext(launch, MainActivity.class, server).get();
        // Started intents that name no component are dropped, until one names the activity to pick
        // up.
        while (shadowOf(main).peekNextStartedActivity().getComponent() == null) {
            shadowOf(main).getNextStartedActivity();
        }
        SuggestActivity suggest = AppScreens.startNext(main, SuggestActivity.class, server).get();

        // the feedback module switch is the SDK's (2): a question goes to the questions first
        assertTrue(suggest.isFinishing());
        // QuestionActivity is picked up from the finishing SuggestActivity that started it.
        QuestionActivity questions = AppScreens.startNext(suggest, QuestionActivity.class, server).get();
        assertEquals("视频上传", ((TextView) questions.findViewById(app.feedback.sdk.R.id.tv_category_name)).getText().toString());

        // a question opens its answer, whose back button stays above the page's loading view
        AppScreens.tapText(questions.getWindow().getDecorView(), "视频上传失败怎么办？");
        QuestionDetailActivity answer = AppScreens.startNext(questions, QuestionDetailActivity.class, server).get();
        // The loading view is taken to be the last child of main_view. The back button's bottom
        // edge (its y in the window plus its height) must lie at or above the loading view's top.
        ViewGroup page = answer.findViewById(app.feedback.sdk.R.id.main_view);
        View back = answer.findViewById(app.feedback.sdk.R.id.m4399_fbsdk_iv_title_bar_back);
        int[] backAt = new int[2];
        int[] loadingAt = new int[2];
        back.getLocationInWindow(backAt);
        page.getChildAt(page.getChildCount() - 1).getLocationInWindow(loadingAt);
        assertTrue(back.isShown() && backAt[1] + back.getHeight() <= loadingAt[1]);
    }
}
