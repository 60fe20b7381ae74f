package com.renvania.media.im.chat.centrifuge.protocol.response;

import com.google.gson.JsonObject;

/**
 * The body of a "join" or "leave" push: {"channel": channel, "data": {"user": ..., "client": ...}}.
 */
public class JoinLeftBody {

    private final String channel;
    private final JsonObject data;

    public JoinLeftBody(String channel, JsonObject data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public JsonObject getData() {
        return data;
    }
}
