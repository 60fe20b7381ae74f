package com.renvania.framework.http.download;

/**
 * FileDownloadObserver delivers these callbacks on the main thread.
 */
public interface DownloadListener2 {

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 暂停下载
     */
    void onPause(long bytes,long file);

    /**
     *
     * @param bytes 下载的字节数
     * @param file 总字节数
     */
    void progress(long bytes,long file);
    /**
     * 完成
     */
    void onCompleted();

    /**
     * 下载失败
     */
    void onError();
}
