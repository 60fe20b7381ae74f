/*
 * Holds one day's profit, a date string and an int hb amount; it is Serializable so it can be
 * written with Java object serialization.
 */
package com.m4399.renvania.entity;

import java.io.Serializable;

/**
 * The profit of one day.
 */
public class ProfitDaily implements Serializable {

    /**
     * The date is a String, unlike the long date in ProfitDetail.
     */
    private String date;
    private int hbNum;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHbNum() {
        return hbNum;
    }

    public void setHbNum(int hbNum) {
        this.hbNum = hbNum;
    }
}
