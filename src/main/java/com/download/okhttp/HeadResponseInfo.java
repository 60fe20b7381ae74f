/*
 * Wraps an OkHttp response to a HEAD request and, once in the constructor, derives the content
 * length, the server's Content-MD5 and whether that MD5 disagrees with the MD5 from the API.
 * Accessors fall back to neutral values when the response is null.
 */
package com.download.okhttp;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.Response;

public class HeadResponseInfo {

    /*** is head request success */
    private boolean mHeadValid = true;

    /*** is http failed, by check http header with apimd5 */
    private boolean mKidnaps = false;

    private Response response;

    private String apiMd5;

    private String contentMd5;

    /**
     * Stays 0 when the response is null or Content-Length is missing.
     */
    private long mTotal = 0;

    public HeadResponseInfo(Response response, String apiMd5) {
        this.response = response;
        this.apiMd5 = apiMd5;
        parseResponse();
    }

    private void parseResponse() {
        if (response == null) {
            return;
        }

        Headers headers = response.headers();
        contentMd5 = headers.get("Content-MD5");

        // A missing Content-Length marks the head as invalid. A non-numeric value makes
        // Long.parseLong throw NumberFormatException out of the constructor.
        String contentLength = headers.get("Content-Length");
        if (TextUtils.isEmpty(contentLength)) {
            mHeadValid = false;
        } else {
            mTotal = Long.parseLong(contentLength);
        }

        // With no API MD5 the response is never flagged. With one, a missing Content-MD5 header
        // also counts as a mismatch, since equals(null) is false.
        if (!TextUtils.isEmpty(apiMd5)) {
            // api返回的额MD5 和 CDN返回的MD5不一致
            // 说明域名发生了劫持、或者线上代码不一致
            mKidnaps = !apiMd5.equals(contentMd5);
        }

    }

    public int getCode() {
        // A null response yields code 0, null headers and isSuccessful false, while isHeadValid
        // stays true.
        if (response != null) {
            return response.code();
        }
        return 0;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public Response getResponse() {
        return response;
    }

    public long getTotalLength() {
        return mTotal;
    }

    public Headers getHeaders() {
        if (response != null) {
            return response.headers();
        }
        return null;
    }

    public boolean isHeadValid() {
        return mHeadValid;
    }

    public boolean isKidnapped() {
        return mKidnaps;
    }

    public boolean isSuccessful() {
        if (response != null) {
            return response.isSuccessful();
        }
        return false;
    }

    @Override
    public String toString() {
        return "HeadResponse{" +
                "mHeadValid=" + mHeadValid +
                ", mKidnaps=" + mKidnaps +
                ", mTotal=" + mTotal +
                ", mContextMd5='" + contentMd5 + '\'' +
                ", mApiMd5='" + apiMd5 + '\'' +
                '}';
    }
}
