/*
 * Single callback carrying a Context, a type code, a URL, a JSON string and a ReportInfo.
 */
package com.renvania.media.im.listener;

import android.content.Context;

import com.renvania.media.im.entity.ReportInfo;

/**
 * 活动事件监听器
 */
public interface OnActiveListener {
    
    void onActive(Context context, int type, String url, String json, ReportInfo reportInfo);
    
}
