package com.renvania.media.im.listener;

import android.content.Context;

import java.util.HashMap;

/**
 * 事件监听器
 */
public interface OnEventListener {
    
    // 上报事件
    void onReceive(String eventName, HashMap<String, String> params);
    
    // 完整的页面路径埋点
    void onPageEvent(Context context, boolean isEnter, String url);
    
}
