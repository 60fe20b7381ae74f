package com.renvania.media.upload;

import android.content.Context;

import java.util.HashMap;

public class UmengEventUtil {

    private static UmengEventUtil instance;

    /**
     * This stays null until setOnEventListener is called, so callers of getOnEventListener must
     * check for null.
     */
    private OnEventListener mOnEventListener;


    private UmengEventUtil() {
    }

    public static UmengEventUtil getInstance() {
        // Created on first use and kept in the static field afterwards.
        if (instance == null) {
            instance = new UmengEventUtil();
        }
        return instance;
    }

    /**
     * 获取事件监听
     *
     * @return 事件监听
     */
    public OnEventListener getOnEventListener() {
        return mOnEventListener;
    }

    /**
     * 设置事件监听
     *
     * @param listener 事件监听
     */
    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    /**
     * 事件监听
     */
    public interface OnEventListener {

        /**
         * 页面统计
         *
         * @param activity 当前产生事件的Context
         * @param isStart  true:开始页面; false:结束页面
         */
        void onPageEvent(Context activity, boolean isStart);

        /**
         * 运营事件分发
         *
         * @param eventId 事件ID
         * @param data    附加数据
         */
        void onReceive(String eventId, HashMap<String, String> data);
    }

}
