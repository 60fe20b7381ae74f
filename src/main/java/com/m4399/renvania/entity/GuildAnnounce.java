/*
 * Holds one guild announcement: the author's nick and uid, the guild and announcement ids, title,
 * content, time and audit tip, plus the official, showRed and top flags. As a Parcelable it writes
 * all eleven fields in declaration order, with the flags as bytes. The protected Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guild announcement.
 */
public class GuildAnnounce implements Parcelable {

    private String auditTip;
    private String authorNick;
    private String authorUid;
    private String content;
    private String guildId;
    private String id;
    private boolean official;
    private boolean showRed;
    /**
     * Kept as a string and never parsed, so its format is whatever the setter received.
     */
    private String time;
    private String title;
    private boolean top;

    /**
     * Used to build an announcement through the setters; the flags start false and the strings
     * start null.
     */
    public GuildAnnounce() {
    }

    public String getAuditTip() {
        return auditTip;
    }

    public void setAuditTip(String auditTip) {
        this.auditTip = auditTip;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public boolean isShowRed() {
        return showRed;
    }

    public void setShowRed(boolean showRed) {
        this.showRed = showRed;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.auditTip);
        dest.writeString(this.authorNick);
        dest.writeString(this.authorUid);
        dest.writeString(this.content);
        dest.writeString(this.guildId);
        dest.writeString(this.id);
        // Booleans travel as single bytes, 1 for true and 0 for false, placed among the strings at
        // exactly the points where the constructor reads them.
        dest.writeByte(this.official ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRed ? (byte) 1 : (byte) 0);
        dest.writeString(this.time);
        dest.writeString(this.title);
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
    }

    /**
     * Must mirror writeToParcel step for step. Reading official before id, for example, would take
     * a string slot as a byte and shift every later field.
     */
    protected GuildAnnounce(Parcel in) {
        this.auditTip = in.readString();
        this.authorNick = in.readString();
        this.authorUid = in.readString();
        this.content = in.readString();
        this.guildId = in.readString();
        this.id = in.readString();
        this.official = in.readByte() != 0;
        this.showRed = in.readByte() != 0;
        this.time = in.readString();
        this.title = in.readString();
        this.top = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild announcements from a Parcel
     * or to size an array of them.
     */
    public static final Creator<GuildAnnounce> CREATOR = new Creator<GuildAnnounce>() {
        @Override
        public GuildAnnounce createFromParcel(Parcel source) {
            return new GuildAnnounce(source);
        }

        @Override
        public GuildAnnounce[] newArray(int size) {
            return new GuildAnnounce[size];
        }
    };
}
