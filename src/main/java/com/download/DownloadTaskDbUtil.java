/*
 * Keeps download tasks in sync with the download database, building DownloadTask objects from app
 * descriptions or cursor rows and writing them back as ContentValues rows. Tasks are built by
 * buildTask, stored once by insertTask, then written by updateTask or updateTaskColumns against
 * the task's own content URI. queryAllTasks and taskFromCursor turn rows back into tasks. Column
 * handling mirrors across write and read, for example wifi_download holding the inverse of
 * isAutoRetry. The static synchronized methods share the class lock, so inserts, updates and
 * cursor decoding never overlap with one another.
 */
package com.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import app.storage.StorageDirs;
import app.storage.StorageVolume;
import app.task.ResultCallback;
import com.download.db.DownloadDatabase;
import com.framework.config.ConfigFacade;
import com.framework.utils.AppContextHolder;
import com.framework.utils.FileUtils;
import com.framework.utils.StringUtils;
import logging.core.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadTaskDbUtil {
    /**
     * Clears the state of an existing task in place so it can start over with the provider's
     * current URL and MD5. It returns without change when the provider is null or the key matches
     * no task in DownloadManager2.
     */
    @Deprecated
    public static void resetTask(String key, AppInfoProvider appInfoProvider) {
        if (appInfoProvider == null) {
            return;
        }
        DownloadTask task = DownloadManager2.getInstance().getTask(key);
        if (task == null) {
            return;
        }

        // Downloaded bytes, etag, source id, cached info JSON and every "download.tr.*" extra are
        // wiped before the new URL is applied. Stale progress or an old etag would otherwise be
        // carried over to the new URL.
        task.setDownloadedBytes(0L);
        task.isFileAndObbsExistWithoutCheck();
        task.putExtra("tr_file", "");
        task.putExtra("download.tr.piece.md5", null);
        task.putExtra("download.tr.success", false);
        task.putExtra("download.tr.url", "");
        task.setEtag("");
        task.putExtra("download.tasks.key", null, true);

        task.putExtra("download.tr.id", "");
        task.putExtra("downInfoJson", null);

        // The URL and MD5 come only from the provider. Any other field of the task keeps its
        // value.
        task.setUrl(appInfoProvider.getDownloadUrl());
        task.setMd5(appInfoProvider.getMd5());
        // The source name is always written, even when empty. A non-empty name switches the
        // implementation type to the configured DOWNLOAD_TYPE. A source type above 1 then
        // overrides that, so type 3 ends as valueOf(3) whatever the config holds.
        if (appInfoProvider instanceof DownloadSource) {//判断是否为DownloadSource类的对象，如果是，则处理一些额外信息
            DownloadSource downloadSource = (DownloadSource) appInfoProvider;
            task.putExtra("download.tr.id", downloadSource.getSourceName());
            if (!TextUtils.isEmpty(downloadSource.getSourceName())) {
                task.setImplType(DownloadImplType.valueOf((Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_TYPE)));
            }
            if (downloadSource.getSourceType() > 1) {
                task.setImplType(DownloadImplType.valueOf(downloadSource.getSourceType()));
            }
        }
    }

    /**
     * Writes a new row and returns the result of insert2, or -1 when task is null. An empty URL is
     * rejected with IllegalArgumentException before anything is written. Path, host and extra are
     * not set here; updateTask and updateTaskColumns write those later.
     */
    public synchronized static long insertTask(DownloadTask task) {
        if (task == null) {
            return -1;
        }
        String url = task.getUrl();
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("URL should not be empty");
        }
        ContentValues values = new ContentValues();
        values.put("url", task.getUrl());

        values.put("mimetype", task.getMimeType());
        values.put("source", task.getSource());
        values.put("visibility", task.getVisibility());
        // The title column takes the task key, while taskFromCursor reads it back into the display
        // name.
        values.put("title", task.getTaskKey());
        values.put("packagename", task.getPackageName());

        values.put("md5", task.getMd5());
        values.put("iconUrl", task.getIconPath());
        values.put("patch", task.isPatch());
        values.put("description", task.getDescription());
        values.put("stat_source", task.getStatSource());
        values.put("stat_flag", task.getStatFlag());

        values.put("status", task.getStatus());

        // current_bytes takes getTotalBytes and total_bytes takes getTotalBytesValue. updateTask
        // and updateTaskColumns use the same pairing, and taskFromCursor reads the columns back in
        // that order.
        values.put("current_bytes", task.getTotalBytes());
        values.put("total_bytes", task.getTotalBytesValue());
        values.put("lastmod", task.getLastModified());

        values.put("visibility", task.getVisibility());

        values.put("etag", task.getEtag());
        values.put("createdate", task.getStartTime());

        values.put("priority", task.getErrorCode());
        values.put("storage", task.getImplTypeValue());

        values.put("auto_install", task.isAutoStart());
        // Stored inverted: autoRetry true becomes 0 and false becomes 1. taskFromCursor restores
        // it with "== 0", so both sides must change together.
        values.put("wifi_download", task.isAutoRetry() ? 0 : 1);
        return DownloadDatabase.getAuthority().insert2(DownloadDatabase.CONTENT_URI, values);
    }

    /**
     * Rewrites the mutable columns of an existing row through the task's content URI,
     * asynchronously. Identity columns such as packagename, md5 and title are left untouched.
     */
    public synchronized static void updateTask(DownloadTask task) {
        if (task == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("path", task.getSavePath());

        values.put("etag", task.getEtag());
        values.put("mimetype", task.getMimeType());
        values.put("status", task.getStatus());

        values.put("current_bytes", task.getTotalBytes());
        values.put("total_bytes", task.getTotalBytesValue());
        values.put("lastmod", task.getLastModified());

        values.put("visibility", task.getVisibility());
        values.put("host", task.getHost());
        values.put("url", task.getUrl());

        values.put("priority", task.getErrorCode());
        values.put("storage", task.getImplTypeValue());

        // Extras are serialized only when present. A null JSONObject leaves the stored extra
        // column unchanged instead of clearing it.
        JSONObject jsonObject = task.getExtras();
        if (jsonObject != null) {
            try {
                values.put("extra", jsonObject.toString());
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        values.put("auto_install", task.isAutoStart());
        values.put("auto_install", task.isAutoStart());
        values.put("wifi_download", task.isAutoRetry() ? 0 : 1);
        DownloadDatabase.getAuthority().updateAsync(task.getContentUri(), values, null, null, null);

    }

    /**
     * Throws IllegalArgumentException through getColumnIndexOrThrow when the column is absent, so
     * the schema must contain every column read here.
     */
    private static Long getLongColumn(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Creates an unsaved task from an app description plus view behavior, or returns null if
     * either is missing. Optional interfaces implemented by the app object each add their own
     * fields; one object may implement several.
     */
    public static DownloadTask buildTask(AppInfoProvider app, DownloadViewBehavior behavior) {
        if (app == null || behavior == null) {
            return null;
        }
        DownloadTask task = new DownloadTask();
        task.setPackageName(app.getPackageName());
        if (!TextUtils.isEmpty(app.getAppId())) {
            // Strips the characters : * ? \ < / from the app id. For example "a:b/c?" becomes
            // "abc", which keeps the display name usable as a file name.
            task.setDisplayName(app.getAppId().replaceAll("[:*?\\\\</]", ""));
        }
        task.setCoverUrl(app.getIconPath());
        // Storage comes from behavior.getPriorityLevel and priority from behavior.getLevel. Auto
        // retry follows isEnabled and auto start follows isVisible.
        task.setStorage(behavior.getPriorityLevel());
        task.setStartTime(System.currentTimeMillis());

        task.setPriority(behavior.getLevel());
        task.setUrl(app.getDownloadUrl());
        task.setMd5(app.getMd5());

        task.setAutoRetry(behavior.isEnabled());
        task.setAutoStart(behavior.isVisible());
        if(app instanceof DownloadInfo) {
            task.setStatFlag(((DownloadInfo)app).getStatFlag());
        }

        if (app instanceof Checkable2) {
            task.setPatch(((Checkable2) app).isChecked());
        }

        if (app instanceof ExtendedDownloadInfo) {
            task.setExtended(true);
        }
        if (app instanceof Versioned) {
            task.setVisibility(((Versioned) app).getVersion());
        }
        if (app instanceof Ranked) {
            task.setSource(((Ranked) app).getRank());
        }

        // The OBB JSON is stored in extras only when the model is non-null.
        if (app instanceof PpkModelProvider) {
            PPKModel ppkModel = ((PpkModelProvider) app).getPpkModel();
            if (ppkModel != null) {
                task.putExtra("download.ppk.json.key", ppkModel.getObbJson());
            }
        }

        // Same source-type rules as in resetTask: the config type applies for a named source, and
        // a source type above 1 takes precedence because it is applied last.
        if (app instanceof DownloadSource) {//判断是否为DownloadSource类的对象，如果是，则处理一些额外信息
            DownloadSource downloadSource = (DownloadSource) app;
            task.putExtra("download.tr.id", downloadSource.getSourceName());
            if (!TextUtils.isEmpty(downloadSource.getSourceName())) {
                task.setImplType(DownloadImplType.valueOf((Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_TYPE)));
            }
            if (downloadSource.getSourceType() > 1) {
                task.setImplType(DownloadImplType.valueOf(downloadSource.getSourceType()));
            }
        }
        return task;
    }

    private static Integer getIntColumn(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Loads every row into tasks, in the order the cursor returns them. A null cursor gives an
     * empty list.
     */
    public static List<DownloadTask> queryAllTasks() {
        List<DownloadTask> tasks = new ArrayList<>();
        Cursor cursor = DownloadDatabase.getAuthority().query(DownloadDatabase.CONTENT_URI, null,
                null, null, null);
        if (cursor != null) {
            try {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DownloadTask task = taskFromCursor(cursor);
                    tasks.add(task);
                    cursor.moveToNext();
                }
            } finally {
                // The cursor is closed in finally, so it is released even if taskFromCursor throws
                // on a missing column.
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Decodes the current cursor row without moving the cursor. Every column lookup uses
     * getColumnIndexOrThrow, so a row missing any of these columns raises an exception instead of
     * yielding a partial task.
     */
    static synchronized DownloadTask taskFromCursor(Cursor cursor) {
        DownloadTask task = new DownloadTask();
        // The setters below run between pauseNotify and resumeNotify, so the task is fully
        // populated by the time resumeNotify is called.
        task.pauseNotify();
        task.setTaskId(getLongColumn(cursor, "_id"));
        task.setUrl(getStringColumn(cursor, task.getUrl(), "url"));
        task.setAutoStart(getBooleanColumn(cursor, "auto_install"));
        task.setSavePath(getStringColumn(cursor, task.getSavePath(), "path"));
        task.setMimeType(getStringColumn(cursor, task.getFileName(), "mimetype"));
        task.setVisibility(getIntColumn(cursor, "visibility"));
        // The false argument is passed to setStatus for every status restored from the row. A
        // stored status of 15 is then rewritten to 14 in memory only; the row keeps 15 until the
        // next update.
        task.setStatus(getIntColumn(cursor, "status"), false);
        if (task.getStatus() == 15) {
            task.setStatus(14, false);
        }

        task.setStatSource(getIntColumn(cursor, "stat_source"));
        task.setStatFlag(getStringColumn(cursor, task.getUniqueKey(), "stat_flag"));

        // The raw extra string is passed to setExtras unchanged, including null when the column is
        // empty.
        task.setExtras(getStringColumn(cursor, "", "extra"));
        int iSource = getIntColumn(cursor, "source");

        task.setPatch(getBooleanColumn(cursor, "patch"));
        task.setMd5(getStringColumn(cursor, task.getPackageName(), "md5"));
        task.setCoverUrl(getStringColumn(cursor, task.getMd5(), "iconUrl"));
        task.setLastModified(getLongColumn(cursor, "lastmod"));

        task.setTotalBytes(getLongColumn(cursor, "total_bytes"));
        task.setDownloadedBytes(getLongColumn(cursor, "current_bytes"));

        task.setDisplayName(getStringColumn(cursor, task.getTaskKey(), "title"));
        task.setDescription(getStringColumn(cursor, task.getDescription(), "description"));
        task.setSource(iSource);
        task.setPackageName(getStringColumn(cursor, task.getPackageName(), "packagename"));
        task.setEtag(getStringColumn(cursor, task.getSpeedText(), "etag"));
        task.setStartTime(getLongColumn(cursor, "createdate"));
        task.setPriority(getIntColumn(cursor, "priority"));
        task.setStorage(getIntColumn(cursor, "storage"));
        task.setHost(getStringColumn(cursor, task.getOldFilePath(), "host"));
        // Inverse of the write side: 0 means auto retry on, any other value means off.
        int i = getIntColumn(cursor, "wifi_download");
        task.setAutoRetry(i == 0);

        task.resumeNotify();

        return task;
    }

    /**
     * Writes only the named columns, with each value taken the same way updateTask takes it. Names
     * not matched by a case add nothing, and a null or empty column list returns before any
     * database call.
     */
    public synchronized static void updateTaskColumns(DownloadTask task, String... columns) {
        if (task == null || columns == null || columns.length == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        for (String name : columns) {
            switch (name) {
                case "url":
                    values.put(name, task.getUrl());
                    break;
                case "auto_install":
                    values.put(name, task.isAutoStart());
                    break;
                case "path":
                    values.put(name, task.getSavePath());
                    break;
                case "mimetype":
                    values.put(name, task.getMimeType());
                    break;
                case "visibility":
                    values.put(name, task.getVisibility());
                    break;
                case "status":
                    values.put(name, task.getStatus());
                    break;
                case "extra":
                    // As in updateTask, a null extras object puts nothing for this column, so the
                    // stored extra stays as it was.
                    JSONObject jsonObject = task.getExtras();
                    if (jsonObject != null) {
                        try {
                            values.put(name, jsonObject.toString());
                        } catch (Exception e) {
                            Logger.error(e.toString());
                        }
                    }
                    break;
                case "current_bytes":
                    values.put(name, task.getTotalBytes());
                    break;
                case "total_bytes":
                    values.put(name, task.getTotalBytesValue());
                    break;
                case "etag":
                    values.put(name, task.getEtag());
                    break;
                case "lastmod":
                    values.put(name, task.getLastModified());
                    break;
                // Same inversion as insertTask: auto retry true is written as 0.
                case "wifi_download":
                    values.put(name, task.isAutoRetry() ? 0 : 1);
                    break;
                case "priority":
                    values.put(name, task.getErrorCode());
                    break;
                case "storage":
                    values.put(name, task.getImplTypeValue());
                    break;
                case "host":
                    values.put(name, task.getHost());
                    break;
                default:
            }
        }
        DownloadDatabase.getAuthority().updateAsync(task.getContentUri(), values, null, null, null);

    }

    /**
     * Reads the named column as a string. The second parameter does not affect the result.
     */
    private static synchronized String getStringColumn(Cursor cursor, String task, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Any positive stored value reads as true; zero or a negative value reads as false.
     */
    private static boolean getBooleanColumn(Cursor cursor, String columnName) {
        return Short.valueOf(cursor.getShort(cursor.getColumnIndexOrThrow(columnName))) > 0;
    }

    /**
     * 返回任务所在文件夹路径
     */
    public static File getTaskFile(DownloadTask task) {
        if (task == null) {
            return null;
        }
        // Starts from the cache directory. Storage ids other than 0, -1, 1 and 2 keep this path
        // but skip the permission step applied for id 0.
        String savePath = StorageDirs.getCacheDirPath();
        int storageId = task.getImplTypeValue();
        switch (storageId) {
            case 0:
                savePath = StorageDirs.getCacheDirPath();
                break;
            case -1:
            case 1:
            case 2:
                String sdState = Environment.getExternalStorageState();
                // When the "download.file.permission.deny" extra is set and external storage is
                // mounted, the app's external files directory is used instead.
                boolean isFileP = task.getExtra("download.file.permission.deny", false);

                if (Environment.MEDIA_MOUNTED.equals(sdState) && isFileP) {
                    try {
                        // If getExternalFilesDir fails, including the NullPointerException raised
                        // when it returns null, the preferred app directory is used.
                        File externalFilesDir = AppContextHolder.getContext().getExternalFilesDir(null);
                        savePath = externalFilesDir.getAbsolutePath();
                    } catch (Exception ignored) {
                        savePath = StorageDirs.getPreferredAppDirPath();
                    }
                } else if (Environment.MEDIA_MOUNTED.equals(sdState) && isSdCardAllowed()) {
                    // Only reached when isSdCardAllowed returns true. It currently returns false,
                    // so mounted storage without the deny flag falls through to the preferred app
                    // directory.
                    savePath = StorageDirs.getAppDirPath(new StorageVolume(Environment.getExternalStorageDirectory().getAbsolutePath()));
                } else {
                    savePath = StorageDirs.getPreferredAppDirPath();
                }
                break;
            default:
                break;
        }
        // 文件夹名称
        String savePathSuffix = DensityUtil.toDirName(task.getSource());
        // Appends a subdirectory derived from the task's source value, resolved under the chosen
        // base path.
        savePath = StorageDirs.resolveDirPath(savePath, savePathSuffix, 0);
        File file = new File(savePath);
        // Only cache-directory tasks are made readable and executable, because the other bases are
        // external or app-specific directories.
        if (storageId == 0) {
            FileUtils.makeReadableExecutable(file);
        }
        return file;
    }

    /**
     * Builds "current/total" from the two formatted sizes. For example 512 KB of 2 MB gives the
     * two formatted strings joined by "/". A total of 0 gives an empty string even when current is
     * nonzero.
     */
    public static String formatProgressText(long current, long total) {
        String totalSize = StringUtils.formatSize(total);
        String currentSize = StringUtils.formatSizeFixed(current);
        if (total != 0) {
            return currentSize + "/" + totalSize;
        } else {
            return "";
        }
    }

    /**
     * Copies one row from a foreign cursor into this database and returns a matching task, or null
     * for a null cursor or a skipped row. packageName must be non-null because equals is called on
     * it.
     */
    public static DownloadTask insertTaskFromCursor(Cursor cursor, String packageName, ResultCallback callback) {
        if (cursor == null) {
            return null;
        }
        String tmp_packageName = cursor.getString(cursor.getColumnIndex("packagename"));
        int tmp_status = cursor.getInt(cursor.getColumnIndex("status"));
        String tmp_url = cursor.getString(cursor.getColumnIndex("url"));
        String tmp_path = cursor.getString(cursor.getColumnIndex("path"));
        // Rows are skipped when their status is 6, the URL or package name is empty, or the
        // package equals the given packageName.
        if (tmp_status == 6 || TextUtils.isEmpty(tmp_url) || packageName.equals(tmp_packageName) || TextUtils.isEmpty(tmp_packageName)) {
            return null;
        }
        String tmp_mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));
        int tmp_source = cursor.getInt(cursor.getColumnIndex("source"));
        int tmp_visibility = cursor.getInt(cursor.getColumnIndex("visibility"));
        String tmp_title = cursor.getString(cursor.getColumnIndex("title"));
        String tmp_md5 = cursor.getString(cursor.getColumnIndex("md5"));
        String tmp_iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
        boolean tmp_patch = cursor.getInt(cursor.getColumnIndex("patch")) == 1;
        String tmp_description = cursor.getString(cursor.getColumnIndex("description"));
        int tmp_stat_source = cursor.getInt(cursor.getColumnIndex("stat_source"));
        String tmp_stat_flag = cursor.getString(cursor.getColumnIndex("stat_flag"));
        long tmp_current_bytes = cursor.getLong(cursor.getColumnIndex("current_bytes"));
        long tmp_total_bytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
        long tmp_lastMofified = cursor.getLong(cursor.getColumnIndex("lastmod"));
        String tmp_etag = cursor.getString(cursor.getColumnIndex("etag"));
        long tmp_createDate = cursor.getLong(cursor.getColumnIndex("createdate"));
        String tmp_host = cursor.getString(cursor.getColumnIndex("host"));
        int tmp_priority = cursor.getInt(cursor.getColumnIndex("priority"));
        // Every copied column comes from the source row, except storage, which is forced to 1, and
        // auto_install, which is forced to true.
        ContentValues values = new ContentValues();
        values.put("url", tmp_url);
        values.put("mimetype", tmp_mimetype);
        values.put("source", tmp_source);
        values.put("visibility", tmp_visibility);
        values.put("title", tmp_title);
        values.put("packagename", tmp_packageName);
        values.put("md5", tmp_md5);
        values.put("iconUrl", tmp_iconUrl);
        values.put("patch", tmp_patch);
        values.put("description", tmp_description);
        values.put("stat_source", tmp_stat_source);
        values.put("stat_flag", tmp_stat_flag);
        values.put("status", tmp_status);
        values.put("current_bytes", tmp_current_bytes);
        values.put("total_bytes", tmp_total_bytes);
        values.put("lastmod", tmp_lastMofified);
        values.put("etag", tmp_etag);
        values.put("createdate", tmp_createDate);
        values.put("host", tmp_host);
        values.put("priority", tmp_priority);
        values.put("storage", 1);
        values.put("auto_install", true);
        values.put("path", tmp_path);

        // The insert runs asynchronously and reports through callback. The task below is built
        // from the same local values and does not wait for it, so it carries no task id from the
        // new row.
        DownloadDatabase.getAuthority().insertAsync(DownloadDatabase.CONTENT_URI, values, callback);


        // Mirrors the inserted values field by field under paused notification. Storage 1 and auto
        // start true match the forced row values.
        DownloadTask task = new DownloadTask();
        task.pauseNotify();

        task.setUrl(tmp_url);
        task.setMimeType(tmp_mimetype);
        task.setSource(tmp_source);
        task.setVisibility(tmp_visibility);
        task.setDisplayName(tmp_title);
        task.setPackageName(tmp_packageName);

        task.setMd5(tmp_md5);
        task.setCoverUrl(tmp_iconUrl);
        task.setPatch(tmp_patch);
        task.setDescription(tmp_description);
        task.setStatSource(tmp_stat_source);
        task.setStatFlag(tmp_stat_flag);

        task.setStatus(tmp_status,false);

        task.setDownloadedBytes(tmp_current_bytes);
        task.setTotalBytes(tmp_total_bytes);

        task.setLastModified(tmp_lastMofified);

        task.setEtag(tmp_etag);
        task.setStartTime(tmp_createDate);
        task.setPriority(tmp_priority);
        task.setStorage(1);
        task.setAutoStart(true);
        task.setSavePath(tmp_path);

        task.resumeNotify();

        return task;
    }

    /**
     * Always returns false, which decides the branch choice in getTaskFile.
     */
    public static boolean isSdCardAllowed() {
        return false;
    }
}
