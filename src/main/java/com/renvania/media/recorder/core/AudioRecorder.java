/*
 * Records mono 16-bit PCM from the microphone and encodes it as AAC using three threads.
 * AudioReadThread reads fixed-size chunks from AudioRecord into a ring of FrameBuffers and posts
 * each slot index to a HandlerThread. The handler copies the slot out and frees it, optionally
 * runs the AudioFilter, and stamps a time that leaves out paused time. It then queues the bytes
 * into the encoder. AudioEncodeThread drains the encoder into the EncodeCallback. configure must
 * succeed before startCapture. stop tears down the reader, then the handler, then the drain
 * thread, and only then the codec and AudioRecord.
 */
package com.renvania.media.recorder.core;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.renvania.media.recorder.config.RecordConfig;
import com.renvania.media.recorder.filter.audio.AudioFilter;
import com.renvania.media.recorder.model.FrameBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @描述: 音频采集编码类
 */
@TargetApi(16)
public class AudioRecorder extends RecordEngine {

    //录制
    // 输入来源
    private int audioSource = MediaRecorder.AudioSource.DEFAULT;
    /**
     * Sample rate from RecordConfig, used for AudioRecord and, copied into sampleRate, for the
     * encoder format.
     */
    private int inputSampleRate;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    // pcm格式，非压缩
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 采样率
    private int sampleRate;
    private AudioRecord audioRecord;
    private AudioReadThread readThread;
    // 回调间隔
    private int notifyPeriod;
    // 单次读取的字节数
    private int readSize;


    //编码
    private String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * AAC-LC profile, written into the format by configureEncoder.
     */
    private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private MediaCodec encoder;
    private MediaFormat format;
    private AudioEncodeThread encodeThread;
    /**
     * One channel, matching the mono input config.
     */
    private int channelCount = 1;
    private int bitRate;
    /**
     * Set to readSize in configure: 8820 bytes at 44100 Hz, 9600 bytes at 48000 Hz.
     */
    private int maxInputSize = 8820;

    //接收
    private FrameBuffer[] buffers;
    // 缓冲数量
    private int bufferCount = 5;
    /**
     * Thread on which EncodeHandler filters frames and feeds the encoder; created in startCapture
     * and quit in stop.
     */
    private HandlerThread handlerThread;
    private EncodeHandler handler;

    //过滤
    private AudioFilter filter;

    //暂停
    private long pauseStartMs = 0;
    /**
     * Sum of all completed pauses since startCapture, in ms, subtracted from every frame time.
     */
    private long pausedDurationMs = 0;
    /**
     * While true, the handler still filters each frame but does not queue it to the encoder.
     */
    private boolean paused = false;

    // 当前输入缓冲和输出缓冲
    private FrameBuffer inputBuffer;
    /**
     * Target of filter.process; encoder input comes from here only when process returns true.
     */
    private FrameBuffer outputBuffer;

    /**
     * Serializes configure, startCapture and stop; stop also runs from inside startCapture's
     * failure path, which works because synchronized is reentrant.
     */
    private final Object lock = new Object();
    /**
     * Guards filter between setFilter, acquireFilter/releaseFilter callers and the handler thread;
     * false makes it non-fair.
     */
    private final Lock filterLock = new ReentrantLock(false);

    /**
     * Returns true without releasing anything; teardown happens in stop.
     */
    @Override
    public boolean shutdown() {
        return true;
    }

