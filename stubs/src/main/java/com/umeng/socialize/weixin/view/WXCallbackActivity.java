// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers. WeChat
// never calls back here, so the activity closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
