/*
 * Loads video files from the device's external media store into a list of Video objects, filling
 * id, display name, file path, formatted and raw duration, and size. Only paths ending in mp4,
 * 3gp, mkv or avi are kept, and rows whose stored duration is zero fall back to reading the file's
 * own metadata. Each load appends to the list, which is read through getLocalVideos; hasData is
 * true once at least one file has been kept.
 */
package com.m4399.renvania.dataprovider.upload;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.LocalDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.FileUtil;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoProvider extends LocalDataProvider {

    private  static final String TAG = "LocalVideoProvider";
    private List<Video> mLocalVideos = new ArrayList<>();
    @Override
    protected void loadLocalData() throws Exception {


        ContentResolver contentResolver = RenvaNiaApplication.getApplication().getContentResolver();
        // A null projection, selection and sort order query every column of every external video
        // row, in the store's default order.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
        if (cursor != null && cursor.getCount() > 0) {
            // Each pass of the loop moves the cursor one row in both branches, so the loop index
            // and the cursor stay in step over all fileNum rows.
            cursor.moveToFirst();

            int fileNum = cursor.getCount();
            for (int count = 0; count < fileNum; count++) {
                Video video = new Video();

                video.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
                video.setVideoName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
                video.setVideoPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                String videoPath = video.getVideoPath();
                // The test is on the raw end of the path, case-sensitive and without a dot, so
                // "clip.MP4" is skipped while any path ending in the letters "mp4" passes.
                if (videoPath != null && (videoPath.endsWith("mp4") || videoPath.endsWith("3gp") || videoPath.endsWith("mkv") || videoPath.endsWith("avi"))) {
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    if (duration == 0) {//duration为0时，使用MediaMetadataRetriever读取时长
                        duration = getVideoDurationFromMediaMetadata(video.getVideoPath());
                    }

                    // The same millisecond value is stored twice: once formatted by TimeUtil and
                    // once raw.
                    video.setVideoDuration(TimeUtil.format(duration));
                    video.setDuration(duration);
                    // getColumnIndexOrThrow throws IllegalArgumentException if the SIZE column is
                    // absent, while the other lookups use getColumnIndex.
                    video.setVideoSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    mLocalVideos.add(video);
                    cursor.moveToNext();
                } else {
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        } finally {
            // The finally block closes the cursor on every exit path, including an exception
            // thrown while reading a row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean hasData() {
        return mLocalVideos != null && !mLocalVideos.isEmpty();
    }

    public List<Video> getLocalVideos() {
        return mLocalVideos;
    }


    /**
     * Returns the duration in milliseconds read from the file's metadata, or 0 when the path is
     * empty, the file does not exist, or reading fails.
     */
    private long getVideoDurationFromMediaMetadata(String videoPath) {
        long duration = 0;
        if (!TextUtils.isEmpty(videoPath) && FileUtil.exist(videoPath)) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(videoPath);
                // extractMetadata may return null; Long.parseLong then throws, and the catch below
                // leaves duration at 0.
                duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                LogUtil.i(TAG, "read duration failed, videoPath:" + videoPath);
            } finally {
                try {
                    // release has its own try, so a failure there is only logged and the value
                    // already read is still returned.
                    mmr.release();
                } catch (Exception e) {
                    LogUtil.i(TAG, "release retriever failed");
                }
            }
        }
        LogUtil.i(TAG, "videoPath:" + videoPath + " duration:" + duration);
        return duration;
    }
}
