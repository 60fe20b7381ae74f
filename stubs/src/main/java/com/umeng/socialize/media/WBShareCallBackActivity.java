// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers. Weibo
// never calls back here, so the activity closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
