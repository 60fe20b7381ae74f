/*
 * Runs the upload screens end to end under Robolectric against UploadStandIn: a local video is
 * picked through LocalVideoAdapter, its details are filled in on VideoInfoEditActivity, and its
 * row is then checked in the queue tab of UploadVideoActivity. The other screen tests reuse the
 * helpers details, tab and firstRow. firstRow reaches a tab through tab, and waits for the tab's
 * list to bind a row before returning it.
 */
package com.renvania.media.upload.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvania.media.upload.R;
import com.renvania.media.upload.UploadStandIn;
import com.renvania.media.upload.core.UploadInfo;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.core.UploadTask;
import com.renvania.media.upload.ui.adapter.LocalVideoAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.common.MainLooper;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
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
    public void aPickedLocalVideoWithDetailsGoesUpInChunksAndShowsInTheQueue() throws Exception {
        File video = standIn.video("clip.mp4", 2_621_440);
        // These columns are what LocalVideoAdapter reads for a row, and the single row points at
        // the generated 2_621_440-byte file.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "path", "createTime", "size", "duration"});
        cursor.addRow(new Object[]{1L, "clip.mp4", video.getPath(), 1700000000000L, video.length(), 15000L});
        Activity list = Robolectric.setupActivity(Activity.class);
        View row = new LocalVideoAdapter(list, cursor).getView(0, null, new ListView(list));
        row.findViewById(R.id.btn_publish).performClick();
        // Tapping publish starts the details screen; its intent is caught from the plain activity
        // and used to build VideoInfoEditActivity.
        Intent edit = shadowOf(list).getNextStartedActivity();

        VideoInfoEditActivity details = Robolectric.buildActivity(VideoInfoEditActivity.class, edit).setup().get();
        ((EditText) details.findViewById(R.id.et_video_title)).setText(" 第一次上分 ");
        ((EditText) details.findViewById(R.id.et_video_description)).setText("五杀");
        // This is set before submitting, so the first chunk is answered and the second waits,
        // which leaves the task visibly partway through.
        standIn.holdAfter(1);
        details.findViewById(R.id.btn_upload_video).performClick();
        // Submitting shows a dialog, and then the details screen finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        MainLooper.until(details::isFinishing);

        UploadTask task = UploadManager.getInstance().getTasks().get(0);
        MainLooper.until(() -> task.getInfo().uploadBytes == 1_048_576);
        UploadVideoActivity page = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        View queued = firstRow(page, 0);
        // The title was typed with spaces around it; it is shown trimmed, and later submitted
        // trimmed.
        assertEquals("第一次上分", ((TextView) queued.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("上传中", ((TextView) queued.findViewById(R.id.tv_video_upload_state)).getText().toString());
        ProgressBar progress = queued.findViewById(R.id.pb_upload);
        // 1_048_576 of 2_621_440 bytes is 0.4 of the file, so the bar is expected to stand at 400
        // or more.
        assertTrue(progress.getProgress() >= 400);

        standIn.hold.release(10);
        MainLooper.until(() -> UploadManager.getInstance().getTasks().isEmpty());
        assertArrayEquals(Files.readAllBytes(video.toPath()), standIn.received.toByteArray());
        StandInServer.Request added = standIn.server.lastRequest("upload-add.html");
        assertEquals("第一次上分", added.param("title"));
        assertEquals("五杀", added.param("description"));
        // The last chunk's answer carries the vk-1 key, and upload-add receives that key along
        // with the details.
        assertEquals("vk-1", added.param("videoKey"));
    }

    @Test
    public void anUploadThatTheServerRefusesShowsItsReasonInTheQueue() throws Exception {
        // A code-97 answer to upload-add refuses the submit; its message must then show as the
        // row's failure reason, with the retry label and the republish button.
        standIn.server.answer(UploadStandIn.API + "upload-add.html", "{\"code\":97,\"message\":\"标题含有违规内容\",\"result\":\"\"}");
        File video = standIn.video("refused.mp4", 300_000);
        UploadManager.getInstance().addUpload("违规标题", video.getName(), 0, "", video.getPath(), "md5", video.length(), null, null);
        UploadTask task = UploadManager.getInstance().getTasks().get(0);
        MainLooper.until(() -> task.getInfo().status == UploadInfo.STATUS_NETWORK_ERROR);

        View row = firstRow(Robolectric.buildActivity(UploadVideoActivity.class).setup().get(), 0);
        assertEquals("请重试", ((TextView) row.findViewById(R.id.tv_video_upload_state)).getText().toString());
        assertEquals("标题含有违规内容", ((TextView) row.findViewById(R.id.tv_upload_fail_reason)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_republish).getVisibility());
    }

    @Test
    public void anEmptyTitleIsRefusedAndNothingIsQueued() throws Exception {
        File video = standIn.video("clip.mp4", 300_000);
        // A title made only of spaces counts as empty, so the submit is refused with a toast and
        // the screen stays open.
        VideoInfoEditActivity details = details(video, 15000);
        ((EditText) details.findViewById(R.id.et_video_title)).setText("   ");
        details.findViewById(R.id.btn_upload_video).performClick();
        assertEquals("视频标题没填哦！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        assertTrue(UploadManager.getInstance().getTasks().isEmpty());
    }

    /**
     * Opens VideoInfoEditActivity the way the app does: startActivity records its intent on a
     * plain activity, and the details screen is then built from that intent.
     */
    static VideoInfoEditActivity details(File video, long duration) {
        Activity list = Robolectric.setupActivity(Activity.class);
        VideoInfoEditActivity.startActivity(list, video.getName(), video.getPath(), duration, video.length());
        return Robolectric.buildActivity(VideoInfoEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static Fragment tab(Activity page, int index) {
        // The tab fragments are children of the page's first fragment, in this order: queue,
        // audited, published.
        Fragment tabs = ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        return tabs.getChildFragmentManager().getFragments().get(index);
    }

    /** The first row of the tab at {@code index} (0 the queue, 1 audited, 2 published), once it is bound. */
    static View firstRow(Activity page, int index) throws InterruptedException {
        // Polls until the tab's first child has a title view, then fetches that child afresh from
        // the list.
        MainLooper.until(() -> {
            RecyclerView list = tab(page, index).getView().findViewById(R.id.recycler_view);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_video_title) != null;
        });
        return ((RecyclerView) tab(page, index).getView().findViewById(R.id.recycler_view)).getChildAt(0);
    }
}
