package app.callback;

import org.json.JSONObject;

/**
 * A downloader that the host app hands to the ad SDK: it downloads the file at url, described by
 * the extra parameters, and reports to the listener.
 */
public interface JsonPoster {
    void post(String url, JSONObject extra, DragListener listener);
}
