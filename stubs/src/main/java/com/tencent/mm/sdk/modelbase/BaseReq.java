// Plain stand-in for the WeChat SDK (not served; an outside sign-in service not rebuilt), written
// from the app's callers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