    /**
     * Builds the AAC format from fields configure has already set and creates the codec by MIME
     * type only; configuring and starting it happens in startCapture. A creation failure returns
     * false, which configure reports as AUDIO_RECORD_FAILED.
     */
    private boolean configureEncoder() {
        format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        Log.d("Recorder", String.format("audio codec format : %s", format.toString()));
        try {
            encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (Exception e) {
            Log.e("Recorder", String.format("can't create audioEncoder : %s", e.getMessage()));
            return false;
        }
        return true;
    }

    @Override
    public int configure(RecordConfig params) {
        inputSampleRate = params.getSampleRate();
        // At 44100 Hz, notifyPeriod is 4410 frames (100 ms) and readSize is 8820 bytes, because
        // each mono 16-bit frame takes 2 bytes, so every read holds 100 ms of audio.
        notifyPeriod = inputSampleRate / 10;
        readSize = 2 * notifyPeriod;
        maxInputSize = readSize;
        sampleRate = inputSampleRate;
        bitRate = params.getAudioBitrate();
        int ret;
        // Each failure after the codec exists calls releaseConfigured so neither the codec nor the
        // AudioRecord stays allocated.
        synchronized (lock) {
            if (!configureEncoder()) {
                return RecorderErrors.AUDIO_RECORD_FAILED;
            }
            // 8820 at 44100 Hz; setFilter passes the same sampleRate / 5 to filter.init.
            int frameSamples = sampleRate / 5;
            buffers = new FrameBuffer[bufferCount];
            for (int i = 0; i < bufferCount; i++) {
                buffers[i] = new FrameBuffer(2, frameSamples);
            }
            // 输入缓冲
            inputBuffer = new FrameBuffer(2, frameSamples);
            // 最终输出给编码器的缓冲
            outputBuffer = new FrameBuffer(2, frameSamples);
            try {
                audioRecord = newAudioRecord();
            } catch (Exception e) {
                e.printStackTrace();
                releaseConfigured();
                return RecorderErrors.AUDIO_CREATE_FAILED;
            }
            // 判断是否已经初始化成功
            if (AudioRecord.STATE_INITIALIZED != audioRecord.getState()) {
                releaseConfigured();
                return RecorderErrors.AUDIO_STATE_INVALID;
            }
            ret = audioRecord.setPositionNotificationPeriod(notifyPeriod);
            if (ret != AudioRecord.SUCCESS) {
                releaseConfigured();
                return RecorderErrors.AUDIO_NOTIFY_FAILED;
            }
        }
        return RecorderErrors.NO_ERROR;
    }

    /**
     * Sizes the record buffer at bufferCount (5) times the platform minimum: if the minimum were
     * 3584 bytes, the buffer would be 17920.
     */
    private AudioRecord newAudioRecord() {
        // 最小缓冲区
        int minSize = AudioRecord.getMinBufferSize(inputSampleRate, channelConfig, audioFormat);
        // 保存指定输入通道，位深度下指定时间的缓冲区大小
        int bufferSize = minSize * bufferCount;
        return new AudioRecord(audioSource, inputSampleRate, channelConfig, audioFormat, bufferSize);
    }

    /**
     * Releases without stop because on these paths the codec has not been started.
     */
    private void releaseConfigured() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public int startOutput(String outputPath) {
        return RecorderErrors.NO_ERROR;
    }

    /**
     * The reader stops first so no new frames are posted. Pending messages are then dropped and
     * the handler thread is quit, so nothing more is queued into the codec. Next the drain thread
     * stops, and only after that is the codec stopped and released, so no thread touches it
     * afterwards.
     */
    @Override
    public int stop() {
        synchronized (lock) {

            if (readThread != null) {
                // requestStop only clears a flag; the join may wait for one blocking read, about
                // 100 ms of audio, to return.
                readThread.requestStop();
                try {
                    readThread.join();
                } catch (InterruptedException e) {
                    Log.e("Recorder", String.format("audio stream stop error : %s", e.getMessage()));
                }
            }

            if (handler != null) {
                // Passing null removes every queued frame message and callback.
                handler.removeCallbacksAndMessages(null);
            }
            if (handlerThread != null) {
                handlerThread.quit();
                try {
                    handlerThread.join();
                } catch (InterruptedException e) {
                    Log.e("Recorder", String.format("audio stream stop error : %s", e.getMessage()));
                }
            }
            if (encodeThread != null) {
                encodeThread.requestStop();
                try {
                    encodeThread.join();
                } catch (InterruptedException e) {
                    Log.e("Recorder", String.format("audio stream stop error : %s", e.getMessage()));
                }
            }

            // encoder.stop throws if the codec was never started, e.g. when startCapture failed
            // before encoder.start; the error is logged and the field is cleared anyway.
            if (encoder != null) {
                try {
                    encoder.stop();
                    encoder.release();
                } catch (Exception e) {
                    Log.e("Recorder", String.format("audio stream stop error : %s", e.getMessage()));
                }
            }
            encoder = null;
            readThread = null;
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }

            return RecorderErrors.NO_ERROR;
        }
    }

