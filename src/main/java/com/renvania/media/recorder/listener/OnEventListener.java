package com.renvania.media.recorder.listener;

import android.content.Context;

import java.util.Map;

/**
 * Receives analytics events from the recorder. Page events pass isStart true when a page resumes
 * and false when it pauses.
 */
public interface OnEventListener {
    /**
     * 事件统计
     * @param eventId
     * @param props
     */
    void onReceive(String eventId, Map<String,String> props);


    /**
     * 页面事件统计
     * @param context
     * @param isStart
     * @param pageName
     */
    void onPageEvent(Context context, boolean isStart, String pageName);
}
