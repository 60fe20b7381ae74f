/*
 * Exposes the "uploads" SQLite table through a ContentProvider backed by UploadDatabaseHelper.
 * Insert stores a row and, depending on its "status", sends UploadService a command carried in the
 * Intent flags. Insert and delete always notify observers of UploadContract.CONTENT_URI. Update
 * notifies only for some column sets, and throttles chunk-progress writes through
 * shouldNotifyProgress. The lastProgress and lastNotifyTime fields hold that throttle's state
 * between calls.
 */
package com.m4399.renvania.manager.upload;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.m4399.renvania.util.LogUtils;

/**
 * @Description: 上传任务数据库Provider类
 */
public class UploadProvider extends ContentProvider {

    /**
     * Created in onCreate; every query, insert, delete and update opens the database through it.
     */
    private UploadDatabaseHelper dbHelper;

    /**
     * The authority is "com.m4399.renvania". Any other URI gives NO_MATCH, and getType rejects
     * NO_MATCH with an exception.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Progress value from the last update that did notify; shouldNotifyProgress compares new
     * values against it.
     */
    private long lastProgress = 0;

    /** 上次通知时间 */
    private long lastNotifyTime = System.currentTimeMillis();

    /** 批量模式匹配 */
    private static final int ALL = 1;
    /** 单一任务模式匹配 */
    private static final int SINGLE = 2;

    static {
        // Matches the bare collection path; the SINGLE pattern below uses "#", which takes one
        // numeric segment, so "all_uploads/5" gives SINGLE.
        URI_MATCHER.addURI("com.m4399.renvania", "all_uploads", ALL);
        URI_MATCHER.addURI("com.m4399.renvania", "all_uploads/#", SINGLE);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new UploadDatabaseHelper(getContext());
        return true;
    }

    @Override
    public
    @Nullable
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The URI match is not consulted here, so a SINGLE URI still reads the whole table unless
        // the caller passes a selection.
        cursor = db.query("uploads",
                projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // Lets whoever holds the cursor hear later change notifications sent through the
            // content resolver.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        LogUtils.log("UploadProvider", "query:" + uri + ":" + cursor.getCount());
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);

        long rowID = 0;
        rowID = db.insert("uploads", null, values);

        // Status 1 queues the new row in the service (command flag 6); status 2 starts it at once
        // (flag 0); any other status only stores the row.
        int status = values.getAsInteger("status");
        Context context = getContext();
        Intent intent = new Intent(context, UploadService.class);
        // The service reads the row id from this extra; SQLiteDatabase.insert returns -1 if the
        // insert fails.
        intent.putExtra("uploadId", rowID);
        switch (status) {
            case 1:
                intent.setFlags(6);
                context.startService(intent);
                break;
            case 2:
                intent.setFlags(0);
                context.startService(intent);
                break;
            default:
                break;
        }

        notifyUploadsChanged(uri, match);

        // For example, new row id 12 returns CONTENT_URI with "/12" appended.
        return ContentUris.withAppendedId(UploadContract.CONTENT_URI, rowID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);

        // Like query, delete applies the caller's selection whatever the URI matched.
        int count = db.delete("uploads", selection, selectionArgs);
        notifyUploadsChanged(uri, match);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);
        // For SINGLE, the caller's selection is replaced by the id from the path, so
        // "all_uploads/7" updates only row 7; ALL keeps the caller's selection.
        switch (match) {
            case ALL:
                break;
            case SINGLE:
                String uploadId = getUploadIdFromUri(uri);
                selection = "_id = ?";
                selectionArgs = new String[]{
                        uploadId
                };
                break;
        }

        long newProgress = 0;
        /** 进度值只用于判断是否通知，不写入数据库 */
        if (values != null && values.containsKey("progress")) {
            // Removing "progress" before db.update keeps it out of the write; newProgress stays 0
            // when the key is absent.
            newProgress = values.getAsLong("progress");
            values.remove("progress");
        }

        int count = db.update("uploads", values, selection, selectionArgs);

        // Sizes are counted after "progress" was removed, so {chunkUploadBytes, progress} counts
        // as size 1 and takes the throttled branch. Changes to md5 or fileCode, or to exactly
        // uploadBytes plus chunkUploadBytes, send no notification.
        if (values != null && values.containsKey("md5")) {
            ;
        } else if (values != null && values.containsKey("fileCode")) {
            ;
        } else if (values != null && values.size() == 2 &&
                values.containsKey("uploadBytes") &&
                values.containsKey("chunkUploadBytes")) {
            ;
        } else if (values != null && values.size() == 1 &&
                values.containsKey("chunkUploadBytes")) {
            if (shouldNotifyProgress(newProgress)) {
                notifyUploadsChanged(uri, match);
            }
        } else {
            notifyUploadsChanged(uri, match);
        }

        return count;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String type = null;
        // A collection URI gets the dir type and a single-row URI gets the item type.
        switch (URI_MATCHER.match(uri)) {
            case ALL:
                type = "vnd.android.cursor.dir/upload";
                break;
            case SINGLE:
                type = "vnd.android.cursor.item/upload";
                break;
            default:
                if (com.mozillaonline.providers.downloads.Constants.LOGV) {
                    Log.v("DownloadManager", "calling getType on an unknown URI: " + uri);
                }
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return type;
    }

    /**
     * 判断是否应该通知当前进度
     *
     * @param newProgress 进度
     * @return true，我需要通知；false，不通知
     */
    private boolean shouldNotifyProgress(long newProgress) {
        long now = System.currentTimeMillis();
        // Notification is skipped only when both tests hold. Example: lastProgress 40, a new value
        // of 41 within 150 ms is skipped; 42, or 41 after 200 ms, notifies and records the new
        // values.
        if (newProgress - lastProgress < 2 && (now - lastNotifyTime) < 200) {
            return false;
        }
        lastNotifyTime = now;
        lastProgress = newProgress;
        return true;
    }

    /**
     * 通知观察者，数据库数据发生变化
     *
     * @param uri   请求的URI
     * @param match URI匹配结果
     */
    private void notifyUploadsChanged(Uri uri, int match) {
        // Always notifies the collection URI, whatever the uri and match passed in.
        getContext().getContentResolver().notifyChange(UploadContract.CONTENT_URI, null);
    }

    private String getUploadIdFromUri(Uri uri) {
        // Segment 0 is "all_uploads", so "all_uploads/7" yields "7".
        return uri.getPathSegments().get(1);
    }
}
