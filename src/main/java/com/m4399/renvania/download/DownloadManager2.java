/*
 * Keeps video downloads in a SQLite table and runs each active one on its own Runner thread.
 * enqueue inserts a waiting row and starts a Runner; the Runner reads the row, checks the network,
 * marks the row running, fetches the file with an HTTP Range request when part of it is on disk,
 * and writes progress, success or failure back through update, which notifies CONTENT_URI so
 * cursors from query reload. The runners map, guarded by this object's lock, ties each id to at
 * most one registered Runner: stop removes it and raises its flag, and a Runner writes a final
 * status only if finish finds it still registered.
 */
package com.m4399.renvania.download;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.m4399.renvania.RenvaNiaApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video downloads of the app. Each download is a row of a table whose columns are read by the
 * download lists ("_id", "title", "status", "bytes_so_far" ...); every change of a row notifies
 * CONTENT_URI, which the cursors returned by query are registered on. Each running download has a
 * thread that resumes a file from where it stopped.
 * <p>
 * Statuses: 1 waiting, 2 running, 4 paused, 8 done, 16 failed (the reason then holds the error:
 * 1000 unknown, 1001 file error, 1002 unhandled HTTP code). A download waits while its allowed
 * network (2: Wi-Fi only, -1: any) is not the active one.
 */
public class DownloadManager2 {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;

    public static final int NETWORK_ANY = -1;
    public static final int NETWORK_WIFI = 2;

    public static final Uri CONTENT_URI = Uri.parse("content://com.m4399.renvania.downloads/video_downloads");

