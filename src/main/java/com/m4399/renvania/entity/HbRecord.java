/*
 * Holds one Hb change record for display: when it happened, its title, icon, amount and a
 * breakdown of consumption entries. All values are stored and returned as given, and the amount is
 * kept as a string.
 */
package com.m4399.renvania.entity;

/**
 * Description : Hb变化记录
 */
public class HbRecord {
    /**
     * These are the record category codes. TYPE_OTHER is 100, set apart from the sequence 1 to 6.
     */
    public static final int TYPE_CONSUME = 1;// 消费
    public static final int TYPE_EXCHANGE = 2;// 兑换
    public static final int TYPE_GUARDIAN = 3;// 守护
    public static final int TYPE_VIDEO = 4;// 视频
    public static final int TYPE_LUCK = 5;
    public static final int TYPE_FAMILY = 6;
    public static final int TYPE_OTHER = 100;//其他

    private int id;
    private String time; //时间
    private String title;
    private String icon;
    private String num; // 数目
    /**
     * The array is kept by reference. The getter returns and the setter stores the same array, so
     * a caller's changes to its elements show up here.
     */
    private String[] consumeCountArray; // 消费具体内容

    public String[] getConsumeCountArray() {
        return consumeCountArray;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setConsumeCountArray(String[] consumeCountArray) {
        this.consumeCountArray = consumeCountArray;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
