/*
 * Stores upload tasks as rows of one SQLite table through a single shared UploadDBHelper. insert
 * creates a row with its upload byte count at zero and returns its id. saveFileCode, updateStatus
 * and updateUploadBytes each rewrite columns of that row by _id. getAllUploadingTaskList reads a
 * user's rows back into UploadTask objects. close releases the helper and drops the shared
 * instance, so the next getInstance builds a fresh one.
 */
package com.renvania.media.upload.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * 采用单例设计模式
 */

public class DBManager {

    private UploadDBHelper mDbHelper;

    private static DBManager sDbManager;

    private DBManager(Context context) {
        mDbHelper = new UploadDBHelper(context);
    }

    /**
     * Created lazily; the context is used only on the call that builds the instance, and later
     * calls ignore their argument.
     */
    public static DBManager getInstance(Context context) {
        if (sDbManager == null) {
            sDbManager = new DBManager(context);
        }

        return sDbManager;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }

        // Cleared so a later getInstance opens a new helper instead of returning a closed one.
        sDbManager = null;
    }

    public void delete(long id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The id is a long concatenated into the clause, so no quoting or binding is needed.
        String where = "_id = " + id;
        db.delete(UploadDBHelper.DB_TABLE, where, null);
    }

    public List<UploadTask> getAllUploadingTaskList(String uid) {
        SQLiteDatabase db;
        try {
            db = mDbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Returns null when the database cannot be opened but an empty list when no rows
            // match, so callers must handle both.
            return null;
        }
        List<UploadTask> uploadTaskList = new ArrayList<>();
        String[] columns = null;
        // Rows whose status is 8 are left out; the uid is bound as a parameter.
        String selection = "status != 8 AND uid = ?";
        // String.valueOf turns a null uid into the text "null", which then matches only rows
        // storing that literal value.
        String[] selectionArgs = new String[]{String.valueOf(uid)};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query(UploadDBHelper.DB_TABLE, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        // moveToFirst is false on an empty result, so the loop is skipped and the list stays
        // empty.
        if (cursor.moveToFirst()) {
            do {
                UploadInfo uploadInfo = new UploadInfo();
                // A null column list fetches all columns, and each index is looked up by name on
                // every row.
                uploadInfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
                uploadInfo.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                uploadInfo.videoTitle = cursor.getString(cursor.getColumnIndex("videoTitle"));
                uploadInfo.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                uploadInfo.path = cursor.getString(cursor.getColumnIndex("path"));
                uploadInfo.gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
                uploadInfo.gameName = cursor.getString(cursor.getColumnIndex("gameName"));
                uploadInfo.gameType = cursor.getInt(cursor.getColumnIndex("gameType"));
                // Several column names differ from the field names (source, give_plan,
                // source_remark, and the video_act_ and video_save_local columns below); they must
                // stay in step with the keys insert writes.
                uploadInfo.videoFrom = cursor.getInt(cursor.getColumnIndex("source"));
                uploadInfo.joinVideoRewardPlan = cursor.getInt(cursor.getColumnIndex("give_plan"));
                uploadInfo.videoReprintDes = cursor.getString(cursor.getColumnIndex("source_remark"));
                uploadInfo.videoLabelIds = cursor.getString(cursor.getColumnIndex("videoLabelIds"));
                uploadInfo.description = cursor.getString(cursor.getColumnIndex("description"));
                uploadInfo.channel = cursor.getString(cursor.getColumnIndex("channel"));

                // status, errorType and fileCode are not written by insert; they reach the row
                // only through the update methods.
                uploadInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
                uploadInfo.errorType = cursor.getInt(cursor.getColumnIndex("errorType"));
                uploadInfo.uploadBytes = cursor.getLong(cursor.getColumnIndex("uploadBytes"));
                uploadInfo.totalBytes = cursor.getLong(cursor.getColumnIndex("totalBytes"));
                uploadInfo.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                uploadInfo.fileCode = cursor.getString(cursor.getColumnIndex("fileCode"));

                uploadInfo.coverPic = cursor.getString(cursor.getColumnIndex("coverPic"));
                uploadInfo.coverOriPic = cursor.getString(cursor.getColumnIndex("coverOriPic"));

                uploadInfo.activeId = cursor.getString(cursor.getColumnIndex("video_act_id"));
                uploadInfo.saveVideoToLocal = cursor.getInt(cursor.getColumnIndex("video_save_local"));
                uploadInfo.activeTitle = cursor.getString(cursor.getColumnIndex("video_act_title"));

                // Each row becomes its own UploadTask, in the order the query returns them.
                UploadTask uploadTask = new UploadTask(uploadInfo);
                uploadTaskList.add(uploadTask);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return uploadTaskList;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails.
     */
    public long insert(String uid, String uuid, String videoTitle, String fileName, int gameId, String gameName,
                       int gameType, String videoLabelIds, String description, String channel, String localPath, String md5,
                       long totalBytes, String coverPic, String coverOriPic, int source, int givePlan, String sourceRemark,
                       String videoActive, int saveVideoToLocal, String activeTitle) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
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
        values.put("path", localPath);
        values.put("totalBytes", totalBytes);// 总共需要上传的字节数
        // Every new row starts from zero bytes uploaded, and updateUploadBytes then advances this
        // value.
        values.put("uploadBytes", 0);   // 初始上传字节数
        values.put("md5", md5);
        // 视频封面
        values.put("coverPic", coverPic);
        values.put("coverOriPic", coverOriPic);
        values.put("video_act_id", videoActive);
        values.put("video_save_local", saveVideoToLocal);
        values.put("video_act_title", activeTitle);

        return db.insert(UploadDBHelper.DB_TABLE, null, values);
    }

    public void saveFileCode(long id, String fileCode) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("fileCode", fileCode);
        String where = "_id = " + id;
        // Updates only the row with this _id; if none matches, nothing changes.
        db.update(UploadDBHelper.DB_TABLE, values, where, null);
    }

    public void updateStatus(long id, int status, int errorType) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Status and error type are always written together, so one is never updated without the
        // other.
        values.put("errorType", errorType);
        String where = "_id = " + id;
        db.update(UploadDBHelper.DB_TABLE, values, where, null);
    }

    public void updateUploadBytes(long id, long uploadBytes) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("uploadBytes", uploadBytes);
        String where = "_id = " + id;
        // Overwrites the stored count with the value given rather than adding to it.
        db.update(UploadDBHelper.DB_TABLE, values, where, null);
    }
}
