/*
 * Builds a list of local videos by querying the device MediaStore for external videos, newest
 * first, inside the AsyncDataProvider load hook. A row is kept only if its path passes a check and
 * its duration is positive. The duration comes from the MediaStore or, when that is 0, is read
 * from the file through readDuration. load adds to the list without emptying it first.
 */
package com.m4399.renvania.dataprovider.catalog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.AsyncDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.DateUtils;
import com.m4399.renvania.util.FileUtils;
import com.renvania.media.library.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoProvider extends AsyncDataProvider {
    private static final String logTag = "LocalVideoProvider";

    private List<Video> videos = new ArrayList<Video>();

    /**
     * 读取视频文件的时长
     */
    private long readDuration(String videoPath) {
        long mDuration = 0;
        // On Android 9 and higher any non-empty path is tried without an existence check; on older
        // versions the file must exist. Otherwise the duration stays 0.
        if (!TextUtils.isEmpty(videoPath) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || FileUtils.isFileExists(videoPath))) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(videoPath);
                // The duration is in milliseconds. If extractMetadata returns null or the data
                // source fails, the exception is caught and the duration stays 0.
                mDuration = Long.parseLong(retr.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION)); // 播放时长单位为毫秒
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Release runs in finally so the retriever is freed on every path, and any
                    // error from release is also swallowed.
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.i(logTag, "videoPath:" + videoPath + " duration:" + mDuration);
        return mDuration;
    }

    @Override
    protected void load() throws Exception {
        ContentResolver resolver = RenvaNiaApplication.getContext().getContentResolver();
        // Sorting by DATE_ADDED descending puts the most recently added videos first.
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " desc";

        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
        // The query can return null, and in that case nothing is added.
        if (cursor == null) {
            return;
        }
        try {
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            // Android 9 及以上 /mnt/ 下的路径不检查文件，其余路径须为存在的视频文件
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && videoPath.startsWith("/mnt/")) || isVideoFile(videoPath)) {
                Video video = new Video();
                video.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                video.setVideoPath(videoPath);
                video.setVideoName(
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                // The MediaStore duration is in milliseconds; 0 means the store has no value,
                // which triggers the file read below.
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                // 媒体库中没有时长时，从文件中读取
                if (duration == 0) {
                    duration = readDuration(video.getVideoPath());
                }
                // 小于等于0的为错误的视频文件,需要过滤掉
                if (duration > 0) {
                    // Keeps both the formatted clock text and the raw milliseconds on the video.
                    video.setVideoDuration(DateUtils.formatDurationClock(duration));
                    video.setDuration(duration);
                    video.setVideoSize(
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    videos.add(video);
                }
            }
            cursor.moveToNext();
        }
        } finally {
            // The cursor is closed even when processing a row throws.
            cursor.close();
        }
    }

    public List<Video> getVideos() {
        return videos;
    }

    public boolean hasVideos() {

        if (videos == null || videos.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires the file to exist and the lowercased path to end in mp4, 3gp or mkv, with no dot
     * required; "/sdcard/a.MP4" passes.
     */
    private boolean isVideoFile(String path) {
        File file = new File(path);
        if(!file.exists()) {
            return false;
        }
        String name = path.toLowerCase();
        if(name.endsWith("mp4") || name.endsWith("3gp") || name.endsWith("mkv")) {
            return true;
        }
        return false;
    }
}
