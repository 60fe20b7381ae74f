/*
 * Defines the download table: its column names, the CREATE statement used for new databases and
 * the ALTER steps that bring older schemas forward. A new database gets every column at once. An
 * older one gains auto_install at upgrade step 1 and wifi_download at step 2, so both routes end
 * with the same columns, although the added auto_install column keeps no default.
 */
package com.download.db.table;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.download.db.DownloadDatabase;
import com.framework.utils.ExceptionUtils;

import framework.storage.db.table.DbTable;

import logging.core.Logger;

/**
 * The column constants are the names to use in queries. Their string values, not the constant
 * names, are what the schema holds; for example, COLUMN_LAST_MODIFIED is "lastmod" and
 * COLUMN_PACKAGE_NAME is "packagename".
 */
public class DownloadTable extends DbTable {
    public static final String TABLE_NAME = "download";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_MIMETYPE = "mimetype";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STAT_SOURCE = "stat_source";
    public static final String COLUMN_STAT_FLAG = "stat_flag";
    public static final String COLUMN_EXTRA = "extra";
    public static final String COLUMN_SOURCE = "source";
    public static final String COLUMN_PATCH = "patch";
    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_ICON_URL = "iconUrl";
    public static final String COLUMN_LAST_MODIFIED = "lastmod";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_PACKAGE_NAME = "packagename";
    public static final String COLUMN_ETAG = "etag";
    public static final String COLUMN_CREATE_DATE = "createdate";
    public static final String COLUMN_HOST = "host";
    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_STORAGE = "storage";
    public static final String COLUMN_AUTO_INSTALL = "auto_install";
    public static final String COLUMN_WIFI_DOWNLOAD = "wifi_download";

    @Override
    public void createTable(SQLiteDatabase db) {
        // New rows start with total_bytes -1, current_bytes 0, priority 0, storage 1 and
        // wifi_download 0. auto_install has no default, so it is NULL unless set. IF NOT EXISTS
        // turns a repeated call into a no-op.
        StringBuilder builder = new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_PACKAGE_NAME + " TEXT, ")
                .append(COLUMN_URL + " TEXT, ")
                .append(COLUMN_PATH + " TEXT, ")
                .append(COLUMN_MIMETYPE + " TEXT, ")
                .append(COLUMN_VISIBILITY + " INTEGER, ")
                .append(COLUMN_STATUS + " INTEGER, ")
                .append(COLUMN_LAST_MODIFIED + " BIGINT, ")
                .append(COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, ")
                .append(COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0, ")
                .append(COLUMN_ETAG + " TEXT, ")
                .append(COLUMN_MD5 + " TEXT, ")
                .append(COLUMN_ICON_URL + " TEXT, ")
                .append(COLUMN_TITLE + " TEXT, ")
                .append(COLUMN_DESCRIPTION + " TEXT, ")
                .append(COLUMN_PATCH + " INTEGER, ")
                .append(COLUMN_SOURCE + " INTEGER, ")
                .append(COLUMN_CREATE_DATE + " BIGINT, ")
                .append(COLUMN_STAT_SOURCE + " INTEGER,")
                .append(COLUMN_STAT_FLAG + " TEXT,")
                .append(COLUMN_EXTRA + " TEXT,")
                .append(COLUMN_HOST + " TEXT,")
                .append(COLUMN_PRIORITY + " INTEGER DEFAULT 0,")
                .append(COLUMN_STORAGE + " INTEGER DEFAULT 1,")
                .append(COLUMN_AUTO_INSTALL + " INTEGER ,")
                .append(COLUMN_WIFI_DOWNLOAD + " INTEGER DEFAULT 0")
                .append(");");
        // A failed create is logged and then handed to ExceptionUtils.rethrowUnchecked, rather
        // than being only logged as the upgrade steps do.
        try {
            db.execSQL(builder.toString());
        } catch (SQLException ex) {
            Logger.logMessage("couldn't create table " + tableName);
            ExceptionUtils.rethrowUnchecked(ex);
        }
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int version) {
        // The base class step runs first, for every version, before the column additions below.
        super.upgradeTable(db, version);
        // At step 1, auto_install is added without a default, so rows that already exist get NULL
        // in it.
        if (version == DownloadDatabase.DB_VERSION_1) {
            // Each ALTER runs in its own transaction. If it throws, for example because the column
            // already exists, the error is only logged, and endTransaction rolls back because
            // setTransactionSuccessful was never reached.
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_AUTO_INSTALL + " INTEGER ");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                db.endTransaction();
            }
        } else if (version == DownloadDatabase.DB_VERSION_2) {
            db.beginTransaction();
            try {
                // DEFAULT 0 fills existing rows with 0, matching the default createTable gives new
                // databases.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_WIFI_DOWNLOAD + " INTEGER DEFAULT 0 ");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
