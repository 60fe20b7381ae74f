/*
 * Pulls encoded audio out of a MediaCodec on its own thread and passes each data buffer to an
 * EncodeCallback, flagged as audio (isVideoTrack false). The loop polls the codec with a short
 * timeout so it can see requestStop between polls. It forwards an output format change to the
 * callback so the receiver can register a track. Every dequeued data index goes back to the codec
 * after the callback returns. The caller owns the codec: this thread never starts, stops or
 * releases it.
 */
package com.renvania.media.recorder.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(16)
public class AudioEncodeThread extends Thread {

    /**
     * Wait for each dequeueOutputBuffer poll, in microseconds: 5000 µs is 5 ms, which bounds how
     * long the loop can go before rechecking stopped.
     */
    private static final long TIMEOUT_US = 5000L;

    private long firstPtsMs;
    private EncodeCallback callback;

    /**
     * volatile so the write made by requestStop on another thread is seen by the run loop.
     */
    private volatile boolean stopped = false;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec codec;

    public AudioEncodeThread(String name, MediaCodec encoder, EncodeCallback encodeCallback) {
        super(name);
        bufferInfo = new MediaCodec.BufferInfo();
        codec = encoder;
        callback = encodeCallback;
        firstPtsMs = 0L;
    }

    /**
     * The loop only exits at its next check, after the dequeue in progress returns, so it ends at
     * most about 5 ms later; callers join the thread afterwards, as AudioRecorder.stop does.
     */
    public void requestStop() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!stopped) {
            int outputBufferIndex;
            try {
                // Any exception from the codec, for example after it has been stopped, ends the
                // loop instead of retrying.
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            switch (outputBufferIndex) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // 音频格式修改了
                    callback.onFormatChanged(codec.getOutputFormat(), false);
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    break;
                default:
                    // 如果是第一帧
                    if (firstPtsMs == 0) {
                        // Converts microseconds to milliseconds, e.g. 2,500,000 µs becomes 2500
                        // ms.
                        firstPtsMs = bufferInfo.presentationTimeUs / 1000L;
                    }
                    // 非codec_config的buffer时
                    if (bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bufferInfo.size != 0) {
                        ByteBuffer outputBuffer = codec.getOutputBuffers()[outputBufferIndex];
                        if (outputBuffer != null) {
                            ((Buffer) outputBuffer).position(bufferInfo.offset);
                            ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                            callback.onSample(outputBuffer, bufferInfo, false);
                        }
                    }
                    // Released on every data path, including skipped buffers, so the codec does
                    // not run out of output slots; the callback must be done with the buffer
                    // before it returns, because the codec may reuse it.
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    break;
            }
        }
        bufferInfo = null;
    }
}