    /**
     * Resets pause state and marks every ring slot free. It recreates the codec and AudioRecord
     * when an earlier stop released them, so capture can restart without another configure.
     * configure must have run once, because buffers and format come from it. The handler starts
     * before the reader so the first enqueue has a handler to post to.
     */
    @Override
    public int startCapture(EncodeCallback encodeCallback) {
        synchronized (lock) {
            pauseStartMs = 0L;
            pausedDurationMs = 0L;
            paused = false;
            try {
                for (FrameBuffer buffer : buffers) {
                    buffer.ready = true;
                }
                if (encoder == null) {
                    encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
                }
                if (audioRecord == null) {
                    audioRecord = newAudioRecord();
                    audioRecord.setPositionNotificationPeriod(notifyPeriod);
                }
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                //创建 handler 子线程
                handlerThread = new HandlerThread("AudioFilterHandlerThread");
                handlerThread.start();
                handler = new EncodeHandler(handlerThread.getLooper());
                encodeThread = new AudioEncodeThread("AudioEncodeThread", encoder, encodeCallback);
                // 启动编码线程
                encodeThread.start();
                // 开始取样
                audioRecord.startRecording();
                // 开始读取
                readThread = new AudioReadThread();
                readThread.start();
            } catch (Exception e) {
                Log.e("Recorder", String.format("audio stream start error : %s", e.getMessage()));
                // The AudioRecord is released here, then stop, under the same lock, tears down
                // whatever threads and codec were already started.
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                stop();
                return RecorderErrors.AUDIO_START_FAILED;
            }
        }
        return RecorderErrors.NO_ERROR;
    }

    /**
     * 获取过滤器并加锁，用完后需调用 releaseFilter
     */
    public AudioFilter acquireFilter() {
        filterLock.lock();
        return filter;
    }

    public MediaCodec getEncoder() {
        return encoder;
    }

    public void pause() {
        // Uptime in ms; SystemClock.uptimeMillis does not advance during deep sleep.
        pauseStartMs = SystemClock.uptimeMillis();
        paused = true;
    }

    public void releaseFilter() {
        filterLock.unlock();
    }

    public void resume() {
        // Example: pause at 10,000 ms and resume at 13,500 ms adds 3500 to pausedDurationMs.
        pausedDurationMs += (SystemClock.uptimeMillis() - pauseStartMs);
        pauseStartMs = 0L;
        paused = false;
    }

    /**
     * 提供给外部设置过滤器
     */
    public void setFilter(AudioFilter audioFilter) {
        // The swap happens under filterLock, so the handler never sees a filter that is released
        // but still set; passing null removes filtering.
        filterLock.lock();
        if (this.filter != null) {
            this.filter.release();
        }
        this.filter = audioFilter;
        if (this.filter != null) {
            this.filter.init(sampleRate / 5);
        }
        filterLock.unlock();
    }

    /**
     * 音频读取线程
     */
    class AudioReadThread extends Thread {

        /**
         * volatile because requestStop is called from the thread running stop.
         */
        private volatile boolean running = true;
        private byte[] buffer;
        /**
         * Index of the last slot filled; it starts at 0, so slots fill in the order 1, 2, 3, 4, 0,
         * 1, ...
         */
        private int writeIndex;

        AudioReadThread() {
            running = true;
        }

        public void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            // Allocated once and reused; enqueue copies out of it before the next read overwrites
            // it.
            buffer = new byte[readSize];
            while (running) {
                int count = audioRecord.read(buffer, 0, buffer.length);
                //停止时不应该存入数据
                if (!running) {
                    break;
                }
                // AudioRecord.read returns negative error codes or 0 when nothing was read; only
                // positive counts are enqueued.
                if (count > 0) {
                    enqueue(buffer);
                }
            }
        }

