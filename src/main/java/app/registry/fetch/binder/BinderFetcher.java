/*
 * Binds to an Android service and turns its IBinder into a stub through the stub class's static
 * asInterface method, caching both. get() returns the cached stub or calls obtainBinder().
 * obtainBinder() binds, tries to make the connection callback run at once, then waits up to four
 * seconds on a condition that onServiceConnected signals. On Android 10 and later the callback
 * comes on a private single-thread executor. Before that, the pending main-thread callback is run
 * directly and the connection record is altered by reflection. A disconnect clears all state and
 * rebinds without waiting.
 */
package app.registry.fetch.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;

import com.framework.utils.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BinderFetcher<T> implements BinderProvider<T> {

    Context context;
    Intent intent;
    Class binderStubClass;
    /**
     * Set true by onServiceConnected and false by unbind(); together with a live binder it means
     * connected.
     */
    volatile boolean isAlive;
    // binder for the service
    volatile IBinder binder;

    Method asInterfaceMethod;
    /**
     * The stub built from binder; cleared whenever the binder is dropped, so the next get()
     * rebuilds it.
     */
    volatile T service;

    HandlerThread handlerThread;
    /**
     * lock and condition let obtainBinder() sleep until onServiceConnected signals from another
     * thread.
     */
    Lock lock;
    Condition condition;
    ServiceConnection conn = null;

    /**
     * Single thread that receives connection callbacks in the Android 10+ sync path; it is
     * replaced on each sync bind.
     */
    ExecutorService executorService;


    public BinderFetcher(Context context, Intent intent, Class binderStubClass) {
        this.context = context;
        this.intent = intent;
        this.binderStubClass = binderStubClass;

        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
        executorService = Executors.newFixedThreadPool(1);
    }

    private boolean isConnected() {
        // A binder whose process has died fails isBinderAlive() even while isAlive is still true.
        return isAlive && binder != null && binder.isBinderAlive();
    }

    private void signalConnected() {
        try {
            // Condition.signalAll must be called while holding its lock.
            lock.lock();
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private void unbind() {
        Log.w("gamecenter", "unbindService conn:" + conn + ", remote:" + binder);
        this.isAlive = false;
        this.binder = null;
        // Clearing service as well as binder forces get() to build a new stub after reconnecting.
        this.service = null;
        if (conn != null) {
            try {
                // unbindService throws when the connection is not registered, for example when it
                // is already unbound; that is ignored.
                this.context.unbindService(conn);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void error(Throwable throwable) {
        // Drops the connection and the cached stub, so the next get() binds afresh.
        unbind();
    }

    @Override
    public String toString() {
        return "BinderFetcher{" +
                "context=" + context +
                ", intent=" + intent +
                ", binderStubClass=" + binderStubClass +
                ", type=" + intent.getType() +
                '}';
    }

    private IBinder obtainBinder() {
        if (isConnected()) {
            Log.i("gamecenter", "binder is alive, return remote:" + binder);
            return binder;
        }
        // the syncMode will try to sync call onServiceConnected before waiting for the binder
        final boolean syncMode = true;
        bindService(context, syncMode);

        // If no binder arrives within four seconds, the exception below is thrown.
        awaitBinder(4000);
        Log.i("gamecenter", "after sync bindService remote: " + binder);
        if (binder == null) {
            throw new IllegalStateException("Bind service error, can not get binder stub from remote service.");
        }
        return binder;
    }

    public void bindService(Context context, boolean syncMode) {
        Log.i("gamecenter", "start bind service , sync:" + syncMode + ", intent:" + intent
                + " , type:" + intent.getType());
        // Any previous connection is unbound first, so the new conn replaces it.
        if (this.conn != null) {
            try {
                this.context.unbindService(this.conn);
            } catch (Exception e) {
            }
        }
        this.conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder remote) {
                Log.i("gamecenter", "onServiceConnected success threadName:" + Thread.currentThread().getName()
                        + ", remote:" + remote + ", type:" + intent.getType());
                // The fields are written before signalConnected(), so a woken waiter, or one
                // re-checking under the lock, sees the binder.
                BinderFetcher.this.binder = remote;
                BinderFetcher.this.isAlive = true;
                signalConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("gamecenter", "remote service onServiceDisconnected, set isAlive false , conn: " + this
                        + ", type:" + intent.getType());
                // Rebinds in non-sync mode, since nothing waits here; a later get() either finds
                // the binder connected or binds again.
                unbind();
                bindService(context, false);
            }
        };

        Log.i("gamecenter", "call bindService ");
        if (syncMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Q: extra argument Executor is added for bindService method
                executorService.shutdownNow();
                executorService = Executors.newFixedThreadPool(1);
                context.bindService(intent, Context.BIND_AUTO_CREATE, executorService, conn);
            } else {
                context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                // Must follow bindService: it looks up the record for conn, which only exists once
                // conn is bound.
                hookSyncBindService(context, conn);
            }
        } else {
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    private void awaitBinder(long timeoutMills) {
        try {
            MessageQueue queue = null;
            // Looper.getQueue() exists from API 23; older versions read Looper's mQueue field by
            // reflection.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                queue = Looper.getMainLooper().getQueue();
            } else {
                Looper mainLooper = Looper.getMainLooper();
                queue = (MessageQueue) ReflectUtils.getFieldValue(mainLooper, "mQueue");
            }
            Log.i("gamecenter", "call Message from Lopper.mMessages");
            // Walks the main queue's pending messages through the private mMessages and next
            // fields. It runs each one whose callback's toString contains RunConnection, so a
            // queued connection callback runs now on this thread. That still works when this
            // thread is the main thread and cannot process its queue while waiting.
            Message head = (Message) ReflectUtils.getFieldValue(queue, "mMessages");
            Message msg = head;
            while (msg != null) {
                Runnable callback = msg.getCallback();
                if (callback != null && callback.toString().contains("RunConnection")) {
                    callback.run();
                    Log.i("gamecenter", "call callback from " + msg);
                }

                Message next = (Message) ReflectUtils.getFieldValue(msg, "next");
                // Stops on a self-linked message so the walk cannot loop forever.
                if (next == msg) {
                    break;
                }
                msg = next;
            }

            // The check is repeated under the lock. onServiceConnected sets the fields before
            // taking the lock to signal, so a connect between the two checks is either seen here
            // or signalled after await starts.
            if (!isConnected()) {
                try {
                    Log.i("gamecenter", "start lock and wait");
                    lock.lock();
                    if (!isConnected()) {
                        // Waits once, up to the timeout; obtainBinder() then checks binder itself.
                        condition.await(timeoutMills, TimeUnit.MILLISECONDS);
                    }
                } finally {
                    lock.unlock();
                }
            }
        } catch (InterruptedException e) {

        } catch(Exception e) {
            // Reflection failures, like interrupts, only end the wait; obtainBinder() then decides
            // by whether binder is set.
            e.printStackTrace();
        }
    }

    /*
     * 使bindService同步执行对应的ServiceConnection中的onServiceConnected和onServiceDisconnected方法
     *
     * 在Android 10之前，连接回调会以RunConnection消息的形式投递到主线程异步执行；
     * 反射将该连接记录中的mActivityThread置空后，回调不再投递到主线程
     */
    private void hookSyncBindService(Context context, ServiceConnection conn) {
        try {
            Log.i("gamecenter", "start hookForSyncBindService");
            if (handlerThread == null) {
                handlerThread = new HandlerThread("ServiceConnected");
                handlerThread.start();
            }

            // Unwraps every ContextWrapper layer to reach the base context that holds
            // mPackageInfo.
            Context current = context;
            while (current instanceof ContextWrapper) {
                current = ((ContextWrapper) current).getBaseContext();
            }
            Object mPackageInfo = ReflectUtils.getFieldValue(current, "mPackageInfo");
            Map mServices = (Map) ReflectUtils.getFieldValue(mPackageInfo, "mServices");
            // mServices is keyed by the context that bound. The passed context may not be that
            // key, so on a miss every inner map is searched for conn.
            Map map = (Map) mServices.get(context);
            if (map != null) {
                Object connRecordOfThisConn = map.get(conn);
                ReflectUtils.setFieldValue(connRecordOfThisConn,
                        "mActivityThread", null);
            } else {
                Collection<Map> collection = mServices.values();
                Map[] objects = collection.toArray(new Map[0]);
                for (Map map2 : objects) {
                    Object connRecordOfThisConn = map2.get(conn);
                    if (connRecordOfThisConn != null) {
                        ReflectUtils.setFieldValue(connRecordOfThisConn,
                                "mActivityThread", null);
                    }
                }
            }

            Log.i("gamecenter", "start hookForSyncBindService finish, result ");
        } catch (Exception e) {
            // A reflection failure here is only logged; the callback then stays on the main
            // thread, where awaitBinder's queue walk can still run it.
            Log.e("BinderFetcher", "hookForSyncBindService error", e);
        }
    }


    T toStub(IBinder binder) {
        try {
            // The asInterface Method is looked up once and reused; it is static, hence the null
            // receiver below.
            if (asInterfaceMethod == null) {
                asInterfaceMethod = binderStubClass.getMethod("asInterface",
                        android.os.IBinder.class);
            }
            return (T)asInterfaceMethod.invoke(null, binder);

        } catch(Exception e) {
            // A missing or failing asInterface surfaces as IllegalStateException carrying the
            // binder.
            throw new IllegalStateException("call asInterface error " + binder, e);
        }
    }

    @Override
    public T get() {
        // The stub stays cached until unbind() clears it.
        if (service != null) {
            return service;
        }
        service = toStub(obtainBinder());
        return service;
    }
}
