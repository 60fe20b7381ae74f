/*
 * Holds the tab list and carousel list of a video tab page, which Gson fills from the tab and
 * carousel keys, and turns the carousel entries into gallery banner items. Each Carousel entry is
 * flat and carries both activity and video fields. Its type, read from the top key, decides which
 * of the two sets getWrapCarouselList copies into a new GalleryBannerItem.
 */
package com.m4399.renvania.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoTabPageData {

    @SerializedName("tab")
    private List<Tab> mTabList;

    /**
     * This class has no setter for it, so it gets its value from the carousel key during Gson
     * deserialization; getWrapCarouselList needs it to be non-null.
     */
    @SerializedName("carousel")
    private List<Carousel> mCarouselList;

    public List<Tab> getTabList() {
        return mTabList;
    }

    /**
     * Builds a fresh list on each call, with one banner per carousel entry in the same order. Only
     * TYPE_ACTIVITY takes the activity branch. TYPE_VIDEO and any other value, including an unset
     * 0, fall through to the video branch.
     */
    public List<GalleryBannerItem> getWrapCarouselList() {
        List<GalleryBannerItem> list = new ArrayList<>();
        for (int i = 0; i < mCarouselList.size(); ++i) {
            Carousel carousel = mCarouselList.get(i);
            if (carousel.getType() == Carousel.TYPE_ACTIVITY) {
                // Only the activity id and picture are copied; the activity name is not passed on.
                GalleryBannerItem data = new GalleryBannerItem.Activity();
                data.setId(carousel.getActivityId());
                data.setPicUrl(carousel.getActivityPic());
                list.add(data);
            } else {
                // The picture comes from videoLogo, which maps to video_logo_origin, and the play
                // count becomes the watcher count.
                GalleryBannerItem.Video data = new GalleryBannerItem.Video();
                data.setId(carousel.getVideoId());
                data.setTitle(carousel.getVideoName());
                data.setUrl(carousel.getVideoUrl());
                data.setNick(carousel.getAuthor());
                data.setPicUrl(carousel.getVideoLogo());
                data.setWatcherCount(carousel.getPlayCount());
                list.add(data);
            }
        }
        return list;
    }

    public void setTabList(List<Tab> tabList) {
        mTabList = tabList;
    }

    /**
     * One carousel entry whose fields cover both kinds of item; for a given type, only the
     * matching group of fields is used.
     */
    public static class Carousel {

        /**
         * Values of type, which Gson reads from the top key.
         */
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_ACTIVITY = 2;

        @SerializedName("act_id")
        private int activityId;

        @SerializedName("act_name")
        private String activityName;

        @SerializedName("litpic_big")
        private String activityPic;

        private String author;

        @SerializedName("play_num")
        private int playCount;

        @SerializedName("top")
        private int type;

        private String uid;

        @SerializedName("video_id")
        private int videoId;

        @SerializedName("video_logo_origin")
        private String videoLogo;

        @SerializedName("video_name")
        private String videoName;

        @SerializedName("video_url")
        private String videoUrl;

        public int getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivityPic() {
            return activityPic;
        }

        public String getAuthor() {
            return author;
        }

        public int getPlayCount() {
            return playCount;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public int getVideoId() {
            return videoId;
        }

        public String getVideoLogo() {
            return videoLogo;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setActivityPic(String activityPic) {
            this.activityPic = activityPic;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public void setVideoLogo(String videoLogo) {
            this.videoLogo = videoLogo;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    /**
     * Tab entry whose title and type come from tab_name and tab_type; type is a string here, not
     * one of the Carousel int constants.
     */
    public static class Tab {

        @SerializedName("tab_name")
        private String title;

        @SerializedName("tab_type")
        private String type;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
