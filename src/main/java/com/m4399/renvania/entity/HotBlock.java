/*
 * Holds a home-page block's share flag, type code, the URL it opens and the title for that web
 * view; shareEnable and type can be set, but this class has no getters for them.
 */
package com.m4399.renvania.entity;

/**
 * A block of the home page that opens a web page.
 */
public class HotBlock {

    private int shareEnable;
    private int type;
    private String url;
    private String webTitle;

    public void setShareEnable(int shareEnable) {
        this.shareEnable = shareEnable;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }
}
