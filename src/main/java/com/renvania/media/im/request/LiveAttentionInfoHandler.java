/*
 * Reads the live-room notice text, plus an optional horn flag and tip, from the notice endpoint
 * and exposes them through the getters.
 */
package com.renvania.media.im.request;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveAttentionInfoHandler extends IJsonHttpResponseHandler {

    /**直播公告*/
    private String liveAttentionInfo = null;
    private boolean horn;
    private String hornTip;

    @Override
    public void parseResponseData(JSONObject response)
            throws JSONException {
        // getString throws JSONException when "data" is missing, while horn and hornTip fall back
        // to false and an empty string.
        liveAttentionInfo = response.getString("data");
        horn = response.optBoolean("horn",false);
        hornTip = response.optString("horn_tip","");
    }

    public String getLiveAttentionInfo(){
        return liveAttentionInfo;
    }

    public boolean isHorn() {
        return horn;
    }

    public String getHornTip() {
        return hornTip;
    }

    public static String getRequestUrl(){
        return LiveManager.getInstance().getUrl()+ "tvRoom-notice.html";
    }
}
