/*
 * Lazily creates a single Volley request queue from the application context and hands it out.
 * getInstance is synchronized, so concurrent first calls still make only one queue.
 */
package cn.m4399.be.support.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.m4399.support.AppContext;

/**
 * The SDK's one request queue, made on first use with the application context.
 */
public final class RequestManager {
    private static RequestManager instance;
    private final RequestQueue queue;

    private RequestManager() {
        queue = Volley.newRequestQueue(AppContext.getContext());
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public RequestQueue getQueue() {
        return queue;
    }

    /**
     * Returns the queued request, as Volley's add does, so callers can keep it and cancel it.
     */
    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
