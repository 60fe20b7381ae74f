/*
 * Groups the values a chat connection needs, a server url, a token, a time value and two channel
 * names, as a mutable bean with no validation; each setter stores its argument unchanged.
 */
package com.m4399.renvania.entity;

/**
 * Where and with which token the chat connection logs in, and its channels.
 */
public class ChatConnectInfo {

    private String publicChannel;
    private String selfChannel;
    /**
     * Stored as a long and set to 0 until setTime is called; this class fixes no unit for it.
     */
    private long time;
    private String token;
    private String url;

    public String getPublicChannel() {
        return publicChannel;
    }

    public void setPublicChannel(String publicChannel) {
        this.publicChannel = publicChannel;
    }

    public String getSelfChannel() {
        return selfChannel;
    }

    public void setSelfChannel(String selfChannel) {
        this.selfChannel = selfChannel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
