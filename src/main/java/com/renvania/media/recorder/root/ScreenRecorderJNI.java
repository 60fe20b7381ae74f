/*
 * Static bridge to the native sr_jni library, which is loaded once when the class first
 * initializes. Its methods configure, start and stop a recording and exit the server;
 * RootServerManager compares getVersionCode() with SERVER_VERSION_CODE to decide whether a running
 * server must be replaced.
 */
package com.renvania.media.recorder.root;

public class ScreenRecorderJNI {

    // 服务器的版本号
    public static final int SERVER_VERSION_CODE = 1;

    public static final int SR_SUCCESS = 0;
    public static final int SR_ERROR = -1;
    public static final int SR_NOT_RUNNING = -2;

    static {
        System.loadLibrary("sr_jni");
    }

    // 初始化方法
    public static native int init(boolean enableAudio, int bitRate, float frameRate,
                                  boolean muted, int width, int height);
    // 启动方法
    public static native int start(String filePath, boolean isStartFromService);

    // 停止方法
    public static native int stop();

    // 退出方法
    public static native int exitServer();

    // 旋转屏幕时调用
    public static native int onOrientationChange();

    // 获取当前服务器的版本号
    public static native int getVersionCode();

}
