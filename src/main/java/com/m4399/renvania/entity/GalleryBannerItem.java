/*
 * Models one banner page as an abstract base holding the shared id and picture URL, plus three
 * nested subclasses whose constructors pass a fixed type code to the protected base constructor.
 * Because type is final and set only there, getType() always matches the subclass, so a reader can
 * switch on it before casting. Video and Live carry the same title, URL, nick and watcher-count
 * fields and differ only in their code; Activity adds nothing beyond the base.
 */
package com.m4399.renvania.entity;

/**
 * One page of the gallery banner. The type tells the subclass: 0 a video, 1 a live room, 2 an
 * activity.
 */
public abstract class GalleryBannerItem {

    /**
     * These are the values getType() returns, and each subclass passes exactly one, so they must
     * stay distinct for a switch to tell the subclasses apart.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_ACTIVITY = 2;

    private final int type;
    private int id;
    private String picUrl;

    /**
     * Protected, so outside this package only subclasses can call it; the code passed in fixes the
     * type for the object's whole life.
     */
    protected GalleryBannerItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public static class Video extends GalleryBannerItem {

        private String title;
        private String url;
        private String nick;
        private int watcherCount;

        public Video() {
            super(TYPE_VIDEO);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getWatcherCount() {
            return watcherCount;
        }

        public void setWatcherCount(int watcherCount) {
            this.watcherCount = watcherCount;
        }
    }

    public static class Live extends GalleryBannerItem {

        private String title;
        private String url;
        private String nick;
        private int watcherCount;

        public Live() {
            super(TYPE_LIVE);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getWatcherCount() {
            return watcherCount;
        }

        public void setWatcherCount(int watcherCount) {
            this.watcherCount = watcherCount;
        }
    }

    public static class Activity extends GalleryBannerItem {

        public Activity() {
            super(TYPE_ACTIVITY);
        }
    }
}
