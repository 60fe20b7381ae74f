// Plain stand-in for Umeng analytics (com.umeng.sdk:analytics is served but lacks members that the
// app calls; an outside service not rebuilt), written from the app's callers. Events and pages are
// recorded nowhere remote; they are only logged when UMConfigure.setLogEnabled(true).
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        LEGACY_AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        UMConfigure.log("page collection mode " + mode);
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onEvent(Context context, String eventId) {
        UMConfigure.log("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        UMConfigure.log("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        UMConfigure.log("event " + eventId + " " + params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params,
                                    int value) {
        UMConfigure.log("event " + eventId + " " + params + " value=" + value);
    }

    public static void onPageStart(String page) {
        UMConfigure.log("page start " + page);
    }

    public static void onPageEnd(String page) {
        UMConfigure.log("page end " + page);
    }

    public static void onResume(Context context) {
        UMConfigure.log("resume " + context);
    }

    public static void onPause(Context context) {
        UMConfigure.log("pause " + context);
    }
}
