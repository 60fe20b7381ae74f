/*
 * Robolectric tests of QuestionActivity against a StandInServer: the FAQ loads and opens a
 * question's page, a non-JSON answer shows an error that a tap retries, and a pushed reply handed
 * to FeedbackSdk.setUnread shows the unread dot and updates FeedbackPrefs. Each test builds the
 * activity through start(), which sets the controller that tearDown destroys. layOut and waitFor
 * are shared with FeedbackMsgActivityTest.
 */
package com.m4399.feedback.controller.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.feedback.sdk.R;
import app.feedback.util.FeedbackPrefs;
import feedback.sdk.core.FeedbackSdk;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    /**
     * Full endpoint key given to server.answer to replace the FAQ reply.
     */
    private static final String FAQ = "api.feedback.example/app/android/v2.2/feedback-getFAQ.html";
    private StandInServer server;
    private ActivityController<QuestionActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void theFaqLoadsAndAQuestionOpensItsAnswerPage() throws Exception {
        QuestionActivity activity = start();
        final TextView categoryName = activity.findViewById(R.id.tv_category_name);
        // The category name filling in means the FAQ answer has been parsed and bound.
        waitFor(() -> "视频上传".equals(categoryName.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_question).getVisibility());

        RecyclerView questions = activity.findViewById(R.id.rlv_question_list);
        // Without measure and layout the RecyclerView has no children for getChildAt.
        layOut(questions);
        // Index 1 is the second question row of the first category.
        questions.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        String url = detail.getStringExtra(QuestionDetailActivity.PAGE_URL_KEY);
        assertEquals(server.baseUrl() + "/api.feedback.example/faq/my-videos.htm", url);

        // The detail page is built from the exact intent the tap produced, so its extras are those
        // the list sent.
        QuestionDetailActivity page = Robolectric.buildActivity(QuestionDetailActivity.class, detail).setup().get();
        // The WebView loads the same URL the list passed in.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void anAnswerThatIsNoJsonShowsTheErrorAndATapRetries() throws Exception {
        // A body that is not JSON makes the FAQ load fail.
        server.answer(FAQ, "<html>bad gateway</html>");
        QuestionActivity activity = start();
        final ViewGroup main = activity.findViewById(R.id.main_view);
        // The tips view is the last child of main_view, and its second child is the error text.
        final View tips = main.getChildAt(main.getChildCount() - 1);
        final TextView error = (TextView) ((ViewGroup) tips).getChildAt(1);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // The retry gets one category with an empty question list.
        server.answer(FAQ, "{\"code\":100,\"result\":[{\"id\":\"9\",\"title\":\"其他\",\"questions\":[]}]}");
        error.performClick();
        // The tips view hides once the retry succeeds.
        waitFor(() -> tips.getVisibility() == View.GONE);
        assertEquals("其他", ((TextView) activity.findViewById(R.id.tv_category_name)).getText().toString());
    }

    @Test
    public void aPushedReplyMarksTheFeedbackEntryAsUnread() throws Exception {
        QuestionActivity activity = start();
        // Text that does not parse as JSON leaves the dot hidden.
        FeedbackSdk.getInstance().setUnread("not json");
        assertEquals(View.GONE, activity.findViewById(R.id.iv_new_point).getVisibility());

        // A well-formed message with id 300 shows the dot at once, without waiting.
        FeedbackSdk.getInstance().setUnread("{\"id\":\"300\",\"dateline\":\"1700000600\",\"isAdmin\":\"1\",\"content_type\":\"txt\",\"content\":\"hi\"}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_new_point).getVisibility());
        assertEquals(300, FeedbackPrefs.getLastServerMsgId(activity));
        // The internal red flag is stored as well, besides the id.
        assertTrue(FeedbackPrefs.isShowInternalRed(activity));
    }

    private QuestionActivity start() {
        controller = Robolectric.buildActivity(QuestionActivity.class).setup();
        return controller.get();
    }

    /**
     * Width is exactly 1080 and height at most 1920; layout uses the measured height so the list
     * creates the rows that fit.
     */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries of 10 ms, about 5 s, idling the main looper each time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
