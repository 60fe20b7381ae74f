/*
 * Mutable box for one int, set when built and replaceable later through setValue.
 */
package com.m4399.renvania.event;

/**
 * 简单int类型的持有者
 */
public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
