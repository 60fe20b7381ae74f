/*
 * Starts file downloads through the shared ApiService, with both the request and the observer
 * callbacks running on RxJava's io scheduler.
 */
package com.renvania.media.im.retrofit;

import com.renvania.framework.http.download.FileDownloadObserver;
import com.renvania.media.im.LiveManager;

import io.reactivex.schedulers.Schedulers;

public class DownloadHelper {

    public static void download(String url, String range, FileDownloadObserver observer) {
        LiveManager.getInstance().getApiService().download(url, range)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * A null range makes Retrofit omit the Range header, so the whole file is requested.
     */
    public static void download(String url, String saveFilePath) {
        download(url, null, new FileDownloadObserver(saveFilePath));
    }
}
