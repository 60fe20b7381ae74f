package com.renvania.media.upload.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Upload database.
 */
public class UploadDatabase {
    private static UploadDatabase instance;
    private UploadDbHelper dbHelper;

    private UploadDatabase(Context context) {
        dbHelper = new UploadDbHelper(context);
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static UploadDatabase getInstance(Context context) {
        // Only the context from the first call is kept. Later contexts are ignored until close()
        // clears the instance.
        if (instance == null) {
            instance = new UploadDatabase(context);
        }
        return instance;
    }

    /**
     * 加载数据.
     *
     * @param uid 用户ID
     * @return 数据列表 list
     */
    public List<UploadTask> loadUploads(String uid) {
        // This returns null when the database cannot be opened. Otherwise it returns a list, which
        // may be empty. UploadManager.init stores the result as its task list without a null
        // check.
        SQLiteDatabase database;
        try {
            database = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
        List<UploadTask> data = new ArrayList<>();
        // "status != 8" leaves out STATUS_DONE rows, so finished uploads are never reloaded. In
        // SQL a NULL status does not match != either, so rows whose status was never set are
        // matched by "status IS NULL" and reloaded as waiting.
        Cursor cursor = database.query(UploadDbHelper.TABLE_NAME, null, "(status IS NULL OR status != 8) AND uid = ?",
                new String[]{String.valueOf(uid)}, null, null, null);
        // moveToFirst is false for an empty result, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                UploadInfo info = new UploadInfo();
                info.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                info.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                info.videoTitle = cursor.getString(cursor.getColumnIndex("videoTitle"));
                info.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                info.path = cursor.getString(cursor.getColumnIndex("path"));
                info.gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
                info.gameName = cursor.getString(cursor.getColumnIndex("gameName"));
                info.gameType = cursor.getInt(cursor.getColumnIndex("gameType"));
                info.source = cursor.getInt(cursor.getColumnIndex("source"));
                info.givePlan = cursor.getInt(cursor.getColumnIndex("give_plan"));
                info.sourceRemark = cursor.getString(cursor.getColumnIndex("source_remark"));
                info.videoLabelIds = cursor.getString(cursor.getColumnIndex("videoLabelIds"));
                info.description = cursor.getString(cursor.getColumnIndex("description"));
                info.channel = cursor.getString(cursor.getColumnIndex("channel"));
                info.status = cursor.isNull(cursor.getColumnIndex("status")) ? UploadInfo.STATUS_WAITING
                        : cursor.getInt(cursor.getColumnIndex("status"));
                info.errorType = cursor.getInt(cursor.getColumnIndex("errorType"));
                info.uploadBytes = cursor.getLong(cursor.getColumnIndex("uploadBytes"));
                info.totalBytes = cursor.getLong(cursor.getColumnIndex("totalBytes"));
                info.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                info.fileCode = cursor.getString(cursor.getColumnIndex("fileCode"));
                info.coverPic = cursor.getString(cursor.getColumnIndex("coverPic"));
                info.coverOriPic = cursor.getString(cursor.getColumnIndex("coverOriPic"));
                info.videoActId = cursor.getString(cursor.getColumnIndex("video_act_id"));
                info.videoSaveLocal = cursor.getInt(cursor.getColumnIndex("video_save_local"));
                info.videoActTitle = cursor.getString(cursor.getColumnIndex("video_act_title"));
                // Each row becomes a new UploadTask carrying the stored uploadBytes and status.
                UploadTask task = new UploadTask(info);
                data.add(task);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * 插入数据.
     *
     * @param uid           用户ID
     * @param videoTitle    视频名称
     * @param gameId        游戏id
     * @param description   描述
     * @param videoLabelIds 标签IDS
     * @param channel       频道
     * @param md5           md 5
     * @param path          路径
     * @return 数据 rowId
     */
    public long insertUpload(String uid, String uuid, String videoTitle, String fileName,
                      int gameId, String gameName, int gameType, String videoLabelIds, String description,
                      String channel, String path, String md5, long totalBytes, String coverPic, String coverOriPic,
                      int source, int givePlan, String sourceRemark, String videoActId, int videoSaveLocal, String videoActTitle) {
        // status, errorType and fileCode are not written here, so they start as NULL. uploadBytes
        // starts at 0. The returned id is -1 if the insert fails.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("uid", uid);
        values.put("videoTitle", videoTitle);
        values.put("fileName", fileName);
        values.put("gameId", gameId);
        values.put("gameName", gameName);
        values.put("gameType", gameType);
        values.put("source", source);
        values.put("give_plan", givePlan);
        values.put("source_remark", sourceRemark);
        values.put("videoLabelIds", videoLabelIds);
        values.put("description", description);
        values.put("channel", channel);
        values.put("path", path);
        values.put("totalBytes", totalBytes);
        values.put("uploadBytes", 0);
        values.put("md5", md5);
        values.put("coverPic", coverPic);
        values.put("coverOriPic", coverOriPic);
        values.put("video_act_id", videoActId);
        values.put("video_save_local", videoSaveLocal);
        values.put("video_act_title", videoActTitle);
        return database.insert(UploadDbHelper.TABLE_NAME, null, values);
    }

    /**
     * 更新已上传字节数.
     *
     * @param rowId        主键
     * @param uploadBytes 已上传字节数
     */
    public synchronized void updateUploadBytes(long rowId, long uploadBytes) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("uploadBytes", uploadBytes);
        // Only the row with this _id changes. An id with no row changes nothing.
        database.update(UploadDbHelper.TABLE_NAME, values, "_id = " + rowId, null);
    }

    /**
     * 更新视频上传状态.
     *
     * @param rowId   主键
     * @param status  状态
     * @param errKind 错误类型
     */
    public synchronized void updateStatus(long rowId, int status, int errKind) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("errorType", errKind);
        database.update(UploadDbHelper.TABLE_NAME, values, "_id = " + rowId, null);
    }

    /**
     * 删除记录.
     *
     * @param rowId 主键
     */
    public void deleteUpload(long rowId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // This removes the row whatever its status is.
        database.delete(UploadDbHelper.TABLE_NAME, "_id = " + rowId, null);
    }

    public synchronized void updateFileCode(long rowId, String fileCode) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("fileCode", fileCode);
        database.update(UploadDbHelper.TABLE_NAME, values, "_id = " + rowId, null);
    }

    /**
     * 关闭数据库并释放单例.
     */
    public synchronized void close() {
        // This closes the helper and clears the shared instance, so the next getInstance builds a
        // new helper. It is synchronized with the writes that tasks run on their own threads, so
        // none of them is left holding a database that this has closed.
        if (dbHelper != null) {
            dbHelper.close();
        }
        instance = null;
    }

}
