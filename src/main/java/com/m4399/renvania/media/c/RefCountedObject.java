/*
 * Counts holders atomically, starting at one; each acquire adds one and each release removes one,
 * and the release that reaches zero triggers onRefCountZero.
 */
package com.m4399.renvania.media.c;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RefCountedObject implements Releasable {
    private final AtomicInteger refCount = new AtomicInteger();

    public RefCountedObject() {
        refCount.set(1);
    }

    public final void acquire() {
        int count = refCount.incrementAndGet();
        RefCountTracker.onCount(count, 1);
    }

    /**
     * Puts the count back to one whatever it was, for an object reused from a pool.
     */
    public void reset() {
        int count = refCount.get();
        RefCountTracker.onReset(0, count);
        refCount.set(1);
    }

    @Override
    public final void release() {
        int count = refCount.decrementAndGet();
        if (count == 0) {
            onRefCountZero();
        } else {
            RefCountTracker.onCount(count, 0);
        }
    }

    protected abstract void onRefCountZero();
}
