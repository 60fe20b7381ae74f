/*
 * Wraps one mutable int. The two static fields are shared by every instance, and nothing in this
 * class changes them.
 */
package com.m4399.renvania.event;

public class Counter {

    public static int defaultStep = 1;
    public static int totalCount = 0;

    private int value;

    public Counter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
