/*
 * Carries one finished cache read and, when run, hands its key, parsed JSON and raw text to the
 * ReadTask's callback; ReadTask posts it through ThreadUtils.postToMain.
 */
package http.cache;

import org.json.JSONObject;

/**
 * Listener callback task.
 */
class CallbackTask implements Runnable {
    final ReadTask readTask;
    final JSONObject json;
    final String content;

    CallbackTask(ReadTask readTask, JSONObject json, String content) {
        this.readTask = readTask;
        this.json = json;
        this.content = content;
    }

    @Override
    public void run() {
        readTask.callback.onResult(readTask.key, json, content);
    }
}
