/*
 * Robolectric tests of FeedbackMsgActivity, each run against a fresh StandInServer that answers
 * the activity's HTTP calls. setUp starts the server before the activity so the history request
 * reaches it, then waits for the list to hold its first three rows. The tests send a picture,
 * resend a failed text, check the history order and last seen reply, pick a welcome type and
 * follow its answer link, and open the screen offline. holderAt binds rows without a layout pass,
 * and waitFor polls while running the main looper, so results that background threads post back
 * get applied.
 */
package com.m4399.feedback.controller.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.feedback.sdk.R;
import com.m4399.feedback.controller.question.QuestionActivityTest;
import com.m4399.feedback.controller.question.QuestionDetailActivity;
import app.feedback.util.FeedbackPrefs;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackMsgActivityTest {
    /**
     * Full endpoint key given to server.answer to set what the send call returns; lastRequest is
     * looked up by the shorter "feedback-send.html".
     */
    private static final String SEND = "api.feedback.example/app/android/v2.2/feedback-send.html";
    private StandInServer server;
    private ActivityController<FeedbackMsgActivity> controller;
    private FeedbackMsgActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        // setup() takes the activity through create, start and resume, so its first requests go
        // out here.
        controller = Robolectric.buildActivity(FeedbackMsgActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_message_list);
        // the two messages of the history, then the welcome with the types
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the server stops, so nothing it still has in flight
        // hits a closed server.
        controller.destroy();
        server.stop();
    }

    @Test
    public void aPictureFromTheGalleryIsSentToTheServer() throws Exception {
        // The file lives in the activity's own cache dir, so the app can open it through a file
        // URI.
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A few bytes are enough for a file that exists and is not empty.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The gallery's answer is delivered straight to onActivityResult with request code 46 and
        // the file's URI; the next assert shows this code leads to the picture being added.
        activity.onActivityResult(46, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture row is added synchronously, before the upload ends, so the count is checked
        // without waiting: 3 initial rows plus 1.
        assertEquals(4, list.getAdapter().getItemCount());

        waitFor(() -> server.lastRequest("feedback-send.html") != null);
        String body = server.lastRequest("feedback-send.html").body;
        // The upload is a multipart body with a part named image that carries a file name.
        assertTrue(body.contains("name=\"image\"; filename=\""));
        assertTrue(body.contains("img"));
        // The row's spinner going away with no fail icon shown means the upload finished without
        // error.
        waitFor(() -> lastRow().findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, lastRow().findViewById(R.id.iv_fail).getVisibility());
    }

    @Test
    public void aTextThatFailsToSendIsResentFromItsRowAndGetsTheDefaultReply() throws Exception {
        // A reply with code 500 makes the first send fail.
        server.answer(SEND, "{\"code\":500}");
        ((EditText) activity.findViewById(R.id.m4399_fbsdk_et_input)).setText("  上传失败  ");
        activity.findViewById(R.id.m4399_fbsdk_btn_send).performClick();
        waitFor(() -> server.lastRequest("feedback-send.html") != null);
        // The typed text has surrounding spaces; the content parameter arrives trimmed.
        assertEquals("上传失败", server.lastRequest("feedback-send.html").param("content"));
        waitFor(() -> lastRow().findViewById(R.id.iv_fail).getVisibility() == View.VISIBLE);

        // From here the send endpoint answers code 100, which this test then sees as a successful
        // send.
        server.answer(SEND, "{\"code\":100}");
        // Tapping the fail icon opens a dialog; its button with id tv_delete_conversation triggers
        // the resend here.
        lastRow().findViewById(R.id.iv_fail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_conversation).performClick();
        // sent, then no question matches: the service's default reply with the contact guide
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Row count 5: the 3 initial rows, the resent text and the service's reply.
        View reply = lastRow();
        assertEquals(activity.getString(R.string.m4399_fbsdk_default_reply),
                ((TextView) reply.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.tv_contact_tips).getVisibility());
        // The default reply follows a keyword match request, so that call must have been made.
        assertNotNull(server.lastRequest("feedback-MatchKeyword.html"));
    }

    @Test
    public void theHistoryIsShownOldestFirstAndMarksTheLastReplyAsSeen() {
        // Position 0 holds the oldest history message, since the list shows oldest first.
        RecyclerView.ViewHolder first = holderAt(0);
        assertEquals("视频上传一直失败", ((TextView) first.itemView.findViewById(R.id.tv_message)).getText().toString());
        // 102 is the id of the newest server reply in the history, saved as the last one seen.
        assertEquals(102, FeedbackPrefs.getLastServerMsgId(activity));
    }

    @Test
    public void aTypeChosenInTheWelcomeIsAnsweredAndItsLinkOpensTheQuestion() throws Exception {
        // Position 2 is the welcome row, which holds its own nested list of feedback types.
        RecyclerView types = holderAt(2).itemView.findViewById(R.id.rv_type);
        // The nested RecyclerView has no children until it is measured and laid out.
        QuestionActivityTest.layOut(types);
        types.getChildAt(0).performClick();
        // Choosing a type adds its answer row at once: 3 plus 1.
        assertEquals(4, list.getAdapter().getItemCount());
        waitFor(() -> server.lastRequest("feedback-SendAction.html") != null);
        assertEquals("视频上传", server.lastRequest("feedback-SendAction.html").param("type"));

        TextView answer = lastRow().findViewById(R.id.tv_answer);
        Spanned text = (Spanned) answer.getText();
        // The answer's link is a ClickableSpan; calling its onClick stands in for a tap on that
        // text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(answer);
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/api.feedback.example/faq/upload-failed.htm",
                question.getStringExtra(QuestionDetailActivity.PAGE_URL_KEY));
    }

    @Test
    public void openedOfflineTheSpinnerStopsSoAPullCanRetry() {
        // The controller is built without setup so the network can be changed before onCreate
        // runs.
        ActivityController<FeedbackMsgActivity> offline = Robolectric.buildActivity(FeedbackMsgActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) offline.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        offline.setup();
        // With the spinner stopped, a pull gesture can start a new refresh.
        assertFalse(((SwipeRefreshLayout) offline.get().findViewById(R.id.srl)).isRefreshing());
        // This controller is not the field one, so tearDown would not destroy it.
        offline.destroy();
    }

    private View lastRow() {
        return holderAt(list.getAdapter().getItemCount() - 1).itemView;
    }

    private RecyclerView.ViewHolder holderAt(int position) {
        // Creating and binding a holder directly skips layout, so any position can be read even
        // when off screen; each call makes a new holder.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 tries of 10 ms, about 20 s; each pass idles the main looper so posted UI
        // updates run.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that never held fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
