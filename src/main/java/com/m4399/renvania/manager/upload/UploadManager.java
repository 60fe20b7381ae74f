/*
 * Records upload tasks in a content provider and tells UploadService about state changes. Callers
 * build a Request, enqueue it to insert a row, and then drive that row with the other methods.
 * Pause, resume and restart first update the row's status through the ContentResolver and then
 * start UploadService with an intent whose flags value and uploadId extra identify the request.
 * Complete and fail only send an intent, and remove deletes the row. Query and queryUploadInfo
 * read rows back, and the column constants here also define the table in UploadDBHelper.
 */
package com.m4399.renvania.manager.upload;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.util.FileUtil;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.NetUtils;
import com.m4399.renvania.util.SDCardUtil;
import com.m4399.renvania.util.UserInfoUtil;

import java.io.File;
import java.util.UUID;

public class UploadManager {

    private static final String TAG = "UploadManager";

    /**
     * Column names shared with UploadDBHelper's schema and with every ContentValues and selection
     * built here; renaming one changes the stored table.
     */
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_UUID = "uuid";
    public final static String COLUMN_TITLE = "videoTitle";
    public final static String COLUMN_GAME_ID = "gameId";
    public final static String COLUMN_GAME_TYPE = "gameType";
    public final static String COLUMN_GAME_NAME = "gameName";
    public final static String COLUMN_VIDEO_LABEL_IDS = "videoLabelIds";
    public final static String COLUMN_DESCRIPTION = "description";
    public final static String COLUMN_PATH = "path";
    public final static String COLUMN_STATUS = "status";
    public final static String COLUMN_TOTAL_BYTES = "totalBytes";
    public final static String COLUMN_UPLOAD_BYTES = "uploadBytes";
    public final static String COLUMN_CHUNK_UPLOAD_BYTES = "chunkUploadBytes";
    public final static String COLUMN_SPEED = "speed";
    public final static String COLUMN_CHANNEL = "channel";
    public final static String COLUMN_MD5 = "md5";
    public final static String COLUMN_FILE_CODE = "fileCode";
    public final static String COLUMN_UID = "uid";

    /**
     * Each status is a distinct bit (1, 2, 4, 8 and 16), but a row holds one status at a time and
     * the selections here compare with = rather than masks.
     */
    public final static int STATUS_PENDING = 1 << 0;
    public final static int STATUS_RUNNING = 1 << 1;
    public final static int STATUS_PAUSED = 1 << 2;
    public final static int STATUS_SUCCESSFUL = 1 << 3;
    public final static int STATUS_FAILED = 1 << 4;

    /**
     * Set once in the constructor; enqueue passes mPackageName to Request.toContentValues.
     */
    private ContentResolver mResolver;
    private String mPackageName;

