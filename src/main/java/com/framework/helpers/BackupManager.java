/*
 * Copies the app's private data folders (shared_prefs, databases, cache, files) to and from a
 * backup folder under the app's external files directory, and can also copy the whole data
 * directory into a subfolder named after the package. The constructor works out every source and
 * backup path once. All backup and restore methods go through copyDirectory, which may delete the
 * target first and then hands the copy to FileUtils. Backups replace the previous copy, and
 * restores copy over the live files without clearing them first.
 */
package com.framework.helpers;

import android.content.Context;
import android.os.Environment;

import com.framework.utils.AppContextHolder;
import com.framework.utils.FileUtils;
import com.framework.utils.ThreadUtils;

import java.io.File;

import logging.core.Logger;

public class BackupManager {

    private String dataDir;
    private String backupRoot;

    private String sharedPrefsDir;
    private String databasesDir;
    private String cacheDir;
    private String filesDir;

    private String backupSharedPrefsDir;
    private String backupDatabasesDir;
    private String backupCacheDir;
    private String backupFilesDir;
    private String backupAppDir;

    private static BackupManager instance;

    public BackupManager() {
        Context ctx = AppContextHolder.getContext();
        // The private data path is built from the package name, e.g. /data/data/com.example.app.
        dataDir = "/data/data/" + ctx.getPackageName();

        boolean init = false;
        try {
            // If getExternalFilesDir fails or returns null, the exception is swallowed and
            // backupRoot stays null.
            backupRoot = ctx.getExternalFilesDir(null).getAbsolutePath() + "/backup";
            //测试是否可写
            init = FileUtils.canWriteToDirectory(new File(backupRoot));
            if (!init) {
                backupRoot = null;
            }
        } catch (Exception e) {
        }

        // When the write test fails, the same path is assigned again without the check. So
        // backupRoot ends up null only if the external files directory itself cannot be obtained.
        if (backupRoot == null) {
            try {
                // Fall back to the app-specific external files directory
                backupRoot = ctx.getExternalFilesDir(null).getAbsolutePath() + "/backup";
            } catch (Exception e) {
            }
        }
        
        sharedPrefsDir = dataDir + "/shared_prefs";
        databasesDir = dataDir + "/databases";
        cacheDir = dataDir + "/cache";
        filesDir = dataDir + "/files";
        // These strings are built even when backupRoot is null. Each public entry point checks
        // backupRoot or backupDirExists before any copy.
        backupSharedPrefsDir = backupRoot + "/shared_prefs";
        backupDatabasesDir = backupRoot + "/databases";
        backupCacheDir = backupRoot + "/cache";
        backupFilesDir = backupRoot + "/files";
        
        // Whole-app copies go to backupRoot/<package>, apart from the per-category folders.
        backupAppDir = backupRoot + "/" + ctx.getPackageName();
    }

    private void ensureBackupDir() {
        File backupDir = new File(backupRoot);
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
    }

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static BackupManager getInstance() {
        if (instance == null) {
            instance = new BackupManager();
        }
        return instance;
    }

    private boolean backupDirExists() {
        if (backupRoot == null) {
            return false;
        }
        File src = new File(backupRoot);
        return src.exists();
    }

    private void restoreCache() {
        copyDirectory(false, backupCacheDir, cacheDir, "恢复缓存文件成功", "恢复缓存文件失败");
    }

    private void restoreDatabases() {
        copyDirectory(false, backupDatabasesDir, databasesDir, "恢复数据库文件成功", "恢复数据库文件失败");
    }

    private void restoreFiles() {
        copyDirectory(false, backupFilesDir, filesDir, "恢复缓存files文件成功", "恢复缓存files文件失败");
    }

    private void restorePrefs() {
        copyDirectory(false, backupSharedPrefsDir, sharedPrefsDir, "恢复配置文件成功", "恢复配置文件失败");
    }

    private void backupCache() {
        copyDirectory(true, cacheDir, backupCacheDir, "备份缓存文件成功:" + backupCacheDir, "备份缓存文件失败");
    }

    private void backupDatabases() {
        copyDirectory(true, databasesDir, backupDatabasesDir, "备份数据库文件成功:" + backupDatabasesDir, "备份数据库文件失败");
    }

    private void backupFiles() {
        copyDirectory(true, filesDir, backupFilesDir, "备份缓存files文件成功:" + backupFilesDir, "备份缓存files文件失败");
    }

    private void backupPrefs() {
        copyDirectory(true, sharedPrefsDir, backupSharedPrefsDir, "备份配置文件成功:" + backupSharedPrefsDir, "备份配置文件失败");
    }

    /**
     * With backgroud true, the four copies run on a ThreadUtils task; with false, they run on the
     * caller's thread. Either way the backup root is created on the caller's thread before any
     * copy starts. Each copy deletes its old backup folder first, so the backup matches the
     * current data.
     */
    public void runBackup(boolean backgroud) {
        if (backupRoot == null) {
            return;
        }
        if (!backupDirExists()) {
            ensureBackupDir();
        }

        if (backgroud) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    backupDatabases();
                    backupPrefs();
                    backupCache();
                    backupFiles();
                }
            });
        } else {
            backupDatabases();
            backupPrefs();
            backupCache();
            backupFiles();
        }
    }

    public void backup() {
        runBackup(true);
    }

    public void backupAsync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                backupWholeApp();
            }
        });
    }

    /**
     * Runs only when the backup root exists; the category folders are not checked one by one. The
     * copies run on a ThreadUtils task, so this method returns before they finish.
     */
    public void restore() {
        if (!backupDirExists()) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                restoreDatabases();
                restorePrefs();
                restoreCache();
                restoreFiles();
            }
        });
    }

    /**
     * With deleteTarget true (used by backups), dest is removed recursively before copying.
     * Restores pass false, so live files that are not in the backup stay.
     */
    private final void copyDirectory(boolean deleteTarget, String src, String dest, String succMsg, String failMsg) {
        if (deleteTarget) {
            FileUtils.deleteRecursively(new File(dest));
        }

        if (FileUtils.copyDirectory(src, dest)) {
            Logger.print("copy succeed");
        } else {
            Logger.print("copy failed");
        }
    }

    /**
     * Copies the whole data directory into backupAppDir on the calling thread, replacing the
     * previous copy; backupAsync runs it on a ThreadUtils task.
     */
    void backupWholeApp() {
        if (backupRoot == null) {
            return;
        }
        copyDirectory(true, dataDir, backupAppDir, "备份全部文件成功:" + backupAppDir, "备份数据库文件失败");
    }  
    
}
