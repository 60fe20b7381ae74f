/*
 * Creates and migrates the SQLite table that stores upload records, taking its column names from
 * UploadManager. The base CREATE statement holds the version-1 columns. Each later version adds
 * one column through ALTER TABLE, so onCreate and onUpgrade must both end with the same four extra
 * columns.
 */
package com.m4399.renvania.manager.upload;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadDBHelper extends SQLiteOpenHelper {
    public static final String DB_TABLE = "uploads";

    private static final String DB_NAME = "uploads.db";
    /**
     * Raising this needs a matching case in upgradeTo and an addColumn call in onCreate; otherwise
     * fresh and upgraded databases end up with different columns.
     */
    private static final int DB_VERSION = 5;
    private static final String CREATE_TABLE_UPLOADS = "CREATE TABLE IF NOT EXISTS " + DB_TABLE + "(" + UploadManager.COLUMN_ID + " INTEGER PRIMARY KEY," + UploadManager
            .COLUMN_UUID + " TEXT," + UploadManager.COLUMN_TITLE + " TEXT,"
            + UploadManager.COLUMN_GAME_ID + " INTEGER," + UploadManager.COLUMN_GAME_NAME + " TEXT,"
            + UploadManager.COLUMN_GAME_TYPE + " INTEGER," + UploadManager.COLUMN_VIDEO_LABEL_IDS + " TEXT," +
            UploadManager.COLUMN_DESCRIPTION + " TEXT," + UploadManager.COLUMN_PATH + " TEXT," + UploadManager
            .COLUMN_STATUS + " INTEGER,"
            + UploadManager.COLUMN_TOTAL_BYTES + " INTEGER," + UploadManager.COLUMN_UPLOAD_BYTES + " INTEGER,"
            + UploadManager.COLUMN_CHUNK_UPLOAD_BYTES + " INTEGER," + UploadManager.COLUMN_SPEED + " INTEGER" + ")";

    public UploadDBHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    public UploadDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public UploadDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install runs the version-1 statement and then the same additions that upgradeTo
        // applies, so its schema matches one that was upgraded step by step.
        db.execSQL(CREATE_TABLE_UPLOADS);

        addColumn(db, DB_TABLE, UploadManager.COLUMN_CHANNEL, "TEXT");
        addColumn(db, DB_TABLE, UploadManager.COLUMN_MD5, "TEXT");
        addColumn(db, DB_TABLE, UploadManager.COLUMN_FILE_CODE, "TEXT");
        addColumn(db, DB_TABLE, UploadManager.COLUMN_UID, "INTEGER");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies every intermediate step in order: going from 3 to 5 runs upgradeTo(4), which
        // adds fileCode, and then upgradeTo(5), which adds uid.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            upgradeTo(db, i);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards all stored upload rows before the current schema is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS uploads;");
        onCreate(db);
    }

    private void upgradeTo(SQLiteDatabase db, int newVersion) {
        // Version numbers without a case, such as 1, change nothing.
        switch (newVersion) {
            case 2:
                addColumn(db, DB_TABLE, UploadManager.COLUMN_CHANNEL, "TEXT");
                break;

            case 3:
                addColumn(db, DB_TABLE, UploadManager.COLUMN_MD5, "TEXT");
                break;

            case 4:
                addColumn(db, DB_TABLE, UploadManager.COLUMN_FILE_CODE, "TEXT");
                break;

            case 5:
                addColumn(db, DB_TABLE, UploadManager.COLUMN_UID, "INTEGER");
                break;
        }
    }

    /**
     * Names go into the SQL unquoted, so they must be plain identifiers; adding a column that
     * already exists makes SQLite throw.
     */
    private void addColumn(SQLiteDatabase db, String dbTable, String columnName, String columnType) {
        db.execSQL("ALTER TABLE " + dbTable + " ADD COLUMN " + columnName + " " + columnType);
    }
}