    public UploadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mPackageName = packageName;
    }

    /**
     * 将运行中和等待中的上传状态校正为暂停
     */
    public void initUploadStatus() {
        ContentValues values = new ContentValues();
        values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_PAUSED);
        // With the constants filled in this reads status = 2 OR status = 1, so only running and
        // pending rows become paused; finished and failed rows keep their state.
        String selection = UploadManager.COLUMN_STATUS + " = " + UploadManager.STATUS_RUNNING + " OR "
                + UploadManager.COLUMN_STATUS + " = " + UploadManager.STATUS_PENDING;
        mResolver.update(Uploads.ALL_UPLOADS_CONTENT_URI, values, selection, null);
    }

    /**
     * 暂停上传
     *
     * @param uploadId
     */
    public void pauseUpload(long uploadId) {
        LogUtil.i(TAG, "pauseUpload:" + uploadId);
        ContentValues values = new ContentValues();
        values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_PAUSED);
        // The row is updated before the service is started, so the paused status is already stored
        // when the intent is sent.
        mResolver.update(ContentUris.withAppendedId(Uploads.ALL_UPLOADS_CONTENT_URI, uploadId), values, null, null);

        Intent intent = new Intent(RenvaNiaApplication.getContext(), UploadService.class);
        // Flags value 1 is what sets this intent apart from the others this class sends: resume
        // and restart use 2, remove 4, complete 5 and fail 7.
        intent.setFlags(1);
        intent.putExtra("uploadId", uploadId);
        RenvaNiaApplication.getContext().startService(intent);
    }

    /**
     * 继续上传
     *
     * @param uploadId
     */
    public void resumeUpload(long uploadId) {
        LogUtil.i(TAG, "resumeUpload:" + uploadId);
        ContentValues values = new ContentValues();
        // If UploadService already reports a running task, the row is queued as PENDING (1);
        // otherwise it goes straight to RUNNING (2).
        if (UploadService.hasRunningTask()) {
            values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_PENDING);
        } else {
            values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_RUNNING);
        }
        // Speed is reset so the stored value does not carry over from the earlier run.
        values.put(UploadManager.COLUMN_SPEED, 0);
        mResolver.update(ContentUris.withAppendedId(Uploads.ALL_UPLOADS_CONTENT_URI, uploadId), values, null, null);

        Intent intent = new Intent(RenvaNiaApplication.getContext(), UploadService.class);
        intent.setFlags(2);
        intent.putExtra("uploadId", uploadId);
        RenvaNiaApplication.getContext().startService(intent);
    }

    /**
     * 重新上传
     *
     * @param uploadId
     */
    public void restartUpload(long uploadId) {
        LogUtil.i(TAG, "restartUpload:" + uploadId);
        ContentValues values = new ContentValues();
        // Writes the same status, speed and flags value as resumeUpload; the two methods differ
        // only in their log line.
        if (UploadService.hasRunningTask()) {
            values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_PENDING);
        } else {
            values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_RUNNING);
        }
        values.put(UploadManager.COLUMN_SPEED, 0);
        mResolver.update(ContentUris.withAppendedId(Uploads.ALL_UPLOADS_CONTENT_URI, uploadId), values, null, null);

        Intent intent = new Intent(RenvaNiaApplication.getContext(), UploadService.class);
        intent.setFlags(2);
        intent.putExtra("uploadId", uploadId);
        RenvaNiaApplication.getContext().startService(intent);
    }

    /**
     * Leaves the row unchanged here, sends flags value 5, and removes the cached cover thumbnail
     * for this id.
     */
    public void markUploadCompleted(long uploadId) {
        Intent intent = new Intent(RenvaNiaApplication.getContext(), UploadService.class);
        intent.setFlags(5);
        intent.putExtra("uploadId", uploadId);
        RenvaNiaApplication.getContext().startService(intent);
        deleteThumbnail(uploadId);
    }

    /**
     * Updates the status only; unlike the other state changes, no intent is sent.
     */
    public void markUploadRunning(long uploadId) {
        ContentValues values = new ContentValues();
        values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_RUNNING);
        mResolver.update(ContentUris.withAppendedId(Uploads.ALL_UPLOADS_CONTENT_URI, uploadId), values, null, null);
    }

    /**
     * Sends flags value 7 without changing the row or deleting the thumbnail, so a failed upload
     * keeps its cover image.
     */
    public void markUploadFail(long uploadId) {
        Intent intent = new Intent(RenvaNiaApplication.getContext(), UploadService.class);
        intent.setFlags(7);
        intent.putExtra("uploadId", uploadId);
        RenvaNiaApplication.getContext().startService(intent);
    }

    /**
     * 创建一个上传任务
     *
     * @param request
     * @return
     */
    public long enqueue(Request request) {
        // The request sets the initial status, a fresh uuid and zeroed progress counters.
        ContentValues values = request.toContentValues(mPackageName);
        Uri uploadUri = mResolver.insert(Uploads.ALL_UPLOADS_CONTENT_URI, values);
        // Expects the inserted row's URI to end with its numeric id, so a URI ending in /12 gives
        // 12.
        long uploadId = Long.parseLong(uploadUri.getLastPathSegment());
        return uploadId;
    }

    /**
     * 查找指定条件的上传任务
     *
     * @param query
     * @return
     */
    public Cursor queryUploading(Query query) {
        // The caller owns the returned cursor and must close it; null is passed through when the
        // provider returns none.
        Cursor cursor = query.runQueryUploading(mResolver);
        if (cursor == null) {
            return null;
        }
        return cursor;
    }

    public UploadInfo queryUploadInfo(long uploadId) {
        String selection = UploadManager.COLUMN_ID + " = " + uploadId;
        Cursor cursor = mResolver.query(Uploads.ALL_UPLOADS_CONTENT_URI, null, selection, null, null);
        UploadInfo uploadInfo = null;
        if (cursor != null) {
            // Only the first matching row is read, and null is returned when the cursor is null or
            // empty; the id is copied from the argument, not read from the cursor.
            while (cursor.moveToNext()) {
                uploadInfo = new UploadInfo();
                uploadInfo.id = uploadId;
                uploadInfo.uuid = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_UUID));
                uploadInfo.videoTitle = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_TITLE));
                uploadInfo.gameId = cursor.getInt(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_GAME_ID));
                uploadInfo.gameType = cursor.getInt(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_GAME_TYPE));
                uploadInfo.gameName = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_GAME_NAME));
                uploadInfo.videoLabelIds = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_VIDEO_LABEL_IDS));
                uploadInfo.description = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_DESCRIPTION));
                uploadInfo.path = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_PATH));
                uploadInfo.status = cursor.getInt(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_STATUS));
                uploadInfo.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_TOTAL_BYTES));
                uploadInfo.uploadBytes = cursor.getLong(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_UPLOAD_BYTES));
                // Derived from the stored path rather than from a column: a path ending in
                // /videos/clip.mp4 gives clip.mp4.
                uploadInfo.fileName = new File(uploadInfo.path).getName();
                uploadInfo.channel = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_CHANNEL));
                uploadInfo.md5 = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_MD5));
                uploadInfo.fileCode = cursor.getString(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_FILE_CODE));
                // chunkUploadBytes and speed are not read here and stay null in the result.
                uploadInfo.uid = cursor.getLong(cursor.getColumnIndexOrThrow(UploadManager.COLUMN_UID));
                break;
            }
            cursor.close();
        }
        return uploadInfo;
    }

    /**
     * 删除上传
     *
     * @param uploadId
     */
    public void remove(long uploadId) {
        // Unlike markUploadCompleted, this also deletes the provider row, so a later
        // queryUploadInfo for this id returns null.
        mResolver.delete(Uploads.ALL_UPLOADS_CONTENT_URI, UploadManager.COLUMN_ID + " = "
                + uploadId, null);
        Intent intent = new Intent(RenvaNiaApplication.getContext(), UploadService.class);
        intent.setFlags(4);
        intent.putExtra("uploadId", uploadId);
        RenvaNiaApplication.getContext().startService(intent);
        deleteThumbnail(uploadId);
    }

    /**
     * 删除封面缩略图
     *
     * @param uploadId
     */
    private void deleteThumbnail(long uploadId) {
        // No separator is added, so id 12 gives the thumbnail directory path followed directly by
        // 12.png; the directory path must already end with one.
        String path = SDCardUtil.getThumbnailCacheDirPath() + uploadId + ".png";
        FileUtil.deleteFile(new File(path));
    }

    /**
     * Holds the user-supplied fields of a new upload; every CharSequence must be non-null because
     * toContentValues calls toString on each one.
     */
    public static class Request {
        private CharSequence mTitle;
        private CharSequence mPath;
        private int mGameId;
        private int mGameType;
        private CharSequence mGameName;
        private CharSequence mVideoLabelIds;
        private CharSequence mDescription;
        private long mTotalBytes;
        private CharSequence mChannel;

        public Request(CharSequence title, CharSequence path, int gameId, int gameType, CharSequence gameName,
                       CharSequence videoLabelIds, CharSequence description, long totalBytes, CharSequence channel) {
            this.mTitle = title;
            this.mPath = path;
            this.mGameId = gameId;
            this.mGameType = gameType;
            this.mGameName = gameName;
            this.mVideoLabelIds = videoLabelIds;
            this.mDescription = description;
            this.mTotalBytes = totalBytes;
            this.mChannel = channel;
        }

        /**
         * Converts the request object to ContentValues.
         */
        public ContentValues toContentValues(String packageName) {
            ContentValues values = new ContentValues();
            // A new random uuid is made on each call, so converting the same Request twice gives
            // two different uuids.
            values.put(UploadManager.COLUMN_UUID, UUID.randomUUID().toString());
            values.put(UploadManager.COLUMN_TITLE, mTitle.toString());
            values.put(UploadManager.COLUMN_GAME_ID, mGameId);
            values.put(UploadManager.COLUMN_GAME_NAME, mGameName.toString());
            values.put(UploadManager.COLUMN_GAME_TYPE, mGameType);
            values.put(UploadManager.COLUMN_VIDEO_LABEL_IDS, mVideoLabelIds.toString());
            values.put(UploadManager.COLUMN_DESCRIPTION, mDescription.toString());
            values.put(UploadManager.COLUMN_CHANNEL, mChannel.toString());
            values.put(UploadManager.COLUMN_UID, UserInfoUtil.getUid(RenvaNiaApplication.getContext()));
            // Off WiFi the task starts PAUSED (4); on WiFi it is PENDING (1) if the service
            // already runs a task, and RUNNING (2) otherwise.
            if (!NetUtils.isWifi(RenvaNiaApplication.getContext())) {
                values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_PAUSED);
            } else {
                if (UploadService.hasRunningTask()) {
                    values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_PENDING);
                } else {
                    values.put(UploadManager.COLUMN_STATUS, UploadManager.STATUS_RUNNING);
                }
            }
            values.put(UploadManager.COLUMN_PATH, mPath.toString());
            values.put(UploadManager.COLUMN_TOTAL_BYTES, mTotalBytes);
            // Progress starts at zero; md5 and fileCode stay unset until updateMD5 and
            // updateFileCode write them.
            values.put(UploadManager.COLUMN_UPLOAD_BYTES, 0);
            values.put(UploadManager.COLUMN_CHUNK_UPLOAD_BYTES, 0);
            return values;
        }
    }

    /**
     * Selects the current user's unfinished uploads: for uid 1001 the selection reads status != 8
     * AND uid = 1001, so paused, pending, running and failed rows all match.
     */
    public static class Query {

        Cursor runQueryUploading(ContentResolver resolver) {
            long uid = UserInfoUtil.getUid(RenvaNiaApplication.getContext());
            String selection = UploadManager.COLUMN_STATUS + " != " + UploadManager.STATUS_SUCCESSFUL + " AND "
                    + UploadManager.COLUMN_UID + " = " + uid;
            return resolver.query(Uploads.ALL_UPLOADS_CONTENT_URI, null, selection, null, null);
        }

    }

    /**
     * Changes only the md5 column of one row; updateFileCode below does the same for fileCode.
     */
    public void updateMD5(long uploadId, String md5) {
        ContentValues values = new ContentValues();
        values.put(UploadManager.COLUMN_MD5, md5);
        mResolver.update(ContentUris.withAppendedId(Uploads.ALL_UPLOADS_CONTENT_URI, uploadId), values, null, null);
    }

    public void updateFileCode(long uploadId, String fileCode) {
        ContentValues values = new ContentValues();
        values.put(UploadManager.COLUMN_FILE_CODE, fileCode);
        mResolver.update(ContentUris.withAppendedId(Uploads.ALL_UPLOADS_CONTENT_URI, uploadId), values, null, null);
    }

}
