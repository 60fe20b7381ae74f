/*
 * Merges downloads of the same file. The first download call for a filepath opens a listener set
 * and starts one FileDownloader; later calls for that path only join the set. LISTENERS is the
 * shared state and is guarded by the class lock. A path's key stays in it from the first call
 * until onFinished removes it. After that, a new call for the same path starts a fresh download.
 */
package app.download;

import android.app.Activity;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs one FileDownloader per target file and hands its callbacks on to every listener that
 * AppInstaller registered for that file; a file is "downloading" while its task runs.
 */
class Downloader {
    private static final Map<String, Set<DownloadListener2>> LISTENERS = new HashMap<>();

    static synchronized boolean isDownloading(String filepath) {
        return LISTENERS.containsKey(filepath);
    }

    static synchronized void addListener(String filepath, DownloadListener2 listener) {
        Set<DownloadListener2> listeners = LISTENERS.get(filepath);
        if (listeners != null && listener != null)
            listeners.add(listener);
    }

    static synchronized void removeListener(String filepath, DownloadListener2 listener) {
        Set<DownloadListener2> listeners = LISTENERS.get(filepath);
        if (listeners != null)
            listeners.remove(listener);
    }

    static boolean deleteFile(String filepath) {
        File file = new File(filepath);
        return file.exists() && file.delete();
    }

    /**
     * Copies the set into an array under the lock. The callbacks then run outside the lock, and a
     * listener may remove itself without disturbing the loop.
     */
    private static synchronized DownloadListener2[] listenersOf(String filepath) {
        Set<DownloadListener2> listeners = LISTENERS.get(filepath);
        return listeners == null ? new DownloadListener2[0] : listeners.toArray(new DownloadListener2[0]);
    }

    void download(Activity activity, AppMeta meta, DownloadListener2 listener) {
        final String filepath = meta.getFilepath();
        // The check and the insert run under one lock, so two callers for the same path can never
        // both start a task.
        synchronized (Downloader.class) {
            if (LISTENERS.containsKey(filepath)) {
                addListener(filepath, listener);
                return;
            }
            // A LinkedHashSet keeps listeners in the order they joined and drops a listener added
            // twice. addListener skips a null listener, so a task may run with no listener at all.
            LISTENERS.put(filepath, new LinkedHashSet<DownloadListener2>());
            addListener(filepath, listener);
        }
        // The target's folder is created first so that FileDownloader can write the file. If
        // mkdirs fails, its result is ignored here.
        File parent = new File(filepath).getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        new FileDownloader(new DownloadListener2() {
            @Override
            public void onProgress(float transferred, float total) {
                for (DownloadListener2 l : listenersOf(filepath))
                    l.onProgress(transferred, total);
            }

            @Override
            public void onFinished(int result) {
                // The listeners are taken and the key is dropped under one lock. A listener added
                // after this point gets no onFinished, and the path is free for a new download
                // before anyone hears the result.
                DownloadListener2[] listeners;
                synchronized (Downloader.class) {
                    listeners = listenersOf(filepath);
                    LISTENERS.remove(filepath);
                }
                for (DownloadListener2 l : listeners)
                    l.onFinished(result);
            }

            @Override
            public void onStart() {
                for (DownloadListener2 l : listenersOf(filepath))
                    l.onStart();
            }
        }).execute(meta.url, filepath);
    }
}
