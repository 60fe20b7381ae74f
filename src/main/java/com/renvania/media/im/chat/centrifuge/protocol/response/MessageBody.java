package com.renvania.media.im.chat.centrifuge.protocol.response;

import com.google.gson.JsonObject;

/**
 * The body of a "message" push, and of each entry of a history answer:
 * {"uid": message id, "channel": channel, "data": the published object}.
 */
public class MessageBody {

    private final String uuid;
    private final String channel;
    private final JsonObject data;

    public MessageBody(String uuid, String channel, JsonObject data) {
        this.uuid = uuid;
        this.channel = channel;
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public String getChannel() {
        return channel;
    }

    public JsonObject getData() {
        return data;
    }
}
