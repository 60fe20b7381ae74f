/*
 * Holds process-wide SDK state in static fields: the application context, app id, channel, an
 * image loader built on a request queue, and a lazily created thread pool. init copies these
 * values from an SdkBuilder and must run before anything reads appContext. The logger tag is
 * configured separately through initLogger.
 */
package cn.m4399.giab.support;

import android.content.Context;

import cn.m4399.giab.support.network.NetworkImageLoader;
import cn.m4399.giab.support.volley.RequestQueueHolder;

import com.android.volley.toolbox.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkEnvironment {
    private static Context context;
    private static String appId;
    private static String channel;
    private static NetworkImageLoader httpStack;
    private static ExecutorService executor;

    public static void init(SdkBuilder builder) {
        context = builder.appContext;
        appId = builder.appId;
        channel = builder.channel;
        httpStack = new NetworkImageLoader(RequestQueueHolder.createQueue(context));
        // Sets the logger level from the builder's debuggable flag.
        Logger.setDebugMode(builder.debuggable);
    }

    public static Context appContext() {
        return context;
    }

    public static String getChannel() {
        return channel;
    }

    public static ImageLoader getHttpStack() {
        return httpStack;
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            // The pool is created on the first call and reused afterwards.
            executor = Executors.newFixedThreadPool(executorPoolSize());
        }
        return executor;
    }

    private static int executorPoolSize() {
        // Four workers per processor, clamped to 5..12: one core gives 4, which is raised to 5;
        // two cores give 8; four cores give 16, which is capped at 12.
        int workSize = Runtime.getRuntime().availableProcessors() * 4;
        if (workSize < 5) {
            return 5;
        }
        return Math.min(workSize, 12);
    }

    public static void initLogger(String appId, String logMode) {
        Logger.init(appId, logMode);
    }

    public static class SdkBuilder {
        String appId;
        Context appContext;
        String channel;
        boolean debuggable;

        public SdkBuilder setChannel(String c) {
            channel = c;
            return this;
        }

        public SdkBuilder setContext(Context c) {
            appContext = c;
            return this;
        }

        public SdkBuilder setDebuggable(boolean b) {
            debuggable = b;
            return this;
        }
    }
}
