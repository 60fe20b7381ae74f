/*
 * Holds a page of videos and activity cards, which Gson fills from the data and slot keys, and
 * merges them into one display list. getSortedListData sorts the cards by slot position and
 * inserts each one into a copy of the video list. getTargetPos turns a card's 1-based row number
 * into a list index, counting two videos per row and one row per card. The result is a raw list
 * that mixes Video and Card objects.
 */
package com.m4399.renvania.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoLabelPageData {

    @SerializedName("slot")
    private List<Card> mCardList;

    @SerializedName("data")
    private List<Video> mVideoList;

    /**
     * Walks the list, counting rows, until the row before the card's position is complete, and
     * returns that index. A video ends a row only as the second of a pair, while a card ends a row
     * at once. Example with four videos and position 2: the first video makes count 1, the second
     * makes count 2 and row 1, and then 2 equals row+1, so 2 is returned. Position 1 returns 0,
     * and a position past the last row or below 1 returns list.size().
     */
    private int getTargetPos(List list, Card card) {
        int row = 0;
        int pos = 0;
        int count = 0;
        while (card.getPosition() != row + 1 && pos < list.size()) {
            // two videos share one row, so only every second video ends a row
            if (list.get(pos++) instanceof Video && ++count % 2 != 0) {
                continue;
            }
            row++;
        }
        return pos;
    }

    public List getSortedListData() {
        // With no cards, the video list itself is returned, not a copy, and it may be null.
        if (null == mCardList || mCardList.isEmpty()) {
            return mVideoList;
        }

        // Cards must go in by ascending position because cards already inserted count as full rows
        // for later ones. This sort reorders mCardList in place. When two positions are equal, the
        // later card gets the same index and lands in front of the earlier one.
        Collections.sort(mCardList, new Comparator<Card>() {
            @Override
            public int compare(Card c1, Card c2) {
                return c1.getPosition() - c2.getPosition();
            }
        });

        // Copies the videos so that inserting cards leaves mVideoList unchanged; this needs
        // mVideoList to be non-null whenever there are cards.
        List listData = new ArrayList<>(mVideoList);
        for (int i = 0; i < mCardList.size(); ++i) {
            Card card = mCardList.get(i);
            listData.add(getTargetPos(listData, card), card);
        }
        return listData;
    }

    public List<Video> getVideoList() {
        return mVideoList;
    }

    public void setVideoList(List<Video> videoList) {
        mVideoList = videoList;
    }

    /**
     * Activity card placed among the videos; its position comes from the site key and is used as a
     * 1-based row number.
     */
    public static class Card {

        @SerializedName("act_id")
        private int activityId;

        @SerializedName("act_name")
        private String activityName;

        @SerializedName("litpic_big")
        private String activityPic;

        @SerializedName("site")
        private int position;

        public int getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivityPic() {
            return activityPic;
        }

        public int getPosition() {
            return position;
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

        public void setPosition(int position) {
            this.position = position;
        }

    }

    public static class Video {

        private String author;

        @SerializedName("video_id")
        private int id;

        @SerializedName("video_logo")
        private String logo;

        @SerializedName("video_name")
        private String name;

        @SerializedName("play_num")
        private int playCount;

        @SerializedName("video_tag")
        private String tag;

        private String uid;

        @SerializedName("video_url")
        private String url;

        public String getAuthor() {
            return author;
        }

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getPlayCount() {
            return playCount;
        }

        public String getTag() {
            return tag;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
