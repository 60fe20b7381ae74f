/*
 * Native bindings for a live stream session. Loading the class loads the srlive library; start and
 * stop run the session with the given video and audio settings, and getBuffer returns produced
 * data as FlvData.
 */
package com.renvania.media.live.core;

import com.renvania.media.live.rtmp.FlvData;

/**
 * 视频处理相关
 */

public class SRLiveJNI {

    public static final int SR_SUCCESS = 0;
    public static final int SR_ERROR = -1;
    public static final int SR_NOT_RUNNING = -2;

    public static final int SERVER_VERSION_CODE = 1;

    static {
        System.loadLibrary("srlive");
    }


    public native int getVersionCode();

    public native int start(int videoSize, float width_rate, int videoBitrate,
                            int videoFPS, int audioBitrate, boolean hasAudio);

    public native int stop();


    public native int onOrientationChange();


    public native int exitServer();

    public native FlvData getBuffer();

}
