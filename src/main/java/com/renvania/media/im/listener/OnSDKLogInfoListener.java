/*
 * Callback for receiving log messages, each passed as a single string.
 */
package com.renvania.media.im.listener;

public interface OnSDKLogInfoListener {

    /**
     * 返回日志信息
     * @param info
     */
    void onLogInfo(String info);

}
