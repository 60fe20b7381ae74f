/*
 * Holds connection details for a chat socket: a list of server addresses, a token, a channel and a
 * time value. Servers are added one at a time through addServerUrl. clean resets every field, so
 * the same instance can be filled again.
 */
package com.renvania.media.im.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocketChatInfo implements Serializable {

    private List<String> serverList;
    private String token;
    private String channel;
    private long time;

    public SocketChatInfo() {
        // The list is created here, so addServerUrl and clean can use it without a null check.
        serverList = new ArrayList<>();
    }

    public void addServerUrl(String url) {
        serverList.add(url);
    }

    public void clean() {
        serverList.clear();
        token = null;
        time = 0;
        channel = null;
    }

    public String getChannel() {
        return channel;
    }

    public List<String> getServerList() {
        return serverList;
    }

    public long getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
