// Plain stand-in for the China Telecom one-click login SDK (not served; an outside sign-in service
// not rebuilt), written from the app's callers.
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    /** The result as JSON: "result" (0 on success), "msg" and, on success, "data". */
    void onResult(String result);
}
