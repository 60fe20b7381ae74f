/*
 * Keeps one process-wide Volley queue built on HurlStack. getQueue returns null until createQueue
 * runs, and each later createQueue replaces the stored queue.
 */
package cn.m4399.giab.support.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class RequestQueueHolder {
    private static RequestQueue queue;

    public static RequestQueue getQueue() {
        return queue;
    }

    public static RequestQueue createQueue(Context context) {
        queue = Volley.newRequestQueue(context, new HurlStack());
        return queue;
    }
}
