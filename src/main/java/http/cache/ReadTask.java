/*
 * Performs one HttpCache.fetch on the executor: reads the text for the key, tries to parse it as a
 * JSON object, then posts a CallbackTask through ThreadUtils.postToMain so the callback gets the
 * key, the object and the raw text.
 */
package http.cache;

import android.text.TextUtils;

import com.framework.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ReadTask implements Runnable {
    final HttpCache cache;
    final String key;
    final HttpCache.ResultCallback callback;

    ReadTask(HttpCache cache, String key, HttpCache.ResultCallback callback) {
        this.cache = cache;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        String content = cache.read(key);

        JSONObject json = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (callback != null) {
            ThreadUtils.postToMain(new CallbackTask(this, json, content));
        }
    }
}
