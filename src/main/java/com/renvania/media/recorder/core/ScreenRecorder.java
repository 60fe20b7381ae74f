/*
 * Runs one screen recording. On Lollipop and later, a SurfaceEncoder for video and an optional
 * AudioRecorder feed a shared EncodeCallback that writes to a MediaMuxer; older releases use
 * NativeRecorder instead. A state field guarded by lock enforces the order: prepare or
 * prepareLegacy from IDLE, then startOutput, then stopMuxer. release can be called in any state.
 * The muxer starts only once every expected track is registered, and samples that arrive earlier
 * are dropped. Stopping the muxer and encoders runs on an RxJava io thread, and the outcome
 * reaches RecorderListener as onFinished or onFailed.
 */
package com.renvania.media.recorder.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renvania.media.recorder.config.RecordConfig;
import com.renvania.media.recorder.filter.audio.AudioFilter;
import com.renvania.media.recorder.render.gl.GlFilter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * <pre>
 *     description: 屏幕录制类
 * </pre>
 */
public class ScreenRecorder {

    /**
     * prepare moves IDLE to PREPARED, startOutput to RECORDING, stopMuxer to STOPPING, and release
     * to RELEASED. Nothing returns to IDLE, so on Lollipop and later an instance records once.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_STOPPING = 3;
    public static final int STATE_RELEASED = 4;

    private SurfaceEncoder videoRecorder;
    private AudioRecorder audioRecorder;
    private NativeRecorder legacyRecorder;
    private RecorderListener listener;
    private MediaMuxer muxer;
    private EncodeCallback callback;
    /**
     * Indices from addTrack; -1 means not yet added. Both reset on each startOutput and after the
     * muxer stops.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Set once every track is added; gates sample writes and pause/resume.
     */
    private boolean muxerStarted = false;
    /**
     * Last written time per track in µs; -1 lets the first sample through at any time of 0 or
     * more.
     */
    private long lastVideoPtsUs = -1L;
    private long lastAudioPtsUs = -1L;
    private String outputPath;
    /**
     * Handle of the background stop, disposed by release.
     */
    private Disposable disposable;

    private final Object lock = new Object();
    private int state = STATE_IDLE;

    public int getState() {
        return this.state;
    }

