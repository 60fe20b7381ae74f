/*
 * Holds one profit detail entry: a long date, an int hb amount, a nickname, a title, a video name
 * and an int type code. The type presumably decides which text fields apply, but the class itself
 * stores all of them without checks.
 */
package com.m4399.renvania.entity;

/**
 * One entry of the profit detail: what brought how many coins and when.
 */
public class ProfitDetail {

    /**
     * A long, so epoch-style times fit; its unit is not fixed here.
     */
    private long date;
    /**
     * The coin amount is an int; its sign is not checked.
     */
    private int hbNum;
    private String nick;
    private String title;
    /**
     * Type code whose values are interpreted outside this class; it is 0 when unset.
     */
    private int type;
    private String videoName;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getHbNum() {
        return hbNum;
    }

    public void setHbNum(int hbNum) {
        this.hbNum = hbNum;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
