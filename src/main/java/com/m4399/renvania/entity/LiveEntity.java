/*
 * Holds one live room's data in public fields that callers read and write directly, with no
 * accessors; ids and the online count are ints, while uid, watchCount and chatRoomId are strings.
 */
package com.m4399.renvania.entity;

public class LiveEntity {
    /**
     * 当前直播的主播id(主播用户ID)
     */
    public String uid;
    /**
     * 主播头像
     */
    public String userImg;
    /**
     * 主播名称
     */
    public String userName;
    /**
     * 直播间id(唯一id)
     */
    public int roomId;
    /**
     * 直播间类型id
     */
    public int gameId;
    /**
     * 直播间类型名(游戏类型)
     */
    public String gameName;

    /**
     * 游戏图片Logo(Url)
     */
    public String gameLogo;
    /**
     * 直播间的logo图
     */
    public String logo;
    /**
     * 直播间的在线人数
     */
    public int onlineCount;
    /**
     * 直播间状态
     */
    public int status;
    /**
     * 直播间url
     */
    public String liveUrl;
    /**
     * 直播标题
     */
    public String liveTitle;
    /**
     * 直播描述
     */
    public String liveDescription;

    /**
     * Held as text, unlike onlineCount, so any arithmetic on it must parse it first.
     */
    public String watchCount;

    public String chatRoomId;

    public int pushId;
}
