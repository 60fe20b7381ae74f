/*
 * Parses the reply to the request at getRequestUrl, which is the LiveManager base URL with
 * tvPlay-pushRes.html appended, into three ints read back through getters.
 */
package com.renvania.media.live.player.request;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDataResponseHandler extends IJsonHttpResponseHandler {
    public static final String PARAM_KEY_PUSH_ID = "push_id";
    /**
     * All three start at -1, so a getter returning -1 means that value was never parsed.
     */
    protected int status = -1;
    protected int playTime = -1;
    protected int watchCount = -1;

    @Override
    public void parseResponseData(JSONObject response) throws JSONException {
        // getInt throws JSONException when a key is missing or not convertible to int. Fields are
        // assigned in order, so a failure on playTime leaves status updated and the rest
        // unchanged.
        status = response.getInt("status");
        playTime = response.getInt("playTime");
        watchCount = response.getInt("watchCount");
    }

    public int getStatus() {
        return status;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public static String getRequestUrl(){
        return LiveManager.getInstance().getUrl() + "tvPlay-pushRes.html";
    }
}
