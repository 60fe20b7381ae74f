package com.m4399.renvania.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.renvania.media.recorder.RecorderService;
import com.renvania.media.recorder.db.greendao.VideoInfo;
import com.renvania.media.recorder.db.greendao.VideoInfoManager;
import com.renvania.media.recorder.ui.RecorderHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StandInServer;

/** Record the screen, from the main screen's "+" overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordScreenTest {
    /**
     * Created anew in startServer for each test and stopped in stopServer, so no test sees
     * another's requests.
     */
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
    public void theRecordButtonOfTheOverlayOpensTheRecorderWhichStartsRecording() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_more));
        MoreTabActivity more = AppScreens.startNext(main, MoreTabActivity.class, server).get();
        AppScreens.tap(more.findViewById(R.id.view_record));
        // Tapping the record entry closes the overlay, which is checked before the recorder it
        // opens is taken.
        assertTrue(more.isFinishing());
        RecorderHomeActivity recorder = AppScreens.startNext(more, RecorderHomeActivity.class, server).get();

        // the user allows the microphone and drawing over other apps when the recorder asks
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // These grants, the overlay setting and the storage stats are set before the record tap.
        ShadowSettings.setCanDrawOverlays(true);
        // a device with free storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        AppScreens.tap(recorder.findViewById(com.renvania.media.recorder.R.id.btn_record_video));
        Intent service;
        // Takes started services one by one, skipping any that aren't the recorder's. The loop
        // ends at null once none are left, so the assertion fails if the recorder's service never
        // started.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !RecorderService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("the recorder's service starts", service);
    }

    @Test
    public void aStoredVideoWhoseHashingFailedIsListedOnTheRecorder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Holds a single byte, so the file exists and the stored size below is 1.
        File file = new File(app.getCacheDir(), "LYL_1.mp4");
        Files.write(file.toPath(), new byte[] {1});
        VideoInfo video = new VideoInfo();
        video.setPath(file.getPath());
        video.setName("/LYL_1");
        // A duration of 61000 ms, one minute and one second.
        video.setDuration(61000);
        video.setSize(file.length());
        video.setCreateTime(System.currentTimeMillis());
        // md5 stays null, as addVideo stores it when hashing fails
        new VideoInfoManager(app).insertOrReplace(video);

        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_more));
        MoreTabActivity more = AppScreens.startNext(main, MoreTabActivity.class, server).get();
        AppScreens.tap(more.findViewById(R.id.view_record));
        RecorderHomeActivity recorder = AppScreens.startNext(more, RecorderHomeActivity.class, server).get();
        // Runs the main looper's pending work so the list is filled and laid out before its rows
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();

        ListView videos = recorder.findViewById(com.renvania.media.recorder.R.id.lv_video);
        // getChildCount counts the rows laid out, so 1 means the stored video is shown.
        assertEquals(1, videos.getChildCount());
    }
}
