package com.renvania.media.live.stream.root;

import com.renvania.media.live.stream.rtmp.packets.FlvData;

/**
 * JNI bridge to the native screen recording server used for live streaming
 */

public class SRLiveJNI {

    static {
        // Loaded in the static initializer so the native methods are bound before any instance
        // exists; if the library cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("srlive");
    }


    /**
     * Result codes returned by the native calls; zero means success and the negative values mean
     * failure.
     */
    public static final int SR_ERROR = -1;

    /**
     * Returned by stop when the native server is not running.
     */
    public static final int SR_NOT_RUNNING = -2;

    public static final int SR_SUCCESS = 0;

    /**
     * Version of the native layer this class is built against
     */
    public static final int SERVER_VERSION_CODE = 2;

    /**
     * Starts the native server and begins recording
     *
     * @param captureType picture capture method
     * @param bitrateControlFactor bitrate control factor
     * @param width picture width
     * @param height picture height
     * @param fps live streaming frame rate
     * @param isVertical whether the picture is in portrait orientation
     * @return result code, see {@link #SR_SUCCESS} and {@link #SR_ERROR}
     */
    public native int start(int captureType, float bitrateControlFactor, int width, int height, int fps, boolean isVertical);

    /**
     * Stops the native server
     *
     * @return result code, see {@link #SR_SUCCESS} and {@link #SR_NOT_RUNNING}
     */
    public native int stop();

    /**
     * Notifies the native layer of a screen orientation change
     *
     * @return result code
     */
    public native int onOrientationChange();

    /**
     * Gets the recorded data to be sent to the server (flv tag format)
     *
     * @return the recorded data
     */


    public native FlvData getBuffer();

    /**
     * Gets the version code of the native server
     *
     * @return the version code of the native server
     */
    public native int getVersionCode();

    /**
     * Shuts down the native server
     *
     * @return result code
     */
    public native int exitServer();
}
