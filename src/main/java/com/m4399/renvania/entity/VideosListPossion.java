/*
 * Holds a list position and top offset, both set once in the constructor and then only read.
 */
package com.m4399.renvania.entity;

public class VideosListPossion {
    private int mPosition=0;
    private int mTop=0;

    public VideosListPossion(int position, int top) {

        this.mPosition = position;
        this.mTop = top;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getTop() {
        return mTop;
    }
}
