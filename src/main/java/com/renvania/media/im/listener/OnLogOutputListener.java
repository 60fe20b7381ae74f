/*
 * Single callback that receives one log message string per call.
 */
package com.renvania.media.im.listener;

public interface OnLogOutputListener {
    void onLogOutput(String msg);
}
