/*
 * Drives a screen recorder that runs in native code through ScreenRecorderJNI and turns its native
 * return codes into this engine's error codes. Calls go configure (native init), startOutput
 * (native start with the output path), then stop. The result of stop arrives later through
 * Callback2, not as a return value. shutdown drops the callback and calls
 * ScreenRecorderJNI.exitServer.
 */
package com.renvania.media.recorder.core;

import com.renvania.media.recorder.config.RecordConfig;
import com.renvania.media.recorder.root.ScreenRecorderJNI;

public class NativeRecorder extends RecordEngine {
    private int bitrate;
    private int frameRate;
    // 声道
    private int iFrameInterval;
    private int width;
    private int height;
    private boolean portrait;
    private boolean audioEnabled;
    /**
     * Volatile because the stop worker thread reads and clears it while shutdown may clear it from
     * another thread.
     */
    private volatile Callback2 callback;

    public NativeRecorder(Callback2 callback) {
        this.callback = callback;
    }


    @Override
    public int stop() {
        // The native stop runs on a new thread, so this method returns 0 at once and the real
        // outcome goes to the callback: 0 gives onSuccess, -2 gives onError(-265), any other code
        // gives onError(-274).
        new Thread(){
            @Override
            public void run() {
                super.run();
                int res = ScreenRecorderJNI.stop();
                // Read once into a local so a concurrent shutdown that nulls the field cannot slip
                // in between the null check and the call.
                Callback2 cb = callback;
                if (null != cb) {
                    if (res == 0) {
                        cb.onSuccess();
                    } else if (res == -2) {
                        cb.onError(-265);
                    } else {
                        cb.onError(-274);
                    }
                }
                // Cleared after reporting, so a later stop still makes the native call but reports
                // nothing.
                callback = null;
            }
        }.start();
        return 0;
    }

    public void onOrientationChange(){
        ScreenRecorderJNI.onOrientationChange();
    }


    public int getBitrate() {
        return bitrate;
    }

    @Override
    public int configure(RecordConfig config) {
        this.width = config.getResolution().getWidth();
        this.height = config.getResolution().getHeight();
        this.bitrate = config.getBitrate();
        this.frameRate = config.getFrameRate();
        this.iFrameInterval = config.getChannels();
        this.portrait = !config.isRecordAudio();
        this.audioEnabled = config.isDebugMode();

        // Native 0 maps to success, -2 to -265 and any other code to -272; startOutput and the
        // stop thread also map -2 to -265.
        int ret = ScreenRecorderJNI.init(false ,  bitrate, frameRate, portrait, width, height);
        if (ret == 0){
            return 0;
        }else {
            if (ret == -2) {
                return -265;
            }
            return -272;
        }

    }

    @Override
    public int startOutput(String output) {
        int res = ScreenRecorderJNI.start(output, audioEnabled);
        if (res == 0){
            return 0;
        }else {
            if (res == -2) {
                return -265;
            }
            return -273;
        }
    }

    @Override
    public boolean shutdown() {
        callback = null;
        ScreenRecorderJNI.exitServer();
        return true;
    }

    @Override
    public int startCapture(EncodeCallback callback) {
        return 0;
    }

    public interface Callback2 {
        void onSuccess();
        void onError(int error);
    }
}
