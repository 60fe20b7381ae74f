/*
 * Plain mutable holder for one shared item's title, text content, thumb, video URL, author and
 * activeUrl. Every field starts as null and changes only through its setter; the getters return
 * the stored reference as is, with no validation or default values.
 */
package com.renvania.media.hxchat.entity;

/**
 * 分享对象
 */

public class ShareEntity {
    private String title;
    private String content;
    private String thumb;
    private String videoUrl;
    private String author;
    private String activeUrl;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }
}
