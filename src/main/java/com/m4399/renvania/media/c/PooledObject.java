/*
 * Reference-counted object that keeps the recycler it should return to.
 */
package com.m4399.renvania.media.c;

public abstract class PooledObject<T> extends RefCountedObject {
    protected final Recycler<T> pool;
    public PooledObject(Recycler<T> recycler) {
        pool = recycler;
    }

    @Override
    protected abstract void onRefCountZero();
}
