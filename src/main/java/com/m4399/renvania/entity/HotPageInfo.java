/*
 * Groups the nested types of the hot page that Gson fills from JSON; the outer class itself has no
 * fields or methods. Gson maps snake_case keys such as act_id onto camelCase fields through
 * @SerializedName, while fields without the annotation match keys of the same name. A key missing
 * from the JSON leaves a number at 0, a boolean false and an object null. Carousel, Game,
 * MactchActive and RankModule each have a static parser that turns a JSON array string into an
 * ArrayList of that type. Gson builds nested types such as Rank inside RankModule on its own while
 * parsing.
 */
package com.m4399.renvania.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the hot page, read by Gson from the module data.
 */
public class HotPageInfo {

    /**
     * Read-only after Gson fills it: there are no setters, since Gson writes the private fields by
     * reflection.
     */
    public static class ActiveRec {
        @SerializedName("act_id")
        private int actId;
        private String site;

        public int getActId() {
            return actId;
        }

        public String getSite() {
            return site;
        }
    }

    /**
     * Activity has setters for every field, but actListUrl and actName have no getter here, so
     * they can be stored and not read back.
     */
    public static class Activity {
        @SerializedName("act_id")
        private int actId;
        @SerializedName("act_list_url")
        private String actListUrl;
        @SerializedName("act_name")
        private String actName;
        @SerializedName("pic_url")
        private String picUrl;
        private int share;
        private String title;
        private String url;

        public int getActId() {
            return actId;
        }

        public void setActId(int actId) {
            this.actId = actId;
        }

        public void setActListUrl(String actListUrl) {
            this.actListUrl = actListUrl;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getShare() {
            return share;
        }

        public void setShare(int share) {
            this.share = share;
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
    }

    /**
     * Read-only item; data holds the User list parsed from the nested JSON array, null if the key
     * is absent.
     */
    public static class Block {
        private List<User> data;
        @SerializedName("jump_type")
        private int jumpType;
        @SerializedName("pic_url")
        private String picUrl;
        private String title;
        /**
         * A long, so large epoch-style numbers from JSON fit; its unit is not fixed here.
         */
        @SerializedName("update_time")
        private long updateTime;
        private String url;
        @SerializedName("web_title")
        private String webTitle;

        public List<User> getData() {
            return data;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getUrl() {
            return url;
        }

        public String getWebTitle() {
            return webTitle;
        }
    }

    /**
     * One item carries activity, game, room and video fields at once. Which of them are filled
     * depends only on the JSON, and absent ids read as 0.
     */
    public static class Carousel {
        @SerializedName("act_id")
        private int actId;
        @SerializedName("act_name")
        private String actName;
        @SerializedName("game_id")
        private int gameId;
        @SerializedName("game_name")
        private String gameName;
        @SerializedName("game_type")
        private int gameType;
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("room_id")
        private int roomId;
        private int share;
        private String title;
        private int type;
        private String url;
        @SerializedName("video_id")
        private int videoId;
        @SerializedName("video_name")
        private String videoName;
        @SerializedName("video_url")
        private String videoUrl;

        public int getActId() {
            return actId;
        }

        public String getActName() {
            return actName;
        }

        public int getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public int getGameType() {
            return gameType;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getShare() {
            return share;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getVideoId() {
            return videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        /**
         * Parses a JSON array of carousel items. Gson returns null for a null or empty string and
         * throws JsonSyntaxException for malformed JSON, so callers must handle both.
         */
        public static List<Carousel> arrayCarouselFromData(String str) {
            // An anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop. Without it, Gson would not know to build Carousel objects for the array's
            // elements.
            Type listType = new TypeToken<ArrayList<Carousel>>() {
            }.getType();
            // A new Gson is built on each call, so nothing is shared between calls or threads.
            return new Gson().fromJson(str, listType);
        }
    }

    public static class Game {
        @SerializedName("act_id")
        private int actId;
        @SerializedName("game_id")
        private int gameId;
        @SerializedName("game_logo")
        private String gameLogo;
        @SerializedName("game_name")
        private String gameName;
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("show_type")
        private int showType;
        private String title;

        public int getActId() {
            return actId;
        }

        public int getGameId() {
            return gameId;
        }

        public String getGameLogo() {
            return gameLogo;
        }

        public String getGameName() {
            return gameName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getShowType() {
            return showType;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Same parsing path as arrayCarouselFromData, yielding Game objects. The result is null
         * for null or empty input, and malformed JSON throws JsonSyntaxException.
         */
        public static List<Game> arrayGameFromData(String str) {
            Type listType = new TypeToken<ArrayList<Game>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }
    }

    /**
     * The class name keeps its spelling, and HotModule and the parser below refer to it as
     * written.
     */
    public static class MactchActive {
        @SerializedName("active_id")
        private int activeId;
        private String title;
        private int type;

        public int getActiveId() {
            return activeId;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        /**
         * Parses a JSON array into MactchActive items with the same TypeToken and Gson pattern and
         * the same null and exception behavior.
         */
        public static List<MactchActive> arrayMatchActiveFromData(String str) {
            Type listType = new TypeToken<ArrayList<MactchActive>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }
    }

    public static class Match {
        @SerializedName("act_id")
        private int actId;
        /**
         * Gson fills isSub from is_sub; it has a setter but no getter here, and it is false when
         * the key is missing.
         */
        @SerializedName("is_sub")
        private boolean isSub;
        @SerializedName("room_id")
        private int roomId;
        private int sid;
        /**
         * The subscription time stays a raw string; nothing here parses it.
         */
        @SerializedName("sub_time")
        private String subTime;

        public int getActId() {
            return actId;
        }

        public void setIsSub(boolean isSub) {
            this.isSub = isSub;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getSid() {
            return sid;
        }

        public String getSubTime() {
            return subTime;
        }
    }

    public static class Rank {
        private String avatar;
        @SerializedName("game_name")
        private String gameName;
        private boolean living;
        private String nick;
        private String uid;

        public String getAvatar() {
            return avatar;
        }

        public String getGameName() {
            return gameName;
        }

        public boolean isLiving() {
            return living;
        }

        public String getNick() {
            return nick;
        }

        public String getUid() {
            return uid;
        }
    }

    /**
     * Gson fills rankList by building one Rank per element of the rank_list array, or leaves it
     * null when the key is absent.
     */
    public static class RankModule {
        @SerializedName("rank_list")
        private List<Rank> rankList;
        @SerializedName("rank_url")
        private String rankUrl;
        private String title;

        public List<Rank> getRankList() {
            return rankList;
        }

        public String getRankUrl() {
            return rankUrl;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Parses a JSON array of rank modules; the Rank lists nested in each element come out of
         * the same fromJson call.
         */
        public static List<RankModule> arrayRankModuleFromData(String str) {
            Type listType = new TypeToken<ArrayList<RankModule>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }
    }
}
