package com.m4399.renvania.util.talnelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.talnelio.ActivityPageTracer;

/**
 * The page trace of an app activity for statistics: the trace the previous page handed on, then
 * this page's title. It shares the trace extra and the running-page buffer with the framework's
 * ActivityPageTracer, so traces run on across both kinds of page.
 */
public class PageTracer {
    private final Activity activity;
    private String traceExtra = "";
    private String pageSource = "";
    private String trace = "";

    public PageTracer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the trace the previous page put into the starting intent.
     */
    public void initFromIntent(Bundle savedInstanceState) {
        String extra = activity.getIntent() == null ? null
                : activity.getIntent().getStringExtra(ActivityPageTracer.TRACE_EXTRA_KEY);
        traceExtra = extra == null ? "" : extra;
        updateTrace();
    }

    public void setPageSource(String source) {
        pageSource = source == null ? "" : source;
        updateTrace();
    }

    public String getTrace() {
        return trace;
    }

    /**
     * Makes this page's trace the running one (the page is in front again).
     */
    public void syncGlobalTrace() {
        ActivityPageTracer.TRACE_BUFFER.setLength(0);
        ActivityPageTracer.TRACE_BUFFER.append(trace);
    }

    /**
     * Hands this page's trace to the page the intent starts.
     */
    public void putTraceExtra(Intent intent) {
        intent.putExtra(ActivityPageTracer.TRACE_EXTRA_KEY, trace);
    }

    private void updateTrace() {
        trace = TextUtils.isEmpty(pageSource) ? traceExtra
                : (TextUtils.isEmpty(traceExtra) ? "" : traceExtra + "-") + pageSource + "<P>";
    }
}
