/*
 * Takes back an object so it can be handed out again.
 */
package com.m4399.renvania.media.c;

public interface Recycler<T> {
    void recycle(T object);
}
