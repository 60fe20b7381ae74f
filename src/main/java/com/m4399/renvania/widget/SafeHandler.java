/*
 * Wraps an Android Handler so the message queue reaches posted Runnables only through weak
 * references. Each post creates a TaskNode that holds the task strongly and links it into a doubly
 * linked list after taskHead. The queue receives the node's TaskRunnable, which weakly references
 * both the task and the node. While this object is reachable, its list keeps pending tasks alive;
 * running a wrapper unlinks its node and then runs the task, and removeCallbacks finds wrappers
 * through the list. Messages bypass the list and go to an inner Handler that holds its callback
 * weakly.
 */
package com.m4399.renvania.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 弱引用 Runnable 避免循环引用导致泄露
 */

public class SafeHandler {
    /**
     * The object actually queued; if the task has been collected, run does nothing, and a
     * collected node is just not unlinked.
     */
    static class TaskRunnable implements Runnable {

        private final WeakReference<Runnable> taskRef;
        private final WeakReference<TaskNode> nodeRef;

        TaskRunnable(WeakReference<Runnable> taskRef, WeakReference<TaskNode> nodeRef) {
            this.taskRef = taskRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Both referents go into locals before unlinking, because unlinking drops the list's
            // strong hold on the task, which could otherwise be collected before it runs.
            Runnable task = taskRef.get();
            TaskNode node = nodeRef.get();
            if (node != null) {
                node.unlink();
            }
            if (task != null) {
                task.run();
            }
        }
    }

    /**
     * List node; all nodes of one SafeHandler share one lock, so insert, unlink and search are
     * serialized.
     */
    static class TaskNode {

        @Nullable
        TaskNode next;
        @Nullable
        TaskNode prev;
        @NonNull
        final Runnable task;
        @NonNull
        Lock lock;
        @NonNull
        final TaskRunnable handle;

        public TaskNode(@NonNull Lock lock, @NonNull Runnable task) {
            this.task = task;
            this.lock = lock;
            // One wrapper per node, returned by unlink, so removal passes the same object that was
            // posted.
            this.handle = new TaskRunnable(new WeakReference<>(task), new WeakReference<>(this));
        }

        /**
         * Splices node right after this one, so the newest post sits first; e.g. head, A becomes
         * head, B, A.
         */
        public void insert(@NonNull TaskNode node) {
            lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = node;
                }
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Calling it on an already unlinked node changes nothing; returns the wrapper so the
         * caller can remove it from the queue.
         */
        public TaskRunnable unlink() {
            lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                this.prev = null;
                this.next = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }

        /**
         * Walks the list by identity (==), unlinks only the first match and returns its wrapper,
         * or null when none matches; the nested unlink takes the same reentrant lock again.
         */
        @Nullable
        public TaskRunnable findHandle(Runnable task) {
            lock.lock();
            try {
                TaskNode taskNode = this.next;
                while (taskNode != null) {
                    // 找到任务就返回任务包装
                    if (taskNode.task == task) {
                        return taskNode.unlink();
                    }
                    taskNode = taskNode.next;
                }
                return null;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Sentinel whose task is null; it is never posted and only anchors the list.
     */
    @VisibleForTesting
    final TaskNode taskHead;
    private InnerHandler handler;
    /**
     * Strong reference to the callback, while the inner handler keeps only a weak one, so the
     * callback lives as long as this object.
     */
    private Handler.Callback callback;
    private Lock lock;

    private static class InnerHandler extends Handler {

        private final WeakReference<Callback> callbackRef;

        InnerHandler() {
            this.callbackRef = null;
        }

        InnerHandler(WeakReference<Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        InnerHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        InnerHandler(Looper looper, WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Without a callback, or after it was collected, messages are silently dropped.
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }


    public SafeHandler() {
        lock = new ReentrantLock();
        taskHead = new TaskNode(lock, null);
        this.callback = null;
        this.handler = new InnerHandler();
    }

    public SafeHandler(@Nullable Handler.Callback callback) {
        lock = new ReentrantLock();
        taskHead = new TaskNode(lock, null);
        this.callback = callback;
        this.handler = new InnerHandler(new WeakReference<Handler.Callback>(callback));
    }

    public SafeHandler(@NonNull Looper looper) {
        lock = new ReentrantLock();
        taskHead = new TaskNode(lock, null);
        this.callback = null;
        this.handler = new InnerHandler(looper);
    }

    public SafeHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        lock = new ReentrantLock();
        taskHead = new TaskNode(lock, null);
        this.callback = callback;
        this.handler = new InnerHandler(looper, new WeakReference<Handler.Callback>(callback));
    }



    public final Looper getLooper() {
        return handler.getLooper();
    }

    private TaskRunnable wrapTask(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode taskNode = new TaskNode(lock, r);
        taskHead.insert(taskNode);
        return taskNode.handle;
    }

    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrapTask(r));
    }

    public final boolean postAtTime(@NonNull Runnable r, long uptimeMillis) {
        return handler.postAtTime(wrapTask(r), uptimeMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable r) {
        return handler.postAtFrontOfQueue(wrapTask(r));
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(wrapTask(r), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapTask(r), delayMillis);
    }

    public final void removeCallbacks(Runnable runnable) {
        TaskRunnable taskRunnable;
        // One Runnable may be posted several times; each pass unlinks one matching node and
        // removes its wrapper until none is left.
        while ((taskRunnable = taskHead.findHandle(runnable)) != null) {
            handler.removeCallbacks(taskRunnable);
        }
    }

    public final void removeCallbacks(Runnable runnable, Object token) {
        // Only the first matching node is unlinked, and its wrapper is removed only if it was
        // posted with this token.
        TaskRunnable taskRunnable = taskHead.findHandle(runnable);
        if (taskRunnable != null) {
            handler.removeCallbacks(taskRunnable, token);
        }
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        // A null token clears all callbacks and messages from the queue, so the list is emptied to
        // match; other tokens leave the list unchanged.
        if (token == null) {
            lock.lock();
            try {
                while (taskHead.next != null) {
                    // unlink moves head.next to the following node, so the loop ends once the list
                    // is empty.
                    taskHead.next.unlink();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public final boolean hasMessages(int what, Object object) {
        return handler.hasMessages(what, object);
    }
}
