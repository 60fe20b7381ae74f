/*
 * Holds what is needed to share a screenshot: a title, content and link read by Gson, plus a
 * Bitmap and a target platform name set in code. The four constants are display names for share
 * targets. Three of them also have static getters, but WEIXIN_CIRCLE has none.
 */
package com.renvania.media.im.entity;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class ScreenshotShareInfo {

    public static final String WEIXIN_NAME = "微信";
    public static final String WEIXIN_CIRCLE = "朋友圈";
    public static final String QQ_NAME = "QQ";
    public static final String QZONE_NAME = "QQ空间";

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("shareUrl")
    private String shareUrl;
    /**
     * Neither field is annotated. The Bitmap is held by reference, and nothing here recycles it,
     * so its memory stays in use for as long as this object holds it.
     */
    private Bitmap bitmap;
    private String sharePlatform;

    public static String getQqName() {
        return QQ_NAME;
    }

    public static String getQzoneName() {
        return QZONE_NAME;
    }

    public static String getWeixinName() {
        return WEIXIN_NAME;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getContent() {
        return content;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
