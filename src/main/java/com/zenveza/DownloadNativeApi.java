/*
 * Declares native entry points for a download engine: initialisation with an event callback URL,
 * per-session begin, pause and cancel, and teardown.
 */
package com.zenveza;

public class DownloadNativeApi {

    public static native int test();
    public static native int downloadInit(String eventCallbackUrl);

    public static native String beginDownload(DownloadSession downloadSession);
    public static native int pauseDownload(DownloadSession downloadSession);
    public static native int cancelDownload(DownloadSession downloadSession);

    public static native int destroyDownload();
}
