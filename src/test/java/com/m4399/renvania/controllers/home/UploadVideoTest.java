package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.upload.LocalVideoListActivity;
import com.m4399.renvania.controllers.upload.VideoCoverEditActivity;
import com.m4399.renvania.controllers.upload.VideoEditActivity;
import com.m4399.renvania.controllers.upload.VideoInfoActivity;
import com.m4399.renvania.controllers.upload.VideoInfoActiveActivity;
import com.m4399.renvania.receiver.RenvaNiaReceiver;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.VideoUploadUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.upload.ui.UploadVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StandInServer;

/** Upload a video, from the main screen's "+" overlay, behind the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UploadVideoTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The video of a minute on the device's shared storage. */
    private static File video() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/game.mp4");
    }

    /** The device's media store, holding one video of a minute. */
    public static class OneVideo extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
            cursor.addRow(new Object[]{7, video().getPath(), "game.mp4", 60000L, video().length()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A media store whose video lies under /mnt/, on a card taken out: neither the app nor the store can open it. */
    public static class VideoOnAGoneCard extends OneVideo {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
            cursor.addRow(new Object[]{7, "/mnt/media_rw/card/DCIM/game.mp4", "game.mp4", 60000L, 300000L});
            return cursor;
        }
    }

    private MoreTabActivity loggedInOverlay() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_more));
        return AppScreens.startNext(main, MoreTabActivity.class, server).get();
    }

    /** The overlay's local videos, the video's editor and its "next": the upload's info page. */
    private VideoInfoActivity infoPage() throws IOException {
        Robolectric.setupContentProvider(OneVideo.class, MediaStore.AUTHORITY);
        MoreTabActivity more = loggedInOverlay();
        video().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video())) {
            out.write(new byte[300000]);
        }
        AppScreens.tap(more.findViewById(R.id.view_local));
        AppScreens.settle(server, 10000);
        assertNotNull(server.lastRequest("upload-isForbid.html"));
        LocalVideoListActivity local = AppScreens.startNext(more, LocalVideoListActivity.class, server).get();
        GridView grid = local.findViewById(R.id.gv_local_videos);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoEditActivity editor = AppScreens.startNext(local, VideoEditActivity.class, server).get();
        AppScreens.tapText(editor.getWindow().getDecorView(), "下一步");
        return AppScreens.startNext(editor, VideoInfoActivity.class, server).get();
    }

    /**
     * The local video opens in the editor, whose "next" leads to the info page; with its title,
     * description, an event, game, source and the agreement filled in, "publish" (confirmed on
     * mobile data) sends the file's chunks and upload-add, and the upload queue opens.
     */
    @Test
    public void aLocalVideoGoesThroughTheEditorAndTheInfoPageToTheUploadServer() throws IOException {
        VideoInfoActivity info = infoPage();
        View page = info.getWindow().getDecorView();
        ((EditText) info.findViewById(R.id.et_video_title)).setText("五杀集锦合集");
        ((EditText) info.findViewById(R.id.et_video_description)).setText("这局打出了一次漂亮的五杀");
        // an event chosen on the events page shows on the info page
        AppScreens.tap(info.findViewById(R.id.iv_active_entry));
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        VideoInfoActiveActivity events = Robolectric.buildActivity(VideoInfoActiveActivity.class, asked.intent).setup().get();
        AppScreens.settle(server, 5000);
        AppScreens.tapText(events.getWindow().getDecorView(), "五一创作活动");
        shadowOf(info).receiveResult(asked.intent, shadowOf(events).getResultCode(), shadowOf(events).getResultIntent());
        AppScreens.settle(server, 3000);
        assertNotNull(AppScreens.withText(page, "五一创作活动"));
        // the cover's sources are rows across their dialog
        AppScreens.tapText(page, "修改封面");
        View sources = AppScreens.latestDialog().getWindow().getDecorView();
        assertTrue(AppScreens.withText(sources, "相册选择").getWidth() > page.getWidth() / 2);
        AppScreens.latestDialog().dismiss();
        AppScreens.tapText(page, "原创");
        AppScreens.tapText(page, "选择游戏");
        AppScreens.settle(server, 5000);
        View games = AppScreens.latestDialog().getWindow().getDecorView();
        AppScreens.tapText(games, "手游");
        ViewPager pages = games.findViewById(R.id.viewpager);
        // the page scrolls in as frames are drawn, which Robolectric doesn't do: one frame, once its time has passed
        AppScreens.pass(1000);
        pages.computeScroll();
        AppScreens.settle(server, 5000);
        AppScreens.tapText(games, "王者荣耀");
        AppScreens.tap(info.findViewById(R.id.iv_upload_video_protocol));
        AppScreens.tap(info.findViewById(R.id.ibtn_tb_custom));
        AppScreens.settle(server, 5000);
        AppScreens.tapText(AppScreens.latestDialog().getWindow().getDecorView(), "继续上传");
        long end = System.currentTimeMillis() + 30000;
        while (server.lastRequest("upload-add.html") == null && System.currentTimeMillis() < end) {
            AppScreens.settle(server, 1000);
        }

        assertTrue(server.lastRequest("chunk.html").query.contains("data_md5=" + Md5Utils.md5File(video())));
        // a form with the cover's file, in UTF-8
        String added = new String(server.lastRequest("upload-add.html").body.getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8);
        assertTrue(added.contains(StringUtil.toSpacedString("五杀集锦合集")));
        assertTrue(added.replace("\r", "").contains("name=\"gameId\"\nContent-Type: text/plain; charset=UTF-8\n\n11\n"));
        assertTrue(added.replace("\r", "").contains("name=\"video_act_id\"\nContent-Type: text/plain; charset=UTF-8\n\n9101\n"));
        assertEquals(UploadVideoActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** A title of one digit is a number, which the tip under it says once the title loses focus; "1a2" is not. */
    @Test
    public void aOneDigitTitleShowsTheTitleTip() throws IOException {
        VideoInfoActivity info = infoPage();
        EditText title = info.findViewById(R.id.et_video_title);
        title.requestFocus();
        title.setText("7");
        info.findViewById(R.id.et_video_description).requestFocus();
        assertEquals(View.VISIBLE, info.findViewById(R.id.view_title_tip).getVisibility());
        title.requestFocus();
        title.setText("1a2");
        info.findViewById(R.id.et_video_description).requestFocus();
        assertEquals(View.GONE, info.findViewById(R.id.view_title_tip).getVisibility());
    }

    /**
     * An unedited video whose card is gone can't be copied when "next" is tapped: the editor says
     * so, closes its progress dialog and stays.
     */
    @Test
    public void aVideoThatCannotBeCopiedIsToldAndTheProgressDialogCloses() {
        Robolectric.setupContentProvider(VideoOnAGoneCard.class, MediaStore.AUTHORITY);
        MoreTabActivity more = loggedInOverlay();
        AppScreens.tap(more.findViewById(R.id.view_local));
        AppScreens.settle(server, 10000);
        LocalVideoListActivity local = AppScreens.startNext(more, LocalVideoListActivity.class, server).get();
        GridView grid = local.findViewById(R.id.gv_local_videos);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoEditActivity editor = AppScreens.startNext(local, VideoEditActivity.class, server).get();
        AppScreens.tapText(editor.getWindow().getDecorView(), "下一步");
        AppScreens.settle(server, 3000);

        assertEquals("视频处理失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AppScreens.latestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aUserForbiddenToUploadIsToldWhyAndStays() {
        server.answer("api.example/app/android/v3.9/upload-isForbid.html",
                "{\"code\":99,\"message\":\"你已被禁止上传视频\",\"result\":{}}");
        MoreTabActivity more = loggedInOverlay();
        AppScreens.tap(more.findViewById(R.id.view_local));
        AppScreens.settle(server, 10000);
        assertTrue(AppScreens.texts(AppScreens.latestDialog().getWindow().getDecorView()).contains("你已被禁止上传视频"));
        assertNull(shadowOf(more).getNextStartedActivity());
        assertFalse(more.isFinishing());
        // the overlay's close button says so and closes it
        AppScreens.tapText(more.getWindow().getDecorView(), "关闭");
        AppScreens.pass(1000);
        assertTrue(more.isFinishing());
    }

    /**
     * A user who logs in while the app runs and then opens the upload queue (here from an upload
     * push) sees their uploads: the upload SDK learns of the login when it happens.
     */
    @Test
    public void aUserWhoLogsInInTheAppOpensTheUploadQueueFromAPush() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        main.sendBroadcast(VideoUploadUtil.getUploadIntent(
                new Intent("com.m4399.renvania.action.getui_push").setClass(main, RenvaNiaReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        UploadVideoActivity queue = AppScreens.startNext(main, UploadVideoActivity.class, server).get();
        assertTrue(AppScreens.texts(queue.getWindow().getDecorView()).containsAll(Arrays.asList("上传中(0)", "审核中(2)", "已发布(2)")));
    }

    /** The info page's 修改封面, then 视频截取: the cover page, asked for its result. */
    private static ShadowActivity.IntentForResult askCover(VideoInfoActivity info) {
        // the button drops a tap within a second (of the clock) of its last one
        AppScreens.sleep(1000);
        AppScreens.tap(info.findViewById(R.id.tv_edit_cover));
        ListView options = AppScreens.latestDialog().findViewById(R.id.lv_operate);
        assertEquals("视频截取", options.getItemAtPosition(0));
        options.performItemClick(options.getChildAt(0), 0, 0);
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /**
     * The cover page shows cancel, confirm and the video's frame strip under its slider; the frame
     * dragged to (half of the minute) and confirmed comes back to the info page, which opens the
     * cover page at it next time.
     */
    @Test
    public void aFrameChosenOnTheCoverPageComesBackToTheInfoPage() throws IOException {
        ShadowMediaMetadataRetriever.addMetadata(video().getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video().getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoInfoActivity info = infoPage();
        ShadowActivity.IntentForResult asked = askCover(info);
        VideoCoverEditActivity cover = Robolectric.buildActivity(VideoCoverEditActivity.class, asked.intent).setup().get();
        // the system hands the preview its surface
        ((TextureView) cover.findViewById(R.id.video_texture_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 405);
        AppScreens.pass(1000);
        View page = cover.getWindow().getDecorView();
        for (int id : new int[]{R.id.btn_cancel, R.id.btn_confirm, R.id.video_thumb_list, R.id.seek_bar}) {
            assertTrue(AppScreens.shown(page, id).getHeight() > 0);
        }

        View slider = cover.findViewById(R.id.seek_bar);
        float x = slider.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, 10, 0));
        AppScreens.pass(200);
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, 10, 0));
        AppScreens.tap(cover.findViewById(R.id.btn_confirm));
        assertTrue(cover.isFinishing());
        shadowOf(info).receiveResult(asked.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        assertEquals(30000L, askCover(info).intent.getLongExtra("coverPosition", 0));
    }
}
