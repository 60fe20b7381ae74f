/*
 * Pairs a gift type code with a count, both set in the constructor and changeable afterwards;
 * GIFT_TYPE_HB is a fixed type value of -1.
 */
package com.renvania.media.im.entity;

public class SunshineGift {

    public static final int GIFT_TYPE_HB = -1;

    private int giftType;
    private int count;

    public SunshineGift(int giftType, int count) {
        this.giftType = giftType;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }
}
