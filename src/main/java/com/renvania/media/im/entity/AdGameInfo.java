/*
 * Describes one promoted game as parsed from JSON by Gson: its identity, display data, package
 * name, download and tracking addresses, and the nicknames of promoting users. The class has
 * getters only and no setters, so its fields are filled only by the parser or by reflection.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdGameInfo {
    /**
     * The JSON key gid maps to id.
     */
    @SerializedName("gid")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("sort")
    private String sort;//排序ID
    @SerializedName("icon")
    private String icon;  //游戏图标
    /**
     * Raw size as a number, while showSize holds the text shown to users; neither is derived from
     * the other here.
     */
    @SerializedName("size")
    private long size;
    @SerializedName("size_show")
    private String showSize; //显示的大小
    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("score")
    private String score; //评分
    @SerializedName("ratio")
    private String ratio;
    @SerializedName("downloadCount")
    private String downloadCount;
    @SerializedName("downloadUrl")
    private String downloadUrl;//下载地址
    @SerializedName("pkg")
    private String packageName; //包名
    @SerializedName("description")
    private String description;

    @SerializedName("track")
    private String traceUrl; //追踪地址
    /**
     * Null when the JSON lacks the key and empty when the array is empty; getPromoteUsers returns
     * the list as parsed.
     */
    @SerializedName("promoteUserNick")
    private List<String> promoteUsers;//推广用户昵称


    public String getDescription() {
        return description;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getPromoteUsers() {
        return promoteUsers;
    }

    public String getRatio() {
        return ratio;
    }

    public String getScore() {
        return score;
    }

    public String getShowSize() {
        return showSize;
    }

    public long getSize() {
        return size;
    }

    public String getSort() {
        return sort;
    }

    public String getTraceUrl() {
        return traceUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
