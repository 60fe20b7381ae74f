/*
 * Pulls encoded output from a MediaCodec on its own thread and hands each sample and format change
 * to an EncodeCallback. The loop polls dequeueOutputBuffer with a 10 ms timeout, so stopDraining,
 * which sets the volatile flag, ends it within about one timeout. An exception from the codec also
 * ends it. The codec must already be started when this thread runs, and it should be stopped only
 * after the thread exits; SurfaceEncoder.stop does this by joining the thread first.
 */
package com.renvania.media.recorder.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * 将编码器的输出数据抽取并传递到 EncodeCallback 中
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class OutputDrainThread extends Thread {
    /**
     * codec dequeue timeout (us)
     */
    private static final long DEQUEUE_TIMEOUT_US = 10 * 1000;

    private MediaCodec codec;
    private EncodeCallback sink;
    private long firstTimestamp;
    private volatile boolean stopped = false;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public OutputDrainThread(String name, MediaCodec codec, EncodeCallback sink) {
        super(name);
        this.codec = codec;
        this.sink = sink;
        this.firstTimestamp = 0;
    }

    public void stopDraining() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        ByteBuffer buffer;
        int index;

        while (!stopped) {
            try {
                index = codec.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
            } catch (Exception e) {
                e.printStackTrace();
                // A throwing dequeue, such as on a codec that has been stopped, ends the thread
                // instead of retrying the failing call in a tight loop.
                break;
            }

            switch (index) {

                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    sink.onFormatChanged(codec.getOutputFormat(), true);
                    break;

                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    // Safe to ignore because the output buffer array is fetched afresh for each
                    // sample below.
                    break;
                default:
                    if (firstTimestamp == 0) {
                        firstTimestamp = bufferInfo.presentationTimeUs / 1000;
                    }
                    // Buffers whose flags equal exactly BUFFER_FLAG_CODEC_CONFIG, and empty
                    // buffers, are not passed on, but every dequeued index is still released below
                    // so the codec gets it back.
                    if (bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bufferInfo.size != 0) {
                        // get output bytes

                            buffer = codec.getOutputBuffers()[index];
                            if (null != buffer) {
                                // The sample handed on starts four bytes past the codec's offset
                                // and ends at offset+size. For offset 0 and size 1000, the sink
                                // sees bytes 4 to 999.
                                buffer.position(bufferInfo.offset + 4);
                                buffer.limit(bufferInfo.offset + bufferInfo.size);
                                sink.onSample(buffer, bufferInfo, true);
                            }
                    }
                    codec.releaseOutputBuffer(index, false);
                    break;
            }
        }
        bufferInfo = null;

    }
}
