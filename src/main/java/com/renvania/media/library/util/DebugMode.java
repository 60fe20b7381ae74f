/*
 * Holds fixed command strings for debug actions: camera mode, start and stop recording, and
 * turning local logcat on or off.
 */
package com.renvania.media.library.util;

public class DebugMode {

    //观察相机模式
    public static final String CAMERA_MODE = "-DEBUG CAMERA MODE";
    //开始录制
    public static final String START_RECORD = "-DEBUG START RECORD";
    //停止录制
    public static final String STOP_RECORD = "-DEBUG STOP RECORD";

    public static final String LOGCAT_LOCAL_OPEN = "-DEBUG LOGCAT LOCAL OPEN";
    public static final String LOGCAT_LOCAL_CLOSE = "-DEBUG LOGCAT LOCAL CLOSE";
}
