/*
 * Fetches the connection details for a guild's chat socket and packs them into a ChatConnectInfo.
 * requestChannel posts the guild id to the channel endpoint. parseResult then reads the token,
 * server url, time and public channel name, and builds the info only when the url and channel pass
 * the check below. hasData and getConnectInfo expose the result.
 */
package com.m4399.renvania.dataprovider.guild;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.ChatConnectInfo;
import com.renvania.framework.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildChatConnectProvider extends NetworkDataProvider {

    private ChatConnectInfo connectInfo = null;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {

        // These getString and getLong calls throw JSONException when a key is missing, so an
        // incomplete response stops parsing before any info is built.
        String token = result.getString("token");
        String url = result.getString("url");
        url += "/websocket";
        long time = result.getLong("time");

        JSONObject channelObj = result.getJSONObject("channel");
        String publicChannel = channelObj.getString("public");

        // The websocket client takes an http(s) or a ws(s) url.
        if(!(UrlUtil.isHttpUrl(url) || url.toLowerCase().startsWith("ws")) || TextUtils.isEmpty(publicChannel))
            return;

        // A rejected response returns above without touching connectInfo, so any earlier value
        // stays in place.
        connectInfo = new ChatConnectInfo();
        connectInfo.setToken(token);
        connectInfo.setUrl(url);
        connectInfo.setTime(time);
        connectInfo.setPublicChannel(publicChannel);
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return connectInfo != null;
    }

    public ChatConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public void requestChannel(String guildId) {

        RequestParams params = new RequestParams();
        params.put("group_id", guildId);
        super.request("groupMsg-channel.html", 1, params);
    }
}
