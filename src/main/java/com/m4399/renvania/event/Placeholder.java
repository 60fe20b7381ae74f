/*
 * Has no fields, so any instance is interchangeable with any other.
 */
package com.m4399.renvania.event;

/**
 * 没有携带任何参数的占位事件
 */
public class Placeholder {

    public Placeholder() {

    }
}
