// Plain stand-in for the Umeng update SDK (not served; an outside service not rebuilt), written from
// the app's callers.
package com.umeng.update;

public class UpdateResponse {
}
