/*
 * Provides the download module's SQLite database through the framework DatabaseProvider base
 * class. A lazily created shared instance registers the single download table and names the
 * database from application meta-data. It reports schema version 3 and upgrades by stepping
 * through each old version in turn. registerTables also publishes the table's content URI in the
 * static CONTENT_URI, and since that is the only place the field is assigned, it stays null until
 * registration has run.
 */
package com.download.db;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.download.constants.DownloadConstants;
import com.download.db.table.DownloadTable;
import com.framework.utils.AppContextHolder;
import com.framework.utils.AppUtils;

import framework.db.DatabaseProvider;

import logging.core.Logger;

/**
 * Download database provider, registers the download table and runs its upgrades.
 */
public class DownloadDatabase extends DatabaseProvider {

    /**
     * Cached name: once getDbName resolves it, later calls return it without reading meta-data
     * again.
     */
    private String databaseName;
    public static Uri CONTENT_URI;
    public static final int DB_VERSION_1 = 1;
    public static final int DB_VERSION_2 = 2;
    public static final int DB_VERSION_3 = 3;
    private static DownloadDatabase instance;

    /**
     * Locking on the class object means concurrent first callers still end up sharing one
     * instance.
     */
    public static DownloadDatabase getAuthority() {
        synchronized (DownloadDatabase.class) {
            if (instance == null) {
                instance = new DownloadDatabase();
            }
            return instance;
        }
    }

    @Override
    protected void registerTables() {
        DownloadTable downloadTable = new DownloadTable();
        // The URI is derived from the table name, so it points at the "download" table.
        CONTENT_URI = getContentUri(downloadTable.getTableName());
        tables.add(downloadTable);
    }

    @Override
    protected void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs one step for each version from oldVersion up to newVersion minus one. For example,
        // upgrading from 1 to 3 passes version 1 and then version 2 to onUpgradeTables.
        for (int version = oldVersion; version < newVersion; version++) {
            onUpgradeTables(db, version);
        }
    }

    /**
     * A non-empty name set here makes getDbName skip the meta-data lookup and return it as is.
     */
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    @Override
    public String getDbName() {
        // Lookup order is the process-specific entry "<processName>.DOWNLOAD_DATABASE", then the
        // plain "DOWNLOAD_DATABASE" entry, then "downloads". For example, in a process named
        // app:dl the first key tried is app:dl.DOWNLOAD_DATABASE. The cast requires the meta-data
        // value to be a string.
        if (TextUtils.isEmpty(databaseName)) {
            Context context = AppContextHolder.getContext();
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String processName = AppUtils.getProcessName(context);
                if (appInfo.metaData != null && !TextUtils.isEmpty(processName)) {
                    databaseName = (String) appInfo.metaData.get(processName + "." + DownloadConstants.DOWNLOAD_DATABASE_META_KEY);
                }
                if (appInfo.metaData != null && TextUtils.isEmpty(databaseName)) {
                    databaseName = (String) appInfo.metaData.get(DownloadConstants.DOWNLOAD_DATABASE_META_KEY);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is only logged, and the default name below still applies.
                Logger.logException(e);
            }
        }
        if (TextUtils.isEmpty(databaseName)) {
            databaseName = "downloads";
        }
        return databaseName;
    }

    @Override
    public int getDbVersion() {
        // Version 3 matches the full column set in DownloadTable.createTable; databases created at
        // version 1 or 2 reach it through the upgrade steps.
        return DB_VERSION_3;
    }
}
