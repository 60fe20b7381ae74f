/*
 * Receives an encoder's output format and its encoded samples, with a flag telling video from
 * audio.
 */
package com.renvania.media.recorder.core;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface EncodeCallback {
    void onFormatChanged(MediaFormat encodeFormat, boolean isVideoTrack);
    void onSample(ByteBuffer encodeBuffer, MediaCodec.BufferInfo info, boolean isVideoTrack);
}
