/*
 * Decides how a pool creates or reuses, recycles and frees objects.
 */
package com.m4399.renvania.media.c;

public interface PoolPolicy<T> {
    T acquire(Recycler<T> recycler, T object);
    void onRecycle(T object);
    void dispose(T object);
}
