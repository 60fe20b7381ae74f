/*
 * Lazily creates one shared instance on the first getInstance call and keeps one
 * UploadEventListener in it. The holder only stores the listener; other code sets it and fetches
 * it to pass on upload state changes and named events with string data.
 */
package media.upload.sdk;

import android.content.Context;

import java.util.HashMap;

public class UploadCallbackHolder {

    private static UploadCallbackHolder instance;

    private UploadCallbackHolder() {
    }

    public static UploadCallbackHolder getInstance() {
        if (null == instance) {
            instance = new UploadCallbackHolder();
        }
        return instance;
    }

    public interface UploadEventListener {
        void onUploadStateChanged(Context context, boolean isStart);
        void onReceive(String eventName, HashMap<String, String> data);
    }

    /**
     * Starts null; each setListener call replaces the earlier listener.
     */
    private UploadEventListener listener;

    public void setListener(UploadEventListener listener) {
        this.listener = listener;
    }

    public UploadEventListener getListener() {
        return listener;
    }
}
