/*
 * Runs an external command and captures its output as text. Standard output is read on the calling
 * thread while standard error is drained on a second thread, so neither pipe can fill and block
 * the process.
 */
package com.download.util;

import android.text.TextUtils;

import com.framework.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ShellUtils {
    /**
     * Returns standard output when it is not empty, and otherwise waits for and returns standard
     * error. Any failure returns the exception's message, which can be null. Only the two streams
     * are closed in finally.
     */
    public static String exec(final String command) {
        Process process = null;
        String error = null;
        InputStream es = null;
        InputStream is = null;
        try {
            process = Runtime.getRuntime().exec(command);
            es = process.getErrorStream();
            final InputStream errorStream = es;
            FutureTask<String> errorTask = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return readStream(errorStream);
                }
            });
            // The error task runs on its own thread and is awaited only when standard output was
            // empty.
            new Thread(errorTask).start();
            is = process.getInputStream();
            error = readStream(is);
            if (!TextUtils.isEmpty(error)) {
                return error;
            }

            error = errorTask.get();
            return error;
        } catch (final Throwable e) {
            return e.getMessage();
        } finally {
            FileUtils.closeQuietly(is, es);
        }
    }

    /**
     * Reads UTF-8 lines until end of stream and joins them with '\n', so "\r\n" endings become
     * "\n" and the last line always ends with a newline. The reader is not closed here.
     */
    public static String readStream(final InputStream inputStream) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        final StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }
}
