/*
 * Mutable box for one boolean, set when built and changeable later through setFlag.
 */
package com.m4399.renvania.event;

/**
 * 简单布尔类型的持有者
 */
public class BooleanHolder {

    private boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
