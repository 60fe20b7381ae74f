/*
 * Keeps at most one logcat child process for the whole app, writing a fresh timestamped file under
 * a "logcat" folder in external files, or in internal files when external storage is unavailable;
 * start and stop share the singleton's process field and are synchronized on it.
 */
package com.renvania.media.im.util;

import android.content.Context;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Debug aid of the anchor's chat: while started, the app's logcat goes to a file in its external
 * files ("logcat/logcat_&lt;time&gt;.txt"), for the anchor to send in.
 */
public class LogcatSaveUtil {

    private static final String TAG = "LogcatSaveUtil";
    private static LogcatSaveUtil instance;

    /**
     * The running logcat process, or null when none is running; a null value lets start run again
     * after stop or after a failed launch.
     */
    private Process process;

    public static synchronized LogcatSaveUtil getInstance() {
        if (instance == null) {
            instance = new LogcatSaveUtil();
        }
        return instance;
    }

    public synchronized void start() {
        Context context = LiveManager.getInstance().getApplicationContext();
        // Returns while a process runs, so repeated calls never start a second one; also skips
        // before LiveManager has a context.
        if (process != null || context == null) {
            return;
        }
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "logcat");
        dir.mkdirs();
        File file = new File(dir, "logcat_" + System.currentTimeMillis() + ".txt");
        try {
            // "-v time" prefixes each line with date and time, and "-f" makes logcat write the
            // file itself.
            process = new ProcessBuilder("logcat", "-v", "time", "-f", file.getPath()).start();
        } catch (IOException e) {
            LogUtil.e(TAG, "logcat can't run: " + e.getMessage());
        }
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
