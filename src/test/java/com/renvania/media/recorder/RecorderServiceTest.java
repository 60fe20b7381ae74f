/*
 * End-to-end tests of screen recording through RecorderHomeActivity, RecorderService, the floating
 * RecordController and MediaProjectionActivity. Robolectric shadows supply permissions, overlay
 * rights, storage stats, an AAC encoder, a microphone and media metadata. setUp installs them
 * before anything is built, and tearDown destroys whatever the test created. The first test
 * records twice, approving the capture prompt with a proxied projection binder, and waits on
 * background work with waitUntil. The second posts PermissionsEvents to the created service and
 * checks the message shown for each.
 */
package com.renvania.media.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.media.recorder.db.greendao.VideoInfo;
import com.renvania.media.recorder.event.PermissionsEvent;
import com.renvania.media.recorder.ui.MediaProjectionActivity;
import com.renvania.media.recorder.ui.RecorderHomeActivity;
import com.renvania.media.recorder.util.RecordSettings;
import com.renvania.media.recorder.widget.RecordController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

    /** MediaProjection.MEDIA_PROJECTION_REQUIRES_CALLBACK */
    private static final long MEDIA_PROJECTION_REQUIRES_CALLBACK = 269849258L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test sets only the controllers it builds, so tearDown checks both for null; the second
     * test builds no activity.
     */
    private ActivityController<RecorderHomeActivity> home;
    private ServiceController<RecorderService> service;

    @Before
    public void setUp() {
        // The app targets SDK 28, where a screen capture needs no MediaProjection callback;
        // Robolectric turns that SDK 34 rule on whatever the target.
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != MEDIA_PROJECTION_REQUIRES_CALLBACK;
            }
        });
        // These grants let the first test go straight to recording; the second test posts
        // permission outcomes itself instead.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Allows overlay windows; the first test expects a RecordController among the window
        // manager's views.
        ShadowSettings.setCanDrawOverlays(true);
        // Gives the external storage directory block counts for StatFs queries.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // The AAC encoder takes the 8820-byte blocks the recorder asks for (KEY_MAX_INPUT_SIZE).
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8820, 8820, (in, out) -> out.put(in)));
        // The microphone: a 100 ms block of silence every 100 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Each read sleeps 100 ms of real time, so audio arrives at wall-clock pace,
                    // and the test waits with real sleeps rather than only advancing the looper.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the recording thread can still see that
                    // it was asked to stop.
                    Thread.currentThread().interrupt();
                }
                // The whole requested size is reported as read and the buffer is left as it is,
                // giving silence.
                return sizeInBytes;
            }
        });
    }

    @After
    public void tearDown() {
        // The delegate is cleared so later tests see the default compatibility behaviour.
        Compatibility.clearBehaviorChangeDelegate();
        if (service != null) {
            service.destroy();
        }
        if (home != null) {
            home.destroy();
        }
    }

    @Test
    public void recordingsOfTheScreenAreSavedAndListedWithTheirOwnSizes() throws Exception {
        home = Robolectric.buildActivity(RecorderHomeActivity.class).setup();
        Button record = home.get().findViewById(R.id.btn_record_video);
        ListView list = home.get().findViewById(R.id.lv_video);
        assertEquals(0, list.getAdapter().getCount());

        record.performClick();
        // The record click starts RecorderService; its intent is taken from the app shadow and
        // only create is run on it.
        service = Robolectric.buildService(RecorderService.class, shadowOf(app).getNextStartedService()).create();
        RecordController controller = floatingController();
        // Clicking the start icon launches MediaProjectionActivity, which is picked up next as the
        // started activity.
        controller.findViewById(R.id.iv_record_start_stop_icon).performClick();

        // The system's screen-capture prompt answers yes.
        ActivityController<MediaProjectionActivity> prompt = Robolectric.buildActivity(MediaProjectionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The prompt asks for capture with startActivityForResult; the test answers RESULT_OK with
        // the intent from grantedCapture, and the prompt then finishes.
        ShadowActivity.IntentForResult capture = shadowOf(prompt.get()).getNextStartedActivityForResult();
        assertNotNull(capture);
        shadowOf(prompt.get()).receiveResult(capture.intent, Activity.RESULT_OK, grantedCapture());
        assertTrue(prompt.get().isFinishing());

        // A disabled record button marks the recording as started; this happens asynchronously, so
        // it is polled.
        waitUntil(() -> !record.isEnabled());
        assertEquals(app.getString(R.string.ypsdk_recording_video), record.getText().toString());
        // outputFile requires exactly one file at this point. The duration registered for its path
        // is what the saved entry reports, 6000 ms.
        File output = outputFile();
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");

        // This advances main-looper time by six seconds for timers and posted work, while audio
        // keeps coming from the sleeping source in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // stopped once a first block of sound is in the file
        waitUntil(() -> output.length() > 0);
        // The same icon that started the recording stops it.
        controller.findViewById(R.id.iv_record_start_stop_icon).performClick();

        waitUntil(() -> list.getAdapter().getCount() == 1);
        VideoInfo saved = (VideoInfo) list.getAdapter().getItem(0);
        assertEquals(output.getPath(), saved.getPath());
        assertEquals(6000, saved.getDuration());
        assertTrue(record.isEnabled());
        assertEquals(app.getString(R.string.ypsdk_record_video), record.getText().toString());

        // a longer second recording (files are named by the second they start in)
        Thread.sleep(1020 - System.currentTimeMillis() % 1000);
        controller.findViewById(R.id.iv_record_start_stop_icon).performClick();
        waitUntil(() -> !record.isEnabled());
        // newest takes the greatest file name, relying on a later start time giving a name that
        // compares greater.
        File longer = newest();
        ShadowMediaMetadataRetriever.addMetadata(longer.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Waiting for four times the first file's bytes makes the two sizes clearly different, so
        // the per-row size check can tell the rows apart.
        waitUntil(() -> longer.length() >= 4 * output.length());
        controller.findViewById(R.id.iv_record_start_stop_icon).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // each row shows the size of its own file, the newest first
        assertEquals(longer.getPath(), ((VideoInfo) list.getAdapter().getItem(0)).getPath());
        for (int i = 0; i < 2; i++) {
            File file = new File(((VideoInfo) list.getAdapter().getItem(i)).getPath());
            // getView with a null convertView builds a fresh row, whose size text must equal
            // formatFileSize of that row's own file length.
            TextView size = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_size);
            assertEquals(TimeFormatUtils.formatFileSize(file.length()), size.getText().toString());
        }
        assertTrue(longer.length() > output.length());
    }

    @Test
    public void aRefusedOrMissingPermissionEndsInAMessageNotARecording() {
        // The service is built without an intent and only created; the toasts that follow show it
        // receives events posted on the default EventBus.
        service = Robolectric.buildService(RecorderService.class).create();

        // A -1 outcome with no data intent is expected to show the no-projection message.
        EventBus.getDefault().post(new PermissionsEvent(-1, null));
        assertEquals(app.getString(R.string.ypsdk_no_support_projection), ShadowToast.getTextOfLatestToast());

        // A grant without the projection's binder gives no projection.
        ShadowToast.reset();
        // The toast shadow was reset just before this post, so the assertion reads this event's
        // toast rather than the earlier one.
        EventBus.getDefault().post(new PermissionsEvent(0, new Intent()));
        assertEquals(app.getString(R.string.ypsdk_no_support_projection), ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().post(new PermissionsEvent(-2, null));
        // The -2 outcome is expected to open a dialog whose tv_content view, from the framework's
        // R, names the audio-record permission.
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.renvania.framework.R.id.tv_content);
        assertEquals(app.getString(R.string.ypsdk_recorder_permission_tips, app.getString(R.string.ypsdk_audio_record)),
                message.getText().toString());
    }

    private RecordController floatingController() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The first view that is a RecordController is returned; with none, an AssertionError
        // fails the test with a clear message.
        for (View view : windowManager.getViews()) {
            if (view instanceof RecordController) {
                return (RecordController) view;
            }
        }
        throw new AssertionError("no floating controller");
    }

    /** What the capture prompt hands back: the projection's binder, with every call answered by default. */
    private static Intent grantedCapture() {
        // Every call on the proxy returns true for boolean results, 0 for int results and null for
        // anything else, including void and object results.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        // queryLocalInterface hands back the proxy directly, so code that reads this binder from
        // the extra gets the projection object without any IPC.
        Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        // The binder is placed under the extra key the system uses for a granted media projection.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
    }

    private File newest() {
        File newest = null;
        for (File file : new File(RecordSettings.getOutputPath(app)).listFiles()) {
            if (newest == null || file.getName().compareTo(newest.getName()) > 0) {
                newest = file;
            }
        }
        return newest;
    }

    /**
     * Asserts exactly one regular file in the output folder, so it can only be called while the
     * first recording exists and before the second begins.
     */
    private File outputFile() {
        File[] files = new File(RecordSettings.getOutputPath(app)).listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertFalse(files[0].isDirectory());
        return files[0];
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // It polls at most 500 times, each round sleeping 10 ms and advancing the looper 10 ms,
        // which gives about five seconds before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
