/*
 * Routes a download failure through a fixed, ordered chain of error handlers. The stack trace is
 * rendered once and shared by every handler's text matching, and the first handler returning true
 * ends the search.
 */
package com.download.okhttp.retry;

import android.util.Log;

import com.download.okhttp.retry.ssl.SslErrorHandler2;
import com.download.okhttp.retry.storage.FileCreateErrorHandler;
import com.download.okhttp.retry.storage.MissingFileHandler;
import com.download.okhttp.retry.storage.NoSpaceErrorHandler;
import com.download.okhttp.retry.storage.PermissionErrorHandler;
import com.download.okhttp.task.BaseDownloadTask;

import java.util.ArrayList;

public class RetryHandlers {

    // 按添加顺序依次匹配
    static ArrayList<ErrorHandler> handlers = new ArrayList<ErrorHandler>();

    static {
        // Order matters: PermissionErrorHandler comes before NoSpaceErrorHandler, so a trace
        // containing both texts is handled as a permission error; the SSL and kidnap handlers can
        // match yet return false and fall through.
        handlers.add(new SslErrorHandler2());
        handlers.add(new MissingFileHandler());
        handlers.add(new PermissionErrorHandler());
        handlers.add(new NoSpaceErrorHandler());
        handlers.add(new ProxyErrorHandler());
        handlers.add(new KidnapErrorHandler());
        handlers.add(new FileNotFoundHandler());
        handlers.add(new FileCreateErrorHandler());
    }

    public static boolean dispatch(BaseDownloadTask baseDownloadTask, Throwable throwable) {
        if (handlers.isEmpty()) {
            return false;
        }
        // Null input returns false without consulting any handler.
        if (throwable == null || baseDownloadTask == null) {
            return false;
        }
        String errorMsg = Log.getStackTraceString(throwable);
        for (ErrorHandler handler : handlers) {
            if (handler.handle(baseDownloadTask, throwable, errorMsg)) {
                return true;
            }
        }
        return false;
    }

}
