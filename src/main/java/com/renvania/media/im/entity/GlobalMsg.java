/*
 * Describes a broadcast or floating message as Gson maps it from JSON, carrying rich text, guild
 * details, a bound room, floating image settings and timing. Some fields have defaults that apply
 * when a key is missing: time starts at the creation moment, jump at 0 and duration at 10 * 1000.
 * Int flags for guild and jump read true only when they equal 1.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlobalMsg implements Serializable {
    //代表是系统消息
    @SerializedName("system")
    private int system;
    //是否是公会内消息,1：是 0：否
    @SerializedName("is_group")
    private int isGuild;
    @SerializedName("group_icon")
    private String guildIcon;
    @SerializedName("group_name")
    private String guildName;
    @SerializedName("group_content")
    private String guildContent;
    //绑定房间号
    @SerializedName("room_id")
    private String roomId;
    //富文本信息
    @SerializedName("msg")
    private String message;

    //消息发送时间
    @SerializedName("time")
    private long time = System.currentTimeMillis();
    //消息id
    @SerializedName("msgId")
    private String id;

    //点击跳转,默认不跳
    @SerializedName("jump")
    private int jump = 0;

    @Expose
    private long duration = 10 * 1000;//默认10s消失

    @SerializedName("userImg")
    private String userImg;

    @SerializedName("float_img")
    private String floatImg;

    @SerializedName("float_type")
    private int floatType;

    /**
     * Read as a plain long with no default, so it is 0 when absent.
     */
    @SerializedName("delay")
    private long delayTime;

    @SerializedName("float_msg_type")
    private int floatMsgType;

    public long getDelayTime() {
        return delayTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getFloatImg() {
        return floatImg;
    }

    public int getFloatMsgType() {
        return floatMsgType;
    }

    public int getFloatType() {
        return floatType;
    }

    public String getGuildContent() {
        return guildContent;
    }

    public String getGuildIcon() {
        return guildIcon;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSystem() {
        return system;
    }

    public long getTime() {
        return time;
    }

    public String getUserImg() {
        return userImg;
    }

    /**
     * Any value other than 1, including the default 0, reads false.
     */
    public boolean isGuild() {
        return isGuild == 1;
    }

    public boolean isJump() {
        return jump == 1;
    }
}