    private static final String TABLE = "video_downloads";
    /**
     * Minimum milliseconds between progress writes, and the window the speed is averaged over.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private static DownloadManager2 instance;

    private final Context context;
    private final DownloadSystem system;
    private final SQLiteOpenHelper helper;
    /**
     * At most one Runner per download id; only touched in the synchronized start, stop and finish.
     */
    private final Map<Long, Runner> runners = new HashMap<>();

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2(RenvaNiaApplication.getContext());
        }
        return instance;
    }

    DownloadManager2(Context context) {
        this.context = context;
        this.system = new AndroidDownloadSystem(this.context);
        // Version 1 with an empty onUpgrade: the table is only created when the file is new.
        this.helper = new SQLiteOpenHelper(this.context, "video_downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, url_api TEXT,"
                        + " title TEXT, description TEXT, icon_url TEXT, media_type TEXT, local_uri TEXT, destination TEXT,"
                        + " status INTEGER, reason INTEGER, total_size INTEGER, bytes_so_far INTEGER, current_speed INTEGER,"
                        + " last_modified_timestamp INTEGER, has_visited INTEGER, duration INTEGER, allowed_network INTEGER,"
                        + " notification_visible INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Every download listed here is this app's, so all are listed either way.
     */
    public void setAccessAllDownloads(boolean accessAllDownloads) {
    }

    /**
     * Every row starts waiting with Wi-Fi as its allowed network and a total size of -1 for
     * unknown; listeners are notified before the thread starts, so a list can see the waiting row
     * first.
     */
    public long enqueue(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("uri", task.uri.toString());
        values.put("url_api", task.urlApi);
        values.put("title", task.title);
        values.put("icon_url", task.iconUrl);
        values.put("media_type", String.valueOf(task.type));
        // Only the path of the destination is kept; Runner turns it back into a folder, and null
        // there means the app's external files folder.
        values.put("destination", task.destinationUri == null ? null : task.destinationUri.getPath());
        values.put("status", STATUS_PENDING);
        values.put("reason", 0);
        values.put("total_size", -1);
        values.put("bytes_so_far", 0);
        values.put("current_speed", 0);
        values.put("last_modified_timestamp", system.currentTime());
        values.put("has_visited", 0);
        values.put("duration", 0);
        values.put("allowed_network", NETWORK_WIFI);
        values.put("notification_visible", task.notificationVisible ? 1 : 0);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange();
        start(id);
        return id;
    }

    public long addTask(DownloadTask task) {
        return enqueue(task);
    }

    public Cursor query(DownloadQuery query) {
        // 1=1 lets each filter be appended with AND whichever filters are set; both filters may
        // apply together.
        StringBuilder selection = new StringBuilder("1=1");
        List<String> args = new ArrayList<>();
        if (query.unfinishedOnly) {
            selection.append(" AND status != ?");
            args.add(String.valueOf(STATUS_SUCCESSFUL));
        }
        if (query.status != 0) {
            selection.append(" AND status = ?");
            args.add(String.valueOf(query.status));
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection.toString(),
                args.toArray(new String[args.size()]), null, null, "last_modified_timestamp DESC");
        // Registering on CONTENT_URI makes the cursor see the notifyChange calls made after each
        // write.
        cursor.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        return cursor;
    }

    /**
     * The downloads not done yet.
     */
    public Cursor queryCaching(DownloadQuery query) {
        // This sets the flag on the caller's query object, so it stays set for later uses of that
        // object.
        return query(query.setUnfinishedOnly(true));
    }

    /**
     * Matches the stored URI string exactly and only rows that finished.
     */
    public boolean isDownloaded(String url) {
        if (url == null) {
            return false;
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, "uri = ? AND status = ?",
                new String[]{url, String.valueOf(STATUS_SUCCESSFUL)}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * stop only raises the thread's flag, so the thread may still be finishing a read; the row is
     * paused right away, and only if it was waiting or running, so done or failed rows keep their
     * status.
     */
    public void pauseDownload(long[] ids) {
        for (long id : ids) {
            stop(id);
            ContentValues values = new ContentValues();
            values.put("status", STATUS_PAUSED);
            values.put("current_speed", 0);
            update(id, values, "status IN (?, ?)", String.valueOf(STATUS_PENDING), String.valueOf(STATUS_RUNNING));
        }
    }

    public void resumeDownload(long id) {
        ContentValues values = new ContentValues();
        values.put("status", STATUS_PENDING);
        // Only a paused row goes back to waiting, and a thread is started only when that update
        // changed a row.
        if (update(id, values, "status = ?", String.valueOf(STATUS_PAUSED)) > 0) {
            start(id);
        }
    }

    /**
     * Downloads the file again from its start; only a done or failed download can be restarted.
     */
    public void restartDownload(long id) {
        ContentValues values = new ContentValues();
        values.put("status", STATUS_PENDING);
        values.put("reason", 0);
        values.put("bytes_so_far", 0);
        values.put("total_size", -1);
        // The status check and the reset are one UPDATE, so a waiting, running or paused row is
        // left as it is and the call throws.
        if (update(id, values, "status IN (?, ?)", String.valueOf(STATUS_SUCCESSFUL), String.valueOf(STATUS_FAILED)) == 0) {
            throw new IllegalArgumentException("Cannot restart incomplete download: " + id);
        }
        // The old file is deleted after the row is reset; if it stayed, Runner would take its
        // length as the resume point.
        String path = readString(id, "local_uri");
        if (path != null) {
            new File(Uri.parse(path).getPath()).delete();
        }
        start(id);
    }

    /**
     * The networks the download may run on: NETWORK_WIFI or NETWORK_ANY.
     */
    public void setAllowedNetwork(long id, int networks) {
        ContentValues values = new ContentValues();
        values.put("allowed_network", networks);
        // A null condition updates the row whatever its status; a thread already running keeps the
        // network check it already made.
        update(id, values, null);
    }

    public void markVisited(long id) {
        ContentValues values = new ContentValues();
        values.put("has_visited", 1);
        update(id, values, null);
    }

    public void remove(long[] ids) {
        removeAll(ids, false);
    }

    public void removeWithFiles(long[] ids) {
        removeAll(ids, true);
    }

    /**
     * For each id the thread is stopped and the path read before the row is deleted, since the
     * path is gone with the row; listeners get one notification for the whole batch.
     */
    private void removeAll(long[] ids, boolean deleteFiles) {
        for (long id : ids) {
            stop(id);
            String localUri = readString(id, "local_uri");
            if (deleteFiles && localUri != null) {
                new File(Uri.parse(localUri).getPath()).delete();
            }
            helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
            system.cancelNotification(id);
        }
        notifyChange();
    }

    /**
     * The id is always the first argument, so the condition's placeholders follow it in order:
     * update(5, v, "status = ?", "1") runs WHERE _id = ? AND status = ? with (5, 1). Listeners are
     * notified only when a row changed, and the count tells callers whether the status guard
     * matched.
     */
    private int update(long id, ContentValues values, String condition, String... conditionArgs) {
        String[] args = new String[conditionArgs.length + 1];
        args[0] = String.valueOf(id);
        System.arraycopy(conditionArgs, 0, args, 1, conditionArgs.length);
        int count = helper.getWritableDatabase().update(TABLE, values,
                "_id = ?" + (condition == null ? "" : " AND " + condition), args);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private String readString(long id, String column) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{column}, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void notifyChange() {
        context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    /**
     * A second start for an id that still has a registered Runner does nothing, so this never
     * gives one download two threads.
     */
    private synchronized void start(long id) {
        if (!runners.containsKey(id)) {
            Runner runner = new Runner(id);
            runners.put(id, runner);
            system.startThread(runner);
        }
    }

    /**
     * Removing the entry first makes the old thread's finish return false, so it cannot write a
     * final status after a pause or removal.
     */
    private synchronized void stop(long id) {
        Runner runner = runners.remove(id);
        if (runner != null) {
            runner.stopped = true;
        }
    }

    /**
     * Compares by identity, so a stale Runner whose id has since been started again returns false
     * and leaves the new one registered.
     */
    private synchronized boolean finish(Runner runner) {
        if (runners.get(runner.id) == runner) {
            runners.remove(runner.id);
            return true;
        }
        return false;
    }

    private boolean networkAllowed(int allowedNetwork) {
        Integer type = system.activeNetworkType();
        // No active network blocks everything; Wi-Fi-only rows also need the active type to be
        // Wi-Fi, while -1 or any other value accepts any network.
        return type != null && (allowedNetwork != NETWORK_WIFI || type == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Where the stand-in server setting (renvania.server) is set, scheme://host/path becomes
     * ${renvania.server}/host/path.
     */
    private static String serverUrl(String url) {
        String server = System.getProperty("renvania.server");
        return server == null || url.startsWith(server) ? url : url.replaceFirst("^[a-z]+://", server + "/");
    }

    /**
     * Downloads one row's file into its destination folder, appending to what an earlier run
     * wrote.
     */
    private class Runner extends Thread {
        private final long id;
        /**
         * Volatile because stop sets it from another thread while transfer checks it between
         * reads.
         */
        private volatile boolean stopped;

        Runner(long id) {
            this.id = id;
        }

        @Override
        public void run() {
            // The row is read once; later changes to it, such as a new allowed network, don't
            // reach this run.
            Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "_id = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            String uri;
            String destination;
            String title;
            long bytesSoFar;
            int allowedNetwork;
            boolean notificationVisible;
            try {
                if (!cursor.moveToFirst()) {
                    finish(this);
                    return;
                }
                uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                destination = cursor.getString(cursor.getColumnIndexOrThrow("destination"));
                title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                allowedNetwork = cursor.getInt(cursor.getColumnIndexOrThrow("allowed_network"));
                notificationVisible = cursor.getInt(cursor.getColumnIndexOrThrow("notification_visible")) == 1;
            } finally {
                cursor.close();
            }
            if (!networkAllowed(allowedNetwork)) {
                // Stays waiting; a resume or restart starts it again.
                finish(this);
                return;
            }
            // With no destination the app's external files folder is used; the file name is the
            // URL's last path segment, or the id plus .mp4 when the URL has none, e.g. id 7 gives
            // 7.mp4.
            File dir = destination == null ? context.getExternalFilesDir(null) : new File(destination);
            String name = Uri.parse(uri).getLastPathSegment();
            File file = new File(dir, name == null ? id + ".mp4" : name);
            ContentValues values = new ContentValues();
            values.put("status", STATUS_RUNNING);
            values.put("local_uri", Uri.fromFile(file).toString());
            // Guarded on the waiting status so a row paused or removed between the start and here
            // is not turned back to running.
            if (update(id, values, "status = ?", String.valueOf(STATUS_PENDING)) == 0) {
                finish(this);
                return;
            }
            HttpURLConnection connection = null;
            try {
                dir.mkdirs();
                // The stored count is used only when it equals the file's length; otherwise the
                // file decides, e.g. a 3 MB file with 2 MB stored resumes at 3 MB, and a missing
                // file restarts at 0.
                if (!file.exists() || file.length() != bytesSoFar) {
                    bytesSoFar = file.exists() ? file.length() : 0;
                }
                connection = (HttpURLConnection) new URL(serverUrl(uri)).openConnection();
                if (bytesSoFar > 0) {
                    connection.setRequestProperty("Range", "bytes=" + bytesSoFar + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    fail(ERROR_UNHANDLED_HTTP_CODE);
                    return;
                }
                // 200 means the server sent the whole file despite the Range header, so writing
                // restarts at offset 0; 206 continues at bytesSoFar.
                if (code == HttpURLConnection.HTTP_OK) {
                    bytesSoFar = 0;
                }
                long length = connection.getContentLength();
                // The total is the resumed part plus this response's body: 2,000,000 bytes on disk
                // and a 3,000,000-byte body give 5,000,000; an unknown length stays -1.
                long total = length < 0 ? -1 : bytesSoFar + length;
                transfer(connection.getInputStream(), file, bytesSoFar, total, title, notificationVisible);
            } catch (IOException e) {
                fail(ERROR_FILE_ERROR);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void transfer(InputStream in, File file, long bytesSoFar, long total, String title,
                              boolean notificationVisible) throws IOException {
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                // Truncating to bytesSoFar drops anything past the resume point, and for a 200
                // response empties the file.
                out.setLength(bytesSoFar);
                out.seek(bytesSoFar);
                byte[] buffer = new byte[8192];
                long lastTime = system.currentTime();
                long lastBytes = bytesSoFar;
                int read;
                // The flag is checked before each read, so a stop takes effect between 8 KB reads.
                while (!stopped && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    bytesSoFar += read;
                    long now = system.currentTime();
                    if (now - lastTime >= PROGRESS_INTERVAL) {
                        // Bytes per second over the interval: 600,000 bytes in 500 ms gives
                        // 1,200,000; the interval is at least PROGRESS_INTERVAL, so the divisor is
                        // never zero.
                        progress(bytesSoFar, total, (bytesSoFar - lastBytes) * 1000 / (now - lastTime), title, notificationVisible);
                        lastTime = now;
                        lastBytes = bytesSoFar;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A stopped run saves how far it got whatever the row's status now, so a later run can
            // compare it with the file's length.
            if (stopped) {
                ContentValues values = new ContentValues();
                values.put("bytes_so_far", bytesSoFar);
                update(id, values, null);
                return;
            }
            // Only a Runner still registered may mark the row done; total_size is set to the bytes
            // actually written.
            if (finish(this)) {
                ContentValues values = new ContentValues();
                values.put("status", STATUS_SUCCESSFUL);
                values.put("bytes_so_far", bytesSoFar);
                values.put("total_size", bytesSoFar);
                values.put("current_speed", 0);
                values.put("last_modified_timestamp", system.currentTime());
                update(id, values, null);
                system.cancelNotification(id);
            }
        }

        private void progress(long bytesSoFar, long total, long speed, String title, boolean notificationVisible) {
            ContentValues values = new ContentValues();
            values.put("bytes_so_far", bytesSoFar);
            values.put("total_size", total);
            values.put("current_speed", speed);
            // Guarded on running so a row paused meanwhile keeps its zero speed and byte count
            // from this late write.
            update(id, values, "status = ?", String.valueOf(STATUS_RUNNING));
            // The notification needs a known total; the percent is bytes times 100 over total,
            // e.g. 1,500,000 of 6,000,000 gives 25, and reusing the id replaces the earlier
            // notification.
            if (notificationVisible && total > 0) {
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(title)
                        .setProgress(100, (int) (bytesSoFar * 100 / total), false)
                        .build();
                system.showNotification(id, notification);
            }
        }

        private void fail(int reason) {
            // A Runner that was stopped or replaced no longer owns the row and records nothing.
            if (finish(this)) {
                ContentValues values = new ContentValues();
                values.put("status", STATUS_FAILED);
                values.put("reason", reason);
                values.put("current_speed", 0);
                update(id, values, null);
            }
        }
    }

    /**
     * What a download list asks for.
     */
    public static class DownloadQuery {
        private boolean unfinishedOnly;
        private int status;

        public DownloadQuery setUnfinishedOnly(boolean unfinishedOnly) {
            this.unfinishedOnly = unfinishedOnly;
            return this;
        }

        /**
         * One status (1, 2, 4, 8 or 16); 0 lists every status.
         */
        public DownloadQuery setFilterByStatus(int status) {
            this.status = status;
            return this;
        }
    }

    /**
     * A file to download, given by its URL.
     */
    public static class DownloadTask {
        private final Uri uri;
        private Uri destinationUri;
        private String title;
        private String iconUrl;
        private String urlApi;
        private int type;
        private boolean notificationVisible = true;

        /**
         * Only the URL is required; its string form is what isDownloaded later matches.
         */
        public DownloadTask(Uri uri) {
            this.uri = uri;
        }

        /**
         * The folder the file goes in.
         */
        public DownloadTask setDestinationUri(Uri destinationUri) {
            this.destinationUri = destinationUri;
            return this;
        }

        public DownloadTask setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadTask setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public DownloadTask setCoverUrl(String coverUrl) {
            return setIconUrl(coverUrl);
        }

        /**
         * The API page that gives the file's URL again.
         */
        public DownloadTask setUrlApi(String urlApi) {
            this.urlApi = urlApi;
            return this;
        }

        public DownloadTask setType(int type) {
            this.type = type;
            return this;
        }

        public DownloadTask setNotificationVisible(boolean visible) {
            this.notificationVisible = visible;
            return this;
        }

        public DownloadTask setShowNotification(boolean show) {
            return setNotificationVisible(show);
        }
    }
}
