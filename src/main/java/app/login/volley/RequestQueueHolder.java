/*
 * Holds the single static Volley queue that ApiRequest.enqueue adds to; getQueue returns null
 * until init has run.
 */
package app.login.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * 请求队列，使用前需先调用 {@link #init(Context)} 初始化。
 */
public class RequestQueueHolder {
  private static RequestQueue queue;

  public static void init(Context context) {
    queue = Volley.newRequestQueue(context, new HurlStack());
  }

  static RequestQueue getQueue() {
    return queue;
  }
}
