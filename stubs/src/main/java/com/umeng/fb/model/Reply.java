// Plain stand-in for the Umeng feedback SDK (not served; an outside service not rebuilt), written
// from the app's callers.
package com.umeng.fb.model;

public class Reply {
}
