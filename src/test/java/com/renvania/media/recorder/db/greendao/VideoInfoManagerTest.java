/*
 * Checks adding, listing and deleting recordings with VideoInfoManager, using files in the cache
 * folder whose durations are set through ShadowMediaMetadataRetriever. addVideo rejects and
 * deletes a clip of 4999 ms but accepts 5000 ms and longer. A second manager on the same context
 * then lists the saved entries newest first, so the entries are not held only in the first
 * instance. delete removes both the entry and its file.
 */
package com.renvania.media.recorder.db.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.renvania.framework.util.Md5Utils;
import com.renvania.media.recorder.util.RecordSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private File recording(String name, String durationMs) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // Each file holds its own name as bytes, so the files differ in length and MD5 and the
        // size and hash checks can tell them apart.
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    @Test
    public void clipsUnderFiveSecondsAreDeletedAndTheRestListedNewestFirst() throws Exception {
        VideoInfoManager manager = new VideoInfoManager(context);
        File short1 = recording("LYL_1.mp4", "4999");
        File first = recording("LYL_2.mp4", "5000");
        File second = recording("LYL_3.mp4", "61000");

        // 4999 ms is one below the accepted minimum, so the call returns false and the file is
        // removed, while 5000 ms is accepted exactly at the boundary.
        assertFalse(manager.addVideo(short1.getPath()));
        assertFalse(short1.exists());
        assertTrue(manager.addVideo(first.getPath()));
        // The short sleep keeps the two additions out of the same millisecond, so the newest-first
        // order is decided.
        Thread.sleep(5);
        assertTrue(manager.addVideo(second.getPath()));

        List<VideoInfo> videos = new VideoInfoManager(context).getVideoList();
        assertEquals(2, videos.size());
        assertEquals(second.getPath(), videos.get(0).getPath());
        // The stored name is the file name with a leading slash and without the .mp4 extension.
        assertEquals("/LYL_3", videos.get(0).getName());
        assertEquals(61000, videos.get(0).getDuration());
        assertEquals(second.length(), videos.get(0).getSize());
        // The latest-video setting holds the MD5 of the file added last.
        assertEquals(Md5Utils.md5File(second), RecordSettings.getVideoLatest(context));

        // videos.get(1) is the older, 5000 ms clip; deleting it removes its file and leaves one
        // entry.
        manager.delete(videos.get(1));
        assertFalse(first.exists());
        assertEquals(1, manager.getVideoList().size());
    }
}
