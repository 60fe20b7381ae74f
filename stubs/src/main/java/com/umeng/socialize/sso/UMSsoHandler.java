// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
