package com.framework.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Captures the looper of the constructing thread so post can run callbacks there: work is posted
 * from other threads and runs inline on that looper or when none was captured.
 */
abstract class CallbackDispatcher implements RequestCallback {

    private Handler handler;

    CallbackDispatcher() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new Handler(looper);
        }
    }

    void post(Runnable runnable) {
        if (handler != null && Looper.myLooper() != handler.getLooper()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

}
