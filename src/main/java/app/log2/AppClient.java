package app.log2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The login SDK's HTTP client: its requests go out on one Volley queue, made on the first one.
 */
public class AppClient {
    private RequestQueue queue;

    public void send(Context context, Request<?> request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }
}
