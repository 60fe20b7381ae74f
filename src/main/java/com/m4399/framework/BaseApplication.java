/*
 * Base Application that records itself as a static instance, tracks activity lifecycles and
 * exposes the results to the rest of the app. Lifecycle callbacks registered in onCreate keep a
 * list of live activities, a started-minus-stopped counter used by isForeground, and the most
 * recently resumed activity. onCreate also saves the initial Resources and passes this object to
 * ServiceRegistry as the AppComponents implementation, whose Storage delegates to getRootPath.
 * Login-invalid and service-launch subjects are created on first request and then reused.
 */
package com.m4399.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.framework.utils.ActivityTracker;
import com.framework.utils.ActivityUtils;
import com.framework.utils.AppContextHolder;

import app.core.AppComponents;
import app.core.ServiceRegistry;
import app.core.api.Storage;

import java.util.ArrayList;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Application基类，
 * 在这里进行一些初始化，一些常用的获取方法也在这
 */
public abstract class BaseApplication extends Application implements AppComponents {

    @Deprecated
    public static BaseApplication getApplication() {
        // Returns null until attachBaseContext has run.
        return mInstance;
    }

    // 当前存在的Activity堆栈，栈长度等于当前存在的Activity数量
    private ArrayList<Activity> mCacheActivities;
    // 当前运行的Activity数量
    private int mRuningActivityCount = 0;
    private Activity mCurActivity;
    // 原始资源对象
    private Resources mOriginalResources;

    private static BaseApplication mInstance;
    private PublishSubject<String> mLoginInvalidObserver;
    private BehaviorSubject<String> mServiceLauncher;

    //*******************************************************************
    // 初始化阶段
    //*******************************************************************

    public BaseApplication() {
        mCacheActivities = new ArrayList<>();
    }

    /**
     * 注册Activity生命周期监听
     */
    private void registerActivityLifecycle() {

        // Below API 14 no callbacks are registered, so the list stays empty, the counter stays at
        // zero and isForeground reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Each activity is added once; the contains check keeps a repeated create from
                    // duplicating an entry.
                    if (mCacheActivities == null) {
                        mCacheActivities = new ArrayList<Activity>();
                    }
                    if (activity != null && !mCacheActivities.contains(activity)) {
                        mCacheActivities.add(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Started and stopped pair up, so the count is the number of activities
                    // currently between onStart and onStop, and it stays positive while any of
                    // them is visible.
                    mRuningActivityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // The current activity is whichever resumed last; it is not cleared on pause,
                    // only when that same activity is destroyed.
                    mCurActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    mRuningActivityCount--;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (mCurActivity == activity) {
                        mCurActivity = null;
                    }
                    if (mCacheActivities == null) {
                        mCacheActivities = new ArrayList<Activity>();
                    }
                    if (activity != null && mCacheActivities.contains(activity)) {
                        mCacheActivities.remove(activity);
                    }
                }
            });
        }
    }

    //*******************************************************************
    // Override 系统父类方法
    //*******************************************************************

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Publishing the instance here means getApplication and AppContextHolder have it before
        // onCreate runs.
        mInstance = this;
        AppContextHolder.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured from super so later getResources overrides in subclasses do not affect
        // getOriginalResources.
        mOriginalResources = super.getResources();
        mInstance = this;

        // 注册 Activity 生命周期
        registerActivityLifecycle();

        // 注入组件
        ServiceRegistry.getInstance().useComponents(this);
    }

    //*******************************************************************
    // Override Framework接口类方法
    //*******************************************************************

    @Override
    public Storage getStorage() {
        // A new Storage wrapper is built on each call, and it asks getRootPath every time rather
        // than caching the path.
        return new Storage() {
            @Override
            public String getRootPath() {
                return BaseApplication.this.getRootPath();
            }
        };
    }

    //*******************************************************************
    // 对外提供方法
    //*******************************************************************

    /**
     * 自定义方法接口
     *
     * @param action 方法名
     * @param params 参数
     * @return 返回值
     */
    @Deprecated
    public Object excHostFunc(String action, Object... params) {
        // The base implementation ignores its arguments and returns null; subclasses may override
        // it.
        return null;
    }

    /**
     * 应用是否在前台
     *
     * @return ture在前台;否则false;
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean isForeground() {
        return mRuningActivityCount > 0;
    }

    /**
     * 获取当前存在的activity堆栈
     *
     * @return 为当前存在的activity（生命周期未结束的）
     */
    public ArrayList<Activity> getCacheActivities() {
        // Returns the live list itself, so changes by callers or by later lifecycle events show
        // through.
        return mCacheActivities;
    }

    /**
     * 获取原始的资源对象
     *
     * @return 用于在有需求的地方，直接通过资源对象进行一些操作时使用
     */
    public Resources getOriginalResources() {
        // Before onCreate saves the original, this falls back to the current super.getResources().
        return mOriginalResources == null ? super.getResources() : mOriginalResources;
    }

    /**
     * 获取当前顶层的Activity
     *
     * @return 当前的activity，未找到则为null
     */
    @Deprecated
    public Activity getCurActivity() {
        // Gives the last resumed activity unless ActivityUtils.isDestroyed reports it destroyed,
        // returning null in that case.
        if (!ActivityUtils.isDestroyed(mCurActivity)) {
            return mCurActivity;
        } else {
            return null;
        }
    }

    /**
     * 获取当前顶层的Activity
     *
     * @return 当前的activity，未找到则为null
     */
    @Deprecated
    public Activity getCurrentActivity() {
        // Reads from ActivityTracker instead of this class's own lifecycle record.
        return ActivityTracker.getCurrentActivity();
    }

    /**
     * 获取登陆失效通知
     */
    public PublishSubject<String> getLoginInvalidObserver() {
        if (mLoginInvalidObserver == null) {
            // PublishSubject delivers only events emitted after a subscriber joins.
            mLoginInvalidObserver = PublishSubject.create();
        }
        return mLoginInvalidObserver;
    }


    /**
     * 获取服务启动通知
     */
    @Deprecated
    public BehaviorSubject<String> getServiceLauncher() {
        if (mServiceLauncher == null) {
            // BehaviorSubject replays its latest value to new subscribers, so a late subscriber
            // still sees the last launch notice.
            mServiceLauncher = BehaviorSubject.create();
        }
        return mServiceLauncher;
    }
}
