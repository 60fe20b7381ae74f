package com.download;

import android.os.Looper;

import com.download.okhttp.OkHttpDownloadRequestHelper;
import com.framework.utils.ThreadUtils;

public class DownloadDispatcher2 {

    /**
     * Runs on the main thread, reposting itself when called elsewhere. A null task is ignored.
     * Every impl type goes to the same OkHttp helper.
     */
    public static void dispatchCancel(final DownloadTask task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    dispatchCancel(task);
                }
            });
            return;
        }
        switch (task.getImplType()) {
            case OKHttp:
            case OKHttpPiece:
            case TRShare:
                OkHttpDownloadRequestHelper.INSTANCE.request(task);
                break;
            default:
                OkHttpDownloadRequestHelper.INSTANCE.request(task);
                break;
        }
    }
}
