// Plain stand-in for the hyphenate chat SDK (not served; an outside service not rebuilt), written
// from the app's callers.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
