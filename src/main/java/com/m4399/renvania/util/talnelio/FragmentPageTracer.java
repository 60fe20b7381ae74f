package com.m4399.renvania.util.talnelio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.talnelio.ActivityPageTracer;

/**
 * The page trace of an app fragment: its activity's trace followed by the fragment's page name.
 * The trace becomes the running one while the fragment is visible.
 */
public class FragmentPageTracer {
    private final Fragment fragment;
    private String pageName = "";
    private String trace = "";

    public FragmentPageTracer(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName == null ? "" : pageName;
        refreshTrace();
    }

    public String getTrace() {
        return trace;
    }

    /**
     * Rebuilds the trace from the activity's current one.
     */
    public void refreshTrace() {
        String parent = "";
        Activity activity = fragment.getActivity();
        if (activity != null && activity.getIntent() != null) {
            String extra = activity.getIntent().getStringExtra(ActivityPageTracer.TRACE_EXTRA_KEY);
            parent = extra == null ? "" : extra;
        }
        trace = TextUtils.isEmpty(pageName) ? parent : (TextUtils.isEmpty(parent) ? "" : parent + "-") + pageName;
    }

    /**
     * Makes this fragment's trace the running one.
     */
    public void publishTrace() {
        ActivityPageTracer.TRACE_BUFFER.setLength(0);
        ActivityPageTracer.TRACE_BUFFER.append(trace);
    }

    public void putTraceExtra(Intent intent) {
        intent.putExtra(ActivityPageTracer.TRACE_EXTRA_KEY, trace);
    }
}
