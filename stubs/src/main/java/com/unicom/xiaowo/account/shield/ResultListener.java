// Plain stand-in for the China Unicom (xiaowo) one-click login SDK (not served; an outside sign-in
// service not rebuilt), written from the app's callers.
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    /** The result as JSON: "resultCode" (0 on success), "resultMsg" and "resultData". */
    void onResult(String resultJson);
}
