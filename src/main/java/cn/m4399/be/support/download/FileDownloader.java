/*
 * Downloads a URL to a file path on a new thread and posts every listener call to the main thread
 * through one shared Handler. download skips the network when a non-empty file already exists at
 * the path. Otherwise fetch streams the body into a .part file beside the target, posting progress
 * as it goes, and renames that file onto the target only after the whole body is written.
 * getFileMd5 and delete are standalone helpers that work on paths.
 */
package cn.m4399.be.support.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.callback.DragListener;
import logging.core.Logger;

/**
 * The SDK's own downloader: one file over HTTP on a thread of its own, reported on the main
 * thread. The file is written beside its path and moved there once complete, so a file standing
 * at the path is a whole download.
 */
public final class FileDownloader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void download(final String url, final String path, final DragListener listener) {
        final File target = new File(path);
        // length() is 0 for a missing file too, so only a present, non-empty file counts as
        // already downloaded; it is reported with state 1.
        if (target.length() > 0) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChanged(1);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onStart is posted before the fetch begins, so on the main thread it arrives
                // before any progress or final state.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
                // State 0 follows a successful fetch and rename; any failure gives state 2.
                final int state = fetch(url, target, listener) ? 0 : 2;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(state);
                    }
                });
            }
        }, "be-download").start();
    }

    private static boolean fetch(String url, File target, final DragListener listener) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            // Missing parent directories are created, and failing to create them ends the download
            // as a failure.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 counts as a failure, and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength is -1 when the length is unknown, and progress then reports a
            // fraction of 0.
            final long total = connection.getContentLength();
            long done = 0;
            long reported = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is posted at most once per 64 KiB. With full 8 KiB reads, a 200 KiB
                    // body gets posts at 64, 128 and 192 KiB, and the tail after the last post is
                    // not reported as progress.
                    if (done - reported >= 64 * 1024) {
                        reported = done;
                        // The posted Runnable can only capture a final variable, so the running
                        // count is copied here.
                        final long elapsed = done;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onOffsetChanged(elapsed, total > 0 ? (float) elapsed / total : 0);
                            }
                        });
                    }
                }
            }
            // The rename decides success: the target path only ever receives a completely written
            // file.
            return part.renameTo(target);
        } catch (IOException e) {
            Logger.error("Download failed: %s, %s", url, e.getMessage());
            // On an I/O error the partial .part file is deleted.
            delete(part.getPath());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The MD5 digest of a file in hex; empty when it can't be read.
     */
    public static String getFileMd5(Context context, String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each digest byte becomes two lowercase hex digits, which gives 32 characters for
                // MD5.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static void delete(String path) {
        // A failed delete, including one on a missing file, is only logged.
        if (!new File(path).delete()) {
            Logger.warn("Nothing deleted at %s", path);
        }
    }
}
