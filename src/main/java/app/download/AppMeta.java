package app.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * AdApp meta info for levels on downloading, pre-parsing and installing.
 */
public final class AppMeta {
    String pkgName;
    private String appName;
    int versionCode;
    String url;
    long size;

    String traceApi;
    Map<String, String> traceParams;

    private String filepath;

    public AppMeta(String pkg, String name, int version, String archiveUrl, long sizeInBytes) {
        pkgName = pkg;
        appName = name;
        versionCode = version;
        url = archiveUrl;
        size = sizeInBytes;
    }

    /**
     * Set the api and params for tracing an ad task.
     *
     * @param traceApi The monitoring url accessed for tracing.
     * @param traceParams Params for tracing ads.
     * @return Meta info for the app, and just return this for building one-line code.
     */
    public AppMeta setTrace(String traceApi, Map<String, String> traceParams) {
        this.traceApi = traceApi;
        this.traceParams = traceParams;

        return this;
    }

    /**
     * Set the api for tracing an ad task.
     *
     * @param traceApi The monitoring url accessed for tracing.
     * @return Meta info for the app, and just return this for building one-line code.
     */
    public AppMeta setTraceApi(String traceApi) {
        this.traceApi = traceApi;
        traceParams = new HashMap<>();

        return this;
    }

    /**
     * @return the filepath of the downloaded app.
     */
    String getFilepath() {
        if (filepath == null) {
            long hash = 0;
            final String idxChars = appName + versionCode;
            for (int i = 0; i < idxChars.length(); i++) {
                hash = hash * 17 + (long) idxChars.charAt(i);
            }

            filepath = AppInstaller.downloadDir
                    + File.separator + "macmebe_" + Math.abs(hash) + ".apk";
        }

        return filepath;
    }

    /**
     * @return whether the app meta is valid.
     */
    boolean isValid() {
        return !(TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(appName)
                || versionCode <= 0
                || TextUtils.isEmpty(url) || !url.startsWith("http")
                || size <= 0);
    }

    @NonNull
    @Override
    public String toString() {
        return "AppMeta{" +
                "pkgName='" + pkgName + '\'' +
                ", appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", traceApi='" + traceApi + '\'' +
                ", traceParams=" + traceParams +
                ", filepath='" + filepath + '\'' +
                '}';
    }
}
