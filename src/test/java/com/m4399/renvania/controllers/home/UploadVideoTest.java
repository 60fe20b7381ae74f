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
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.upload.LocalVideoListActivity;
import com.m4399.renvania.controllers.upload.VideoEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** Job 11: upload a video, from the main screen's "+" overlay, behind the login. */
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

    /** The device's media store, holding one video of a minute. */
    public static class OneVideo extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
            cursor.addRow(new Object[]{7, "/mnt/sdcard/DCIM/game.mp4", "game.mp4", 60000L, 1048576L});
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

    private MoreTabActivity loggedInOverlay() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.btn_more));
        return AppScreens.startNext(main, MoreTabActivity.class, server).get();
    }

    @Test
    public void localVideosOpenAfterTheUploadCheck() {
        Robolectric.setupContentProvider(OneVideo.class, MediaStore.AUTHORITY);
        MoreTabActivity more = loggedInOverlay();
        AppScreens.tap(more.findViewById(R.id.view_local));
        AppScreens.settle(server, 10000);
        assertNotNull(server.lastRequest("upload-isForbid.html"));
        LocalVideoListActivity local = AppScreens.startNext(more, LocalVideoListActivity.class, server).get();
        GridView grid = local.findViewById(R.id.gv_local_videos);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent editor = shadowOf(local).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getExtras().toString().contains("/mnt/sdcard/DCIM/game.mp4"));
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
    }
}
