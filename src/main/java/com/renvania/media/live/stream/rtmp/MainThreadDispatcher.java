/*
 * Lazily created singleton that sends runnables to the main thread. A Handler on the main looper
 * does the posting, wrapped in an Executor.
 */
package com.renvania.media.live.stream.rtmp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadDispatcher {
    private static MainThreadDispatcher instance;

    private final Executor executor;
    private final Handler handler;

    private MainThreadDispatcher(){
        handler = new Handler(Looper.getMainLooper());
      executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // post only queues the command. It runs later on the main thread, even when the caller
            // is already on that thread.
            handler.post(command);
        }
      };
    }
    public static MainThreadDispatcher getInstance(){
        if(instance == null) instance = new MainThreadDispatcher();
        return instance;
    }

    public void post(Runnable runnable) {
    executor.execute(runnable);
  }
}
