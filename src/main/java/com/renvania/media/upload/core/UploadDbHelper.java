/*
 * Opens and migrates the SQLite file that holds upload records in one uploads table keyed by _id.
 * A new install runs the full CREATE statement at the current version. An older file is brought
 * forward one version at a time, and each step adds the columns that version introduced. A file
 * from a newer version is wiped and rebuilt with the current schema.
 */
package com.renvania.media.upload.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The type Upload db helper.
 */
public class UploadDbHelper extends SQLiteOpenHelper {
    /**
     * 数据库版本号
     */
    private static final int DB_VERSION = 7;
    /**
     * 数据库名
     */
    private static final String DB_NAME = "yp_uploads.db";
    /**
     * 表名
     */
    public static final String TABLE_NAME = "uploads";
    /**
     * 创建表的SQL
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS uploads(" +
            "_id INTEGER PRIMARY KEY," +
            "uuid TEXT," +
            "uid INTEGER," +
            "videoTitle TEXT," +
            "fileName TEXT," +
            "gameId INTEGER," +
            "gameName TEXT," +
            "gameType INTEGER," +
            "videoLabelIds TEXT," +
            "description TEXT," +
            "path TEXT," +
            "status INTEGER," +
            "errorType INTEGER," +
            "totalBytes INTEGER," +
            "uploadBytes INTEGER," +
            "channel INTEGER," +
            "md5 TEXT," +
            "fileCode TEXT," +
            "coverPic TEXT," +
            "coverOriPic TEXT," +
            "source INTEGER," +
            "give_plan INTEGER," +
            "source_remark TEXT," +
            "video_act_id TEXT," +
            "video_save_local INTEGER," +
            "video_act_title TEXT" +
            ")";

    /**
     * Instantiates a new Upload db helper.
     *
     * @param context 上下文
     */
    public UploadDbHelper(Context context) {
        // Raising DB_VERSION triggers onUpgrade on existing files. Each new column needs both a
        // case in upgradeToVersion and an entry in CREATE_TABLE_SQL, because fresh installs run
        // only onCreate.
        this(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Instantiates a new Upload db helper.
     *
     * @param context        上下文
     * @param name           数据库名
     * @param version        版本号
     * @param factory        工厂类
     */
    public UploadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // CREATE_TABLE_SQL already contains every column up to version 7, so a fresh file never
        // passes through the ALTER steps.
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving down a version drops the table with all pending uploads and recreates it empty
        // with the current schema.
        db.execSQL("DROP TABLE IF EXISTS uploads;");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int latestVersion) {
        // The pre-increment starts the loop at the version after the stored one. Upgrading from 4
        // to 7 applies 5, 6 and 7 in that order; from 1 it applies 2 through 7.
        for (int version = ++oldVersion; version <= latestVersion; version++) {
            upgradeToVersion(sqLiteDatabase, version);
        }
    }

    /**
     * Each case adds only the columns first present at that version, so the steps must run in
     * order and exactly once. Running a step twice would fail, because SQLite rejects adding a
     * column that already exists. Versions without a case change nothing.
     */
    private void upgradeToVersion(SQLiteDatabase sqLiteDatabase, int version) {
        switch (version) {
            case 2:
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN errorType INTEGER");
                break;
            case 3:
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN coverPic TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN coverOriPic TEXT");
                break;
            case 4:
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN source INTEGER");
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN give_plan INTEGER");
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN source_remark TEXT");
                break;
            case 5:
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN video_act_id TEXT");
                break;
            case 6:
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN video_save_local INTEGER");
                break;
            case 7:
                sqLiteDatabase.execSQL("ALTER TABLE uploads ADD COLUMN video_act_title TEXT");
                break;
            default:
                break;
        }
    }
}
