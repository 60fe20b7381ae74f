/*
 * Drives UploadManager's task queue against the chunk endpoint of UploadStandIn, and checks task
 * status, saved database rows and the requests the server records. Each test gets a fresh
 * UploadStandIn, which signs in user 42 and grants storage, and stops it afterwards. Chunks go up
 * in 1_048_576-byte pieces, so a 2_621_440-byte video is sent as 0-1048575, 1048576-2097151 and
 * 2097152-2621439. The hold semaphore pauses an upload partway: a chunk is recorded in ranges
 * before it waits for a permit, so a test can see a chunk that has arrived but not yet been
 * answered.
 */
package com.renvania.media.upload.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvania.media.upload.UploadStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.common.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
    private UploadStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new UploadStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Queues a video by its file path and returns the last task in getTasks, which relies on
     * addUpload appending the new task; the title is also passed as the sixth argument.
     */
    private UploadTask add(String title, File video) {
        UploadManager.getInstance().addUpload(title, video.getName(), 0, "", video.getPath(), title, video.length(), null, null);
        return UploadManager.getInstance().getTasks().get(UploadManager.getInstance().getTasks().size() - 1);
    }

    @Test
    public void aSecondUploadWaitsAndPausingTheFirstStartsIt() throws Exception {
        // With no permits left, every chunk waits unanswered, so neither upload can finish before
        // the checks below.
        standIn.holdAfter(0);
        UploadTask first = add("first", standIn.video("a.mp4", 2_000_000));
        UploadTask second = add("second", standIn.video("b.mp4", 300_000));
        assertEquals(UploadInfo.STATUS_UPLOADING, first.getInfo().status);
        assertEquals(UploadInfo.STATUS_WAITING, second.getInfo().status);

        // Only one upload runs at a time, so pausing the running one moves the waiting one
        // straight to uploading.
        first.toggleState();
        assertEquals(UploadInfo.STATUS_PAUSED, first.getInfo().status);
        assertEquals(UploadInfo.STATUS_UPLOADING, second.getInfo().status);
        // Ten permits are more than the single 300_000-byte chunk of the second video needs.
        standIn.hold.release(10);
        MainLooper.until(() -> standIn.server.lastRequest("upload-add.html") != null);
        assertEquals("second", standIn.server.lastRequest("upload-add.html").param("title"));
        // the first, paused while its md5 check was out, sent no chunk
        assertFalse(standIn.ranges.contains("0-1048575"));
        // A finished task leaves getTasks, so the paused first task is the only one left.
        MainLooper.until(() -> UploadManager.getInstance().getTasks().size() == 1);
        assertEquals(first, UploadManager.getInstance().getTasks().get(0));
    }

    @Test
    public void anUploadGoesOnFromItsSavedOffsetAfterARestart() throws Exception {
        File video = standIn.video("long.mp4", 2_621_440);
        // One permit lets the first 1_048_576-byte chunk be answered while the second waits, so
        // the offset stays at 1_048_576.
        standIn.holdAfter(1);
        UploadTask task = add("long", video);
        MainLooper.until(() -> task.getInfo().uploadBytes == 1_048_576);
        // Also waits for the saved row, because the restart below rebuilds the tasks from what is
        // stored for user 42, not from memory.
        MainLooper.until(() -> {
            UploadInfo saved = UploadDatabase.getInstance(RuntimeEnvironment.getApplication()).loadUploads("42").get(0).getInfo();
            return saved.uploadBytes == 1_048_576 && saved.status == UploadInfo.STATUS_UPLOADING;
        });

        // Calling release and then init acts as an app restart, and the restored task must carry
        // the saved offset.
        UploadManager.getInstance().release();
        UploadManager.getInstance().init(RuntimeEnvironment.getApplication(), "42", "token", "code");
        UploadTask restored = UploadManager.getInstance().getTasks().get(0);
        assertEquals(1_048_576, restored.getInfo().uploadBytes);
        // The ranges recorded so far belong to the run before the restart, so index sent is the
        // first chunk sent after it, and that chunk must start at 1048576 rather than 0.
        int sent = standIn.ranges.size();
        standIn.hold.release(10);
        UploadManager.getInstance().restartTasks();
        MainLooper.until(() -> UploadManager.getInstance().getTasks().isEmpty());
        assertEquals("1048576-2097151", standIn.ranges.get(sent));
        assertArrayEquals(Files.readAllBytes(video.toPath()), standIn.received.toByteArray());
    }

    @Test
    public void aVideoTheServerAlreadyHasIsSubmittedWithoutChunks() throws Exception {
        // A quickUpload answer that carries a video key means the server already has the file, so
        // the task goes straight to upload-add with that key and chunk.html is never called.
        standIn.server.answer("upload.videoshare.example/android/v1.1/quickUpload.html", "{\"code\":100,\"message\":\"\",\"result\":\"vk-known\"}");
        add("known", standIn.video("known.mp4", 300_000));
        MainLooper.until(() -> UploadManager.getInstance().getTasks().isEmpty());
        assertEquals("vk-known", standIn.server.lastRequest("upload-add.html").param("videoKey"));
        assertNull(standIn.server.lastRequest("chunk.html"));
    }

    @Test
    public void aChunkTheServerFailsStopsTheUploadAndARetryGoesOnFromTheLastOffset() throws Exception {
        File video = standIn.video("retry.mp4", 2_621_440);
        standIn.holdAfter(1);
        UploadTask task = add("retry", video);
        // Two ranges means the second chunk has already passed the failure check and is waiting on
        // hold, so failNext = 1 only hits the third chunk, 2097152-2621439.
        MainLooper.until(() -> standIn.ranges.size() == 2);
        standIn.failNext = 1;
        standIn.hold.release(10);
        // The 500 stops the task with a network error, and the task keeps the 2_097_152 bytes that
        // the first two chunks confirmed.
        MainLooper.until(() -> task.getInfo().status == UploadInfo.STATUS_NETWORK_ERROR);
        assertEquals(UploadInfo.ERROR_TYPE_NETWORK, task.getInfo().errorType);
        assertEquals(2_097_152, task.getInfo().uploadBytes);

        // The retry resends only the failed third chunk, which then becomes the last range
        // recorded.
        task.toggleState();
        MainLooper.until(() -> UploadManager.getInstance().getTasks().isEmpty());
        assertEquals("2097152-2621439", standIn.ranges.get(standIn.ranges.size() - 1));
        assertArrayEquals(Files.readAllBytes(video.toPath()), standIn.received.toByteArray());
    }

    @Test
    public void aWaitingUploadTappedWhenNothingRunsIsSubmittedOnce() throws Exception {
        // The 300_000-byte first video fits in one chunk, and that chunk is answered 500.
        standIn.failNext = 1;
        UploadTask first = add("first", standIn.video("a.mp4", 300_000));
        UploadTask second = add("second", standIn.video("b.mp4", 200_000));
        MainLooper.until(() -> first.getInfo().status == UploadInfo.STATUS_NETWORK_ERROR);
        // A failed upload does not start the next one; the second stays waiting until it is
        // tapped.
        assertEquals(UploadInfo.STATUS_WAITING, second.getInfo().status);

        second.toggleState();
        MainLooper.until(() -> UploadManager.getInstance().getTasks().size() == 1);
        assertFalse(UploadTask.hasRunningTasks());
        // There must be exactly one upload-add request: tapping a waiting task while nothing runs
        // must start it once, not twice.
        assertEquals(1, standIn.server.requests().stream().filter(r -> r.path.endsWith("upload-add.html")).count());
    }

    @Test
    public void aSmallVideoSentWholeButNotSubmittedBeforeTheAppStoppedIsSentAgain() throws Exception {
        File video = standIn.video("small.mp4", 300_000);
        // the saved state when the app stops between saving the last offset and saving the video key
        UploadDatabase database = UploadDatabase.getInstance(RuntimeEnvironment.getApplication());
        // This row records all 300_000 bytes as sent and the task as uploading, but it holds no
        // video key to submit with.
        long rowId = database.insertUpload("42", "uuid-small", "small", video.getName(), 0, null, 1, null, "",
                UploadManager.SOURCE_SDK, video.getPath(), "small", video.length(), null, null, 1, 0, "", "", 1, "");
        database.updateUploadBytes(rowId, video.length());
        database.updateStatus(rowId, UploadInfo.STATUS_UPLOADING, -1);
        UploadManager.getInstance().release();
        UploadManager.getInstance().init(RuntimeEnvironment.getApplication(), "42", "token", "code");

        // With no key saved, the whole file is sent again from 0 as a single 0-299999 chunk, and
        // then submitted with the vk-1 key that the last chunk's answer carries.
        UploadManager.getInstance().restartTasks();
        assertEquals(UploadInfo.STATUS_UPLOADING, UploadManager.getInstance().getTasks().get(0).getInfo().status);
        MainLooper.until(() -> UploadManager.getInstance().getTasks().isEmpty());
        assertEquals("0-299999", standIn.ranges.get(0));
        assertArrayEquals(Files.readAllBytes(video.toPath()), standIn.received.toByteArray());
        assertEquals("vk-1", standIn.server.lastRequest("upload-add.html").param("videoKey"));
    }

    @Test
    public void aChunkWhoseConnectionDropsIsSentAgainWhole() throws Exception {
        File video = standIn.video("dropped.mp4", 300_000);
        // The handler throws before it records a range or keeps any bytes, so the first chunk gets
        // no answer; the file can only arrive whole if that chunk is sent again from its start.
        standIn.dropNext = 1;
        add("dropped", video);
        MainLooper.until(() -> UploadManager.getInstance().getTasks().isEmpty());
        assertArrayEquals(Files.readAllBytes(video.toPath()), standIn.received.toByteArray());
    }

    @Test
    public void aVideoThatIsGoneFailsWithoutAnyRequest() {
        // The file is never written, so the task fails inside addUpload itself, with a
        // file-missing error type and no request to the server.
        UploadTask task = add("gone", new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4"));
        assertEquals(UploadInfo.STATUS_NETWORK_ERROR, task.getInfo().status);
        assertEquals(UploadInfo.ERROR_TYPE_FILE_MISSING, task.getInfo().errorType);
        assertTrue(standIn.server.requests().isEmpty());
    }
}
