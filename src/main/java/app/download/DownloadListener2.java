package app.download;

public interface DownloadListener2 {
    int STATUS_IDLE = 0;
    int STATUS_RUNNING = 1;
    int STATUS_DONE = 2;

    /**
     * Download progress callback.
     *
     * @param transferred Bytes downloaded.
     * @param total Bytes for download.
     */
    void onProgress(float transferred, float total);

    /**
     * Download finished callback.
     *
     * @param result 0, 1, 2. See {@link FileDownloader} for details.
     */
    void onFinished(int result);

    void onStart();
}
