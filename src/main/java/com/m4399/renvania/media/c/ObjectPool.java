/*
 * Thread-safe pool that returns idle objects last-in first-out and lets its policy build new ones
 * while the capacity allows, notifying a listener when an exhausted pool gets an object back.
 */
package com.m4399.renvania.media.c;

import java.util.ArrayList;

public class ObjectPool<T> implements Recycler<T>, Releasable {
    private final PoolPolicy<T> policy;
    private final ArrayList<T> items = new ArrayList<>();
    private final PoolListener listener;
    /**
     * Count of new objects still allowed: negative means unlimited, and it drops by one per object
     * created. Example: with 2, two obtains create objects, and a third returns null until one is
     * recycled.
     */
    private int capacity;

    public interface PoolListener {
        public void onAvailable(ObjectPool<?> objectPool);
    }

    public ObjectPool(PoolPolicy<T> policy) {
        this(policy, null, -1);
    }

    public ObjectPool(PoolPolicy<T> policy, PoolListener listener, int capacity) {
        this.policy = policy;
        this.listener = listener;
        this.capacity = capacity;
    }

    public synchronized T obtain() {
        T obj = null;
        if (!items.isEmpty()) {
            obj = items.remove(items.size()-1);
        } else if (capacity == 0) {
            return null;
        } else if (capacity > 0) {
            capacity--;
        }

        return policy.acquire(this, obj);
    }

    public PoolPolicy<T> getPolicy() {
        return policy;
    }

    @Override
    public synchronized void release() {
        for (T item : items) {
            policy.dispose(item);
        }
    }

    @Override
    public void recycle(T object) {
        boolean shouldNotify = false;
        synchronized (this) {
            // Notifies only on the change from exhausted to having one idle object.
            shouldNotify = capacity == 0 && items.isEmpty();
            items.add(object);
        }
        if (shouldNotify && listener != null) {
            listener.onAvailable(this);
        }
    }
}
