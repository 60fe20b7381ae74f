/*
 * Checks the rules and server answers behind the upload pages: the limits of the details form, the
 * forbidden-user check behind picking a local video, and deleting from the audited tab when the
 * server accepts or refuses. UploadJobsTest.details, tab and firstRow open the screens and reach
 * their rows, and server.answer sets the reply for a single endpoint. Picker acts as the host
 * app's UploadCallback and records the channel of each onCancel call.
 */
package com.renvania.media.upload.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvania.media.upload.R;
import com.renvania.media.upload.UploadStandIn;
import com.renvania.media.upload.core.UploadInfo;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.common.MainLooper;
import media.upload.callback.UploadCallback;

@RunWith(RobolectricTestRunner.class)
public class UploadPagesTest {
    private UploadStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new UploadStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void detailsOutsideTheLimitsAreRefusedOneRuleAtATime() throws Exception {
        File video = standIn.video("clip.mp4", 300_000);
        // Each case breaks exactly one rule and otherwise passes: a title over 20 characters; a
        // description of 201 characters, one over the 200 limit; and a duration of 9999 where the
        // other cases use 15000. Each case must show its own toast.
        String[][] cases = {
                {"这个标题一共有二十一个字这个标题一共有二十一", "", "15000", "视频标题超过20个字了~"},
                {"标题", new String(new char[201]).replace('\0', '长'), "15000", "视频介绍为不能多于200个字符哦！！！"},
                {"标题", "", "9999", "视频不能小于10秒哦~"}};
        for (String[] c : cases) {
            VideoInfoEditActivity details = UploadJobsTest.details(video, Long.parseLong(c[2]));
            ((EditText) details.findViewById(R.id.et_video_title)).setText(c[0]);
            ((EditText) details.findViewById(R.id.et_video_description)).setText(c[1]);
            details.findViewById(R.id.btn_upload_video).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused forms may queue a task.
        assertTrue(UploadManager.getInstance().getTasks().isEmpty());

        VideoInfoEditActivity details = UploadJobsTest.details(video, 15000);
        ((EditText) details.findViewById(R.id.et_video_title)).setText("好标题");
        ((View) details.findViewById(R.id.chkBox_agree_protocol)).performClick();
        // With a valid title, clicking the agreement box once from its opening state leaves the
        // upload button disabled, so the agreement gates submitting.
        assertFalse(details.findViewById(R.id.btn_upload_video).isEnabled());
    }

    @Test
    public void aForbiddenUserIsToldWhyInsteadOfPickingAVideo() throws Exception {
        // A code-99 answer from upload-isForbid marks the user as forbidden, and its message must
        // show in a dialog instead of the host being asked to pick a video.
        standIn.server.answer(UploadStandIn.API + "upload-isForbid.html", "{\"code\":99,\"message\":\"你已被禁止上传视频\",\"result\":\"\"}");
        List<String> picked = new ArrayList<>();
        UploadManager.getInstance().setCallback(new Picker(picked));
        FragmentActivity page = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        UploadTabsFragment tabs = (UploadTabsFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Polls tryLazyLoad until it returns false, and only then taps pick.
        MainLooper.until(() -> !tabs.tryLazyLoad());

        page.findViewById(R.id.ll_select_local_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你已被禁止上传视频", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // An empty picked list shows that onCancel, the point where the host starts picking, was
        // never called.
        assertTrue(picked.isEmpty());
    }

    @Test
    public void deletingAnAuditedVideoRemovesItsRowAndLowersTheTabCount() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        // Tab 1 is the audited tab, and with the test server's default list answer it holds two
        // videos.
        View row = UploadJobsTest.firstRow(page, 1);
        RecyclerView list = (RecyclerView) row.getParent();
        assertEquals("第一次上分", ((TextView) row.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("预计2小时内审核完成", ((TextView) row.findViewById(R.id.tv_video_audit_state)).getText().toString());
        UploadedVideoFragment audited = (UploadedVideoFragment) UploadJobsTest.tab(page, 1);
        assertEquals(2, audited.getVideoCount());

        row.findViewById(R.id.iv_delete).performClick();
        // The delete only goes ahead through the confirm button of the dialog that the delete icon
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        MainLooper.until(() -> audited.getVideoCount() == 1);
        // The removed row's id, 101, is sent as videoId, and the next video moves up to the first
        // row.
        assertEquals("101", standIn.server.lastRequest("upload-removeVideo.html").param("videoId"));
        assertEquals("团战集锦", ((TextView) list.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
    }

    @Test
    public void aDeleteTheServerRefusesShowsItsReasonAndKeepsTheRow() throws Exception {
        // A code-97 answer to removeVideo refuses the delete: its message is shown as a toast and
        // the count stays at 2.
        standIn.server.answer(UploadStandIn.API + "upload-removeVideo.html", "{\"code\":97,\"message\":\"视频审核中，暂不能删除\",\"result\":\"\"}");
        FragmentActivity page = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        View row = UploadJobsTest.firstRow(page, 1);
        UploadedVideoFragment audited = (UploadedVideoFragment) UploadJobsTest.tab(page, 1);

        row.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Waits for both the request and a toast, because the toast can only follow the answer.
        MainLooper.until(() -> standIn.server.lastRequest("upload-removeVideo.html") != null && ShadowToast.shownToastCount() > 0);
        assertEquals("视频审核中，暂不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(2, audited.getVideoCount());
    }

    /** The host's callback, as the app sets it: a tap on "pick a local video" lands in onCancel. */
    private static class Picker implements UploadCallback {
        private final List<String> picked;

        Picker(List<String> picked) {
            this.picked = picked;
        }

        /**
         * Only onCancel records anything; picked holds each channel it was called with.
         */
        @Override public void onCancel(Context context, String channel) { picked.add(channel); }
        @Override public void onStart(Context context) { }
        @Override public void onSuccess(Context context, UploadInfo result) { }
        @Override public void onVideoSelected(Context context, Video video) { }
        @Override public void onFailure(Context context, String message) { }
        @Override public void onVideoRemoved(Context context, Video video) { }
        @Override public void onLogin(Context context) { }
    }
}