        /**
         * With five slots, writeIndex 4 gives target (4 + 1) % 5 = 0. If the handler has not yet
         * freed that slot, the chunk is dropped and writeIndex stays put, so the next chunk tries
         * the same slot.
         */
        private void enqueue(byte[] source) {
            int targetIndex = (writeIndex + 1) % buffers.length;
            // 如果目标Buffer已经被消费，则使用它
            if (buffers[targetIndex].ready) {
                System.arraycopy(source, 0, buffers[targetIndex].data, 0, readSize);
                buffers[targetIndex].ready = false;
                writeIndex = targetIndex;
                //利用 handler 交给子线程去处理
                handler.sendMessage(handler.obtainMessage(EncodeHandler.MSG_ENCODE_FRAME, targetIndex, 0));
            } else {
                Log.d("Recorder", String.format("queueAudio, abandon, targetIndex : %d", targetIndex));
            }
        }
    }

    /**
     * Runs on handlerThread, one message per captured chunk, so frames are filtered and queued in
     * capture order.
     */
    private class EncodeHandler extends Handler {

        static final int MSG_ENCODE_FRAME = 1;
        /**
         * Longest wait for filterLock per frame, in ms.
         */
        static final int LOCK_TIMEOUT_MS = 3;

        EncodeHandler(Looper looper) {
            super(looper);
        }

        /**
         * Returns true only while holding the lock with a non-null filter. With no filter it
         * unlocks at once, and on interrupt it returns false without the lock.
         */
        private boolean tryAcquireFilter() {
            try {
                if (filterLock.tryLock(LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    if (filter != null) {
                        return true;
                    }
                    releaseFilter();
                }
            } catch (InterruptedException e) {

            }
            return false;
        }

        /**
         * Called only after tryAcquireFilter returned true, so this thread is the lock's owner.
         */
        private void releaseFilter() {
            filterLock.unlock();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENCODE_FRAME:
                    int readIndex = msg.arg1;
                    // Example: 2000 ms paused in total and uptime 50,000 ms give pts 48,000;
                    // during a later pause that began at 47,000, pts holds at 45,000.
                    long pts = SystemClock.uptimeMillis();
                    if (pausedDurationMs != 0) {
                        // 扣除累计的暂停时长，暂停中则以暂停开始的时间为准
                        if (pauseStartMs != 0) {
                            pts = pauseStartMs;
                        }
                        pts -= pausedDurationMs;
                    }
                    // 从readIndex的音频读取到输入缓冲
                    System.arraycopy(buffers[readIndex].data, 0, inputBuffer.data, 0, inputBuffer.data.length);
                    // 告诉readIndex所在序号的缓冲，用完了
                    buffers[readIndex].ready = true;
                    // 过滤编码
                    boolean filtered = false;
                    if (tryAcquireFilter()) {
                        // 过滤器
                        filtered = filter.process(inputBuffer.data, outputBuffer.data, pts);
                        releaseFilter();
                    }

                    // Placed after filtering so the filter still sees every chunk during a pause.
                    if (paused) {
                        return;
                    }

                    int inputBufferIndex = -1;
                    try {
                        // 获取编码器上可用的输入缓冲区队列
                        inputBufferIndex = encoder.dequeueInputBuffer(-1);
                    } catch (Exception e) {
                        Log.e("Recorder", "audio encoder dequeue input buffer error !");
                    }
                    if (inputBufferIndex >= 0) {
                        // 获取具体的缓冲
                        ByteBuffer inputBufferData = encoder.getInputBuffers()[inputBufferIndex];
                        if (inputBufferData == null) {
                            return;
                        }
                        ((Buffer) inputBufferData).position(0);
                        // 将音频数据复制到输入缓冲
                        inputBufferData.put(filtered ? outputBuffer.data : inputBuffer.data, 0, inputBuffer.data.length);
                        // 提交输入缓冲区
                        encoder.queueInputBuffer(inputBufferIndex, 0, inputBuffer.data.length, pts * 1000L, 0);
                    } else {
                        Log.d("Recorder", "audio encoder dequeue input buffer < 0");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
