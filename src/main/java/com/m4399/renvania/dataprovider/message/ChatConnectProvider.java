/*
 * Reads chat connection settings from a response into a new ChatConnectInfo: server time, token,
 * websocket address, and the self and public channel names. subscribe sends a separate request to
 * its own page path with empty parameters through the inherited request method. hasData always
 * returns false, and getConnectInfo is null until a response has been parsed.
 */
package com.m4399.renvania.dataprovider.message;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.ChatConnectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatConnectProvider extends NetworkDataProvider {

	private static final String TAG = "c";

	private ChatConnectInfo connectInfo;

	// {
	// "errno": 0,
	// "msg": null,
	// "url": "http://192.168.11.79:3000",
	// "token": "<token>",
	// "time": "1470614132884",
	// "channel": {
	// "self": "<self channel>",
	// "public": "<public channel>"
	// }
	// }
	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		// Assigned before the required reads, so if one of them throws, getConnectInfo returns an
		// object with none of its fields set.
		connectInfo = new ChatConnectInfo();
		long time = result.getLong("time");
		String token = result.getString("token");
		// The websocket path is appended to whatever base url the server sends, so a base U
		// becomes U/websocket.
		String url = result.getString("url") + "/websocket";

		JSONObject channelObj = result.optJSONObject("channel");
		String selfChannel = channelObj.optString("self");
		String publicChannel = channelObj.optString("public");

		connectInfo.setTime(time);
		connectInfo.setToken(token);
		connectInfo.setUrl(url);
		connectInfo.setSelfChannel(selfChannel);
		connectInfo.setPublicChannel(publicChannel);
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return false;
	}

	public ChatConnectInfo getConnectInfo() {
		return connectInfo;
	}

	public void subscribe() {
		String path = "msg-subscribe.html";
		super.request(path, 0, new RequestParams());
	}

}
