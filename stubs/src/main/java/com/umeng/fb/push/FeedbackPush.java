// Plain stand-in for the Umeng feedback SDK (not served; an outside service not rebuilt), written
// from the app's callers. No
// reply is ever pushed.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {
    private static FeedbackPush instance;

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPush();
        }
        return instance;
    }

    public void init(boolean debug) {
    }
}
