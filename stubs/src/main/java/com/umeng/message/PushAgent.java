// Plain stand-in for the Umeng push SDK (not served; an outside service not rebuilt), written from
// the app's callers. No push channel is opened, so no message ever arrives.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;

    private boolean debug;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void enable() {
        if (debug) {
            Log.d("PushAgent", "push is not available (stand-in)");
        }
    }

    public void onAppStart() {
    }
}
