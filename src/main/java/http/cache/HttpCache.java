/*
 * Stores response text in one on-disk LRU cache in the app cache directory, shared through a
 * single process-wide instance. Keys pass through StringUtils.md5 before every lookup or edit, so
 * read, contains and write with the same key reach the same entry. fetch and writeAsync hand their
 * work to ThreadUtils.execute; fetch does this through a ReadTask that parses the text and posts
 * the result. If the directory or the cache cannot be opened, diskCache stays null and read,
 * contains and write do nothing or report a miss.
 */
package http.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.framework.utils.AppContextHolder;
import com.framework.utils.DateUtils;
import com.framework.utils.StatisticsUtils;
import com.framework.utils.StringUtils;
import com.framework.utils.ThreadUtils;

import framework.db.FrameworkDatabase;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import logging.core.Logger;

import org.json.JSONObject;

public class HttpCache {
    private static HttpCache instance = null;

    /**
     * Null when the directory or DiskLruCache.open failed; read, contains and write check it
     * first.
     */
    private DiskLruCache diskCache;

    private HttpCache() {
        File dir = ensureDirectory(AppContextHolder.getContext(), "acme_framework_httpcache");
        if (dir == null) {
            return;
        }
        try {
            // Each entry has one value, index 0, which holds the text; 10 * 1024 * 1024 =
            // 10,485,760 bytes is the size at which least recently used entries are evicted.
            diskCache = DiskLruCache.open(dir, 1, 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static HttpCache getInstance() {
        synchronized (HttpCache.class) {
            if (instance == null) {
                instance = new HttpCache();
            }
        }

        return instance;
    }

    @Deprecated
    public boolean clearExpired() {
        // Deletes database rows whose date is below DateUtils.getStartOfDaysAgo(7) or equals 0;
        // diskCache is untouched and the result is always true.
        long keep7Days = DateUtils.getStartOfDaysAgo(7);
        FrameworkDatabase.getInstance().deleteAsync(
                FrameworkDatabase.getInstance().httpCacheUri, "date < ?  OR date = 0",
                new String[]{String.valueOf(keep7Days)}, null);
        return true;
    }

    public String read(String key) {
        if (diskCache == null) {
            // With no cache this returns an empty string, while a miss, an oversized entry or an
            // error returns null; ReadTask treats both as empty.
            return "";
        }

        String json = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            String cacheKey = StringUtils.md5(key);
            snapshot = diskCache.get(cacheKey);
            if (snapshot != null) {
                InputStream stream = snapshot.getInputStream(0);
                // Entries reporting 5 * 1024 * 1024 = 5,242,880 bytes or more are skipped and
                // return null, which bounds the array allocated next.
                if (stream != null && stream.available() < (5 * 1024 * 1024)) {
                    byte[] bytes = new byte[stream.available()];
                    stream.read(bytes);
                    json = new String(bytes, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        } catch (IOException e) {
            Logger.error(e);
        } catch (OutOfMemoryError e) {
            Logger.error(e);
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return json;
    }

    public boolean contains(String key) {
        if (diskCache == null) {
            return false;
        }

        DiskLruCache.Snapshot snapshot = null;
        try {
            String cacheKey = StringUtils.md5(key);
            snapshot = diskCache.get(cacheKey);
            if (snapshot != null) {
                InputStream stream = snapshot.getInputStream(0);
                if (stream != null && stream.available() > 0) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return false;
    }

    /**
     * synchronized so writeAsync tasks edit one at a time; DiskLruCache.edit returns null while
     * another edit of that key is open, and then nothing is written.
     */
    public synchronized void write(String key, String value) {
        if (diskCache == null) {
            return;
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        String cacheKey = StringUtils.md5(key);
        DiskLruCache.Editor editor = null;
        try {
            editor = diskCache.edit(cacheKey);
            if (editor != null) {
                OutputStream stream = editor.newOutputStream(0);
                if (stream != null) {
                    stream.write(value.getBytes());
                    stream.close();
                }

                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (editor != null) {
                    // After a commit this does nothing; after a failed write it discards the
                    // partial edit so the entry is released.
                    editor.abortUnlessCommitted();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StatisticsUtils.onEvent("dev_http_request_cache_exception", "key", key);
            }
        }
    }

    public void fetch(String key, ResultCallback callback) {
        ThreadUtils.execute(new ReadTask(this, key, callback));
    }

    public void writeAsync(final String key, final String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpCache.this.write(key, value);
            }
        });
    }

    private File ensureDirectory(Context context, String name) {
        File dir = null;

        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            dir = new File(cacheDir, name);
            // A plain file at this path would block mkdirs, so it is removed first.
            if (!dir.isDirectory()) {
                dir.delete();
            }

            // mkdirs returns false for a directory that already exists, so exists() keeps it; null
            // is returned only when both fail.
            if (!dir.mkdirs() && !dir.exists()) {
                dir = null;
            }

        } else {
            if (Log.isLoggable("httpcache", 6)) {
                Log.e("httpcache", "default disk cache dir is null");
            }
        }

        return dir;
    }

    /**
     * json is null when the text was missing, empty or not a JSON object; jsonText is the raw text
     * and may be null or empty.
     */
    public static interface ResultCallback {
        public void onResult(String key, JSONObject json, String jsonText);
    }
}
