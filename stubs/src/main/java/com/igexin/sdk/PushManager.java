// Plain stand-in for the Getui push SDK (not served; an outside service not rebuilt), written from
// the app's callers. No push channel is opened, so no message ever arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