    /**
     * Used on start failures, where the muxer was never started and only needs release.
     */
    private void releaseMuxerQuietly() {
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                Log.e("Recorder", String.format("media muxer release error : %s", e.getMessage()));
            }
            muxer = null;
        }
    }

    /**
     * Only forwards onOrientationChange to the legacy recorder, if there is one.
     */
    public void pauseLegacyRecorder() {
        synchronized (lock) {
            if (legacyRecorder != null) {
                legacyRecorder.onOrientationChange();
            }
        }
    }

    /**
     * Has no effect until the muxer has started, i.e. before every track's format has arrived.
     */
    public void pauseRecording() {
        if (muxerStarted && videoRecorder != null) {
            videoRecorder.pause();
        }
        if (muxerStarted && audioRecorder != null) {
            audioRecorder.pause();
        }
    }

    /**
     * Forwards only to the video encoder's releaseFilter.
     */
    public void pauseVideo() {
        if (videoRecorder != null) {
            videoRecorder.releaseFilter();
        }
    }

    /**
     * Must follow getAudioFilter on the same thread, since AudioRecorder unlocks the ReentrantLock
     * that acquireFilter took.
     */
    public void releaseAudioFilter() {
        if (audioRecorder != null) {
            audioRecorder.releaseFilter();
        }
    }

    /**
     * Disposes any earlier background stop, then starts one if still recording. The new task holds
     * its own encoder references, so clearing the fields below does not stop it from stopping
     * them.
     */
    public void release() {
        synchronized (lock) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            if (state == STATE_RECORDING) {
                stopMuxer();
            }
            if (legacyRecorder != null) {
                legacyRecorder.shutdown();
            }
            videoRecorder = null;
            audioRecorder = null;
            legacyRecorder = null;
            state = STATE_RELEASED;
        }
    }

    public void resumeRecording() {
        if (muxerStarted && videoRecorder != null) {
            videoRecorder.resume();
        }
        if (muxerStarted && audioRecorder != null) {
            audioRecorder.resume();
        }
    }

    /**
     * Allowed only in RECORDING; otherwise onFailed gets CLIENT_ERROR_CODE. If the muxer never
     * started, the encoders stop right away on this thread and MIXER_ERROR_A is reported;
     * otherwise the stop moves to an io thread. Either way the state becomes STOPPING before the
     * stop finishes.
     */
    public void stopMuxer() {
        synchronized (lock) {
            if (state != STATE_RECORDING) {
                if (listener != null) {
                    listener.onFailed(RecorderErrors.CLIENT_ERROR_CODE);
                }
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (muxer == null || !muxerStarted) {
                    if (videoRecorder != null) {
                        videoRecorder.stop();
                        videoRecorder = null;
                    }
                    if (audioRecorder != null) {
                        audioRecorder.stop();
                        audioRecorder = null;
                    }
                    releaseMuxerQuietly();
                    if (listener != null) {
                        listener.onFailed(RecorderErrors.MIXER_ERROR_A);
                    }
                } else {
                    // Captured so the background task stops these exact encoders even if the
                    // fields change before it runs.
                    final SurfaceEncoder stoppingVideo = videoRecorder;
                    final AudioRecorder stoppingAudio = audioRecorder;
                    // 在后台线程停止并释放混合器
                    disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                            // Cleared first so samples still coming from the encoder threads stop
                            // being written before muxer.stop.
                            muxerStarted = false;
                            int errorCode = 0;
                            try {
                                // If both stop and release throw, errorCode ends as MIXER_ERROR_C,
                                // since the release failure overwrites B.
                                muxer.stop();
                            } catch (Exception e) {
                                Log.e("Recorder", String.format("media muxer stop error : %s", e.getMessage()));
                                errorCode = RecorderErrors.MIXER_ERROR_B;
                            }
                            try {
                                muxer.release();
                            } catch (Exception e) {
                                Log.e("Recorder", String.format("media muxer release error : %s", e.getMessage()));
                                errorCode = RecorderErrors.MIXER_ERROR_C;
                            }
                            muxer = null;
                            videoTrack = -1;
                            audioTrack = -1;
                            lastVideoPtsUs = -1L;
                            lastAudioPtsUs = -1L;

                            // The encoders are stopped only after the muxer has closed the file.
                            if (stoppingVideo != null) {
                                stoppingVideo.stop();
                                videoRecorder = null;
                            }
                            if (stoppingAudio != null) {
                                stoppingAudio.stop();
                                audioRecorder = null;
                            }
                            observableEmitter.onNext(errorCode);
                            observableEmitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer errorCode) throws Exception {
                                    // Runs on an io thread, not the caller's thread; 0 means
                                    // success.
                                    if (listener != null) {
                                        if (errorCode == 0) {
                                            listener.onFinished(outputPath);
                                        } else {
                                            listener.onFailed(errorCode);
                                        }
                                    }
                                }
                            });
                }
            }
            // The legacy recorder is stopped on both SDK paths.
            if (legacyRecorder != null) {
                legacyRecorder.stop();
            }
            state = STATE_STOPPING;
        }
    }

    /**
     * Returns null without locking when there is no audio recorder. With one, the lock is held
     * even if the returned filter is null, so releaseAudioFilter is still required.
     */
    public AudioFilter getAudioFilter() {
        if (audioRecorder != null) {
            return audioRecorder.acquireFilter();
        } else {
            return null;
        }
    }

    public GlFilter getVideoFilter() {
        if (videoRecorder != null) {
            return videoRecorder.acquireFilter();
        } else {
            return null;
        }
    }

    /**
     * Has no effect before prepare has created the audio recorder.
     */
    public void setAudioFilter(AudioFilter audioFilter) {
        if (audioRecorder != null) {
            audioRecorder.setFilter(audioFilter);
        }
    }

    public void setListener(RecorderListener recorderListener) {
        listener = recorderListener;
    }

    /**
     * On a configure error the code is returned and the state stays IDLE, so prepare can be called
     * again.
     */
    public int prepare(RecordConfig recorderParams, MediaProjection mediaProjection) {
        synchronized (lock) {
            if (state != STATE_IDLE) {
                return RecorderErrors.CLIENT_ERROR_CODE;
            }
            videoRecorder = new SurfaceEncoder(mediaProjection);
            int videoErrorCode = videoRecorder.configure(recorderParams);
            if (videoErrorCode != 0) {
                return videoErrorCode;
            } else {
                if (recorderParams.isRecordAudio()) {
                    // 开启录音
                    audioRecorder = new AudioRecorder();
                    int audioErrorCode = audioRecorder.configure(recorderParams);
                    if (audioErrorCode != 0) {
                        return audioErrorCode;
                    }
                }
                // 混合编码回调，音频和视频同步在一起
                callback = new EncodeCallback() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void onFormatChanged(MediaFormat mediaFormat, boolean isVideoTrack) {
                        if (muxer != null) {
                            try {
                                if (isVideoTrack) {
                                    videoTrack = muxer.addTrack(mediaFormat);
                                } else {
                                    audioTrack = muxer.addTrack(mediaFormat);
                                }
                                // Example: audio's format arrives first, so audioTrack is 0 and
                                // videoTrack -1, and nothing happens; when video's arrives,
                                // videoTrack is 1 and the muxer starts. Without an audio recorder,
                                // video alone starts it.
                                if (
                                        // 音视频都正确的话
                                        audioTrack != -1 && videoTrack != -1
                                                || (audioRecorder == null && videoTrack != -1)
                                ) {
                                    // 开始混合
                                    muxer.start();
                                    muxerStarted = true;
                                    if (listener != null) {
                                        listener.onStarted();
                                    }
                                }
                            } catch (Exception e) {
                                // If addTrack or start throws here, muxerStarted stays false:
                                // samples keep being dropped, and a later stopMuxer takes the
                                // branch that reports MIXER_ERROR_A.
                                Log.e("Recorder", String.format("media muxer start error : %s", e.getMessage()));
                                if (listener != null) {
                                    listener.onError(RecorderErrors.MIXER_ERROR_A);
                                }
                            }
                        }
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void onSample(ByteBuffer encodedBuffer, MediaCodec.BufferInfo bufferInfo, boolean isVideoTrack) {
                        // Samples that arrive before muxer.start, including those between the
                        // first and second track formats, are dropped.
                        if (muxerStarted && muxer != null) {
                            if (isVideoTrack) {
                                // 如果当前帧时间戳小于上一帧的时间戳就丢弃
                                if (bufferInfo.presentationTimeUs >= lastVideoPtsUs) {
                                    lastVideoPtsUs = bufferInfo.presentationTimeUs;
                                    try {
                                        muxer.writeSampleData(videoTrack, encodedBuffer, bufferInfo);
                                    } catch (Exception e) {
                                        Log.e("Recorder", String.format("media muxer write video sample data error : %s", e.getMessage()));
                                    }
                                }
                            } else {
                                if (bufferInfo.presentationTimeUs >= lastAudioPtsUs) {
                                    lastAudioPtsUs = bufferInfo.presentationTimeUs;
                                    try {
                                        // 写入音频
                                        muxer.writeSampleData(audioTrack, encodedBuffer, bufferInfo);
                                    } catch (Exception e) {
                                        Log.e("Recorder", String.format("media muxer write audio sample data error : %s", e.getMessage()));
                                    }
                                }
                            }
                        }
                    }
                };
                state = STATE_PREPARED;
                return RecorderErrors.NO_ERROR;
            }
        }
    }

    /**
     * Routes NativeRecorder outcomes to onFailed and onFinished; onFinished carries the outputPath
     * stored by startOutput.
     */
    public int prepareLegacy(RecordConfig recorderParams) {
        synchronized (lock) {
            if (state != STATE_IDLE) {
                return RecorderErrors.CLIENT_ERROR_CODE;
            }
            legacyRecorder = new NativeRecorder(new NativeRecorder.Callback2() {
                @Override
                public void onError(int errorCode) {
                    if (listener != null) {
                        listener.onFailed(errorCode);
                    }
                }

                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onFinished(outputPath);
                    }
                }
            });
            int legacyErrorCode = legacyRecorder.configure(recorderParams);
            if (legacyErrorCode != 0) {
                return legacyErrorCode;
            } else {
                state = STATE_PREPARED;
                return RecorderErrors.NO_ERROR;
            }
        }
    }

    public void setVideoFilter(GlFilter videoFilter) {
        if (videoRecorder != null) {
            videoRecorder.setFilter(videoFilter);
        }
    }

    /**
     * Reports every problem through onError instead of a return value. On Lollipop and later it
     * starts video before audio, and an audio start failure also stops the video encoder.
     */
    public void startOutput(String outputPath) {
        synchronized (lock) {
            // Starting is allowed only from PREPARED, or from STOPPING on the legacy path.
            if (state == STATE_IDLE || state == STATE_RELEASED || state == STATE_RECORDING
                    || (state == STATE_STOPPING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                if (listener != null) {
                    listener.onError(RecorderErrors.CLIENT_ERROR_CODE);
                }
                return;
            }
            if (TextUtils.isEmpty(outputPath)) {
                if (listener != null) {
                    listener.onError(RecorderErrors.INVALID_OUTPUT_PATH);
                }
                return;
            }
            this.outputPath = outputPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Format 0 is MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4.
                    muxer = new MediaMuxer(outputPath, 0);
                    videoTrack = -1;
                    audioTrack = -1;
                    lastVideoPtsUs = -1;
                    lastAudioPtsUs = -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(RecorderErrors.MUXER_CREATE_FAILED);
                    }
                    return;
                }
                int videoStartCode = videoRecorder.startCapture(callback);
                if (videoStartCode != 0) {
                    releaseMuxerQuietly();
                    if (listener != null) {
                        listener.onError(videoStartCode);
                    }
                    return;
                }
                if (audioRecorder != null) {
                    int audioStartCode = audioRecorder.startCapture(callback);
                    if (audioStartCode != 0) {
                        videoRecorder.stop();
                        releaseMuxerQuietly();
                        if (listener != null) {
                            listener.onError(audioStartCode);
                        }
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // onStarted comes right after a successful start here, whereas the muxer path
                // waits until every track is registered.
                int resultCode = legacyRecorder.startOutput(outputPath);
                if (listener != null) {
                    if (resultCode != 0) {
                        listener.onError(resultCode);
                    } else {
                        listener.onStarted();
                    }
                }
            } else if (listener != null) {
                listener.onError(RecorderErrors.SCREEN_NOT_SUPPORTED);
            }
            // Reached after the legacy branches whether they reported onError or onStarted, since
            // neither returns early; the Lollipop failures above all return before this.
            state = STATE_RECORDING;
        }
    }


    /**
     * onError reports startOutput and muxer-start problems, onFailed reports stopMuxer and legacy
     * recorder failures, onFinished gives the output path, and onStarted fires when recording
     * begins.
     */
    public interface RecorderListener {
        void onError(int errorCode);

        void onFinished(String outputPath);

        void onStarted();

        void onFailed(int errorCode);
    }

}
