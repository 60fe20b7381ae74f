/*
 * Probes whether the microphone can actually record by opening a 44.1 kHz mono 16-bit AudioRecord,
 * starting it and reading one buffer, then releasing it. The answer is true only when that read
 * returns samples, and each failure path returns false.
 */
package com.renvania.media.recorder.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * <p>
 * 音频录制检查
 */

public class AudioRecordChecker {
    /**
     * 录制麦克风权限检测
     */
    public static boolean isAudioRecordAvailable() {
        boolean isAudoRecordAvailable = false;
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int buffer = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = null;
        try {
            // An exception here returns false before any recorder exists, so there is nothing to
            // release.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRateInHz, channelConfig, audioFormat, buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return isAudoRecordAvailable;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Release here because the stop and release at the end are skipped on this early
            // return.
            audioRecord.release();
            return isAudoRecordAvailable;
        }
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            short[] shortBuffer = new short[buffer];
            int shortNumber = audioRecord.read(shortBuffer, 0, shortBuffer.length);
            if (shortNumber > 0) {
                isAudoRecordAvailable = true;
            }
        }
        audioRecord.stop();
        audioRecord.release();

        return isAudoRecordAvailable;
    }
}
