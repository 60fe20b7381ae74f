/*
 * Records the screen by mirroring a MediaProjection into a virtual display whose frames land in a
 * SurfaceTexture, then redraws them with OpenGL onto an H.264 encoder's input surface. A
 * HandlerThread runs RenderHandler, which latches each new frame into an input framebuffer. On a
 * fixed timer it passes that frame through the current GlFilter, or a plain copy, into an output
 * framebuffer and swaps it onto the encoder with a timestamp that excludes paused time.
 * OutputDrainThread carries the encoded samples to the caller's EncodeCallback. Calls go
 * configure, startCapture, then stop; frameLock guards that lifecycle, encoderLock the encode
 * timer, and filterLock the filter swap.
 */
package com.renvania.media.recorder.core;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.renvania.media.recorder.config.RecordConfig;
import com.renvania.media.recorder.render.gl.GlFilter;
import com.renvania.media.recorder.egl.ProgramHolder;
import com.renvania.media.recorder.render.gl.util.GlUtil;
import com.renvania.media.recorder.model.Size;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 屏幕录制的编码器
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SurfaceEncoder extends RecordEngine {
    /**
     * Filter requested by setFilter; the GL thread adopts it as currentFilter at its next encoded
     * frame and reads it only while holding filterLock.
     */
    private GlFilter filter = null;
    private MediaCodec encoder;
    /**
     * Kept after configure so startCapture can configure the codec from it, or recreate the codec
     * and then configure it.
     */
    private MediaFormat format;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private SurfaceTexture surfaceTexture;
    /**
     * Texture name given to the SurfaceTexture and bound as the external OES texture when a new
     * frame is copied into the input framebuffer.
     */
    private final int textureId = 0xA;
    /**
     * Handler on glThread; every GL call happens inside its handleMessage.
     */
    private RenderHandler renderHandler;
    private HandlerThread glThread;
    /**
     * Drains encoded output to the EncodeCallback; stop stops and joins it before stopping the
     * codec.
     */
    private OutputDrainThread encodeThread;
    /**
     * Non-fair lock shared by setFilter and acquireFilter callers and the GL thread, which waits
     * at most 3 ms for it when drawing a frame.
     */
    private Lock filterLock = null;
    /**
     * Guards configure, startCapture and stop, the running flag as seen by onFrameAvailable, and
     * the getFps and getBitrate reads.
     */
    private final Object frameLock;
    // 对应的屏幕属性
    private int width;
    private int height;
    // 视频属性
    private int bitrate;
    private int frameRate;
    private int iFrameInterval;
    /**
     * Delay between MSG_ENCODE runs, computed as 1000 / frameRate with integer division: 30 fps
     * gives 33 ms, which is about 30.3 encode ticks a second.
     */
    private int frameIntervalMs;
    // 这里暂停的时间，需要从录制的时间片段列表中，减去这段时间
    private long pauseStartTime = 0;
    /**
     * Total length in ms of all finished pauses; once it is non-zero it is subtracted from every
     * frame timestamp, so the output shows no gap.
     */
    private long pausedDuration = 0;
    private boolean paused = false;
    /**
     * Held by the GL thread around the running check and the re-post of MSG_ENCODE, and by stop
     * while removing MSG_ENCODE, so no encode tick can be re-posted after stop has cleared the
     * queue.
     */
    private final Object encoderLock;
    /**
     * Set by a successful startCapture and cleared by stop; onFrameAvailable and MSG_ENCODE do
     * nothing while it is false.
     */
    private boolean running;


    public SurfaceEncoder(MediaProjection projection) {
        this.filterLock = new ReentrantLock(false);
        this.projection = projection;
        this.frameLock = new Object();
        this.encoderLock = new Object();
        this.running = false;
    }

    /**
     * 创建编码器
     * @return 是否创建成功
     */
    private boolean createEncoder() {
        // 编码器的部分参数
        format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);

        // Surface格式
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 比特率
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // 帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // 关键帧间隔
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        // 单帧作为数据包需要的最大数据长度
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

        Log.d("Recorder", String.format("video codec format : %s", format.toString()));

        try {
            // Only creates the codec by MIME type; startCapture configures it with this format. A
            // failure is logged and returns false, which configure turns into -256.
            encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            return true;
        } catch (Exception e) {
            Log.e("Recorder", String.format("can`t create videoEncoder : %s", e.getMessage()));
            return false;
        }
    }

    @Override
    public int configure(RecordConfig config) {
        this.width = config.getResolution().getWidth();
        this.height = config.getResolution().getHeight();
        this.bitrate = config.getBitrate();
        this.frameRate = config.getFrameRate();
        this.iFrameInterval = config.getChannels();

        synchronized (frameLock) {
            // A frameRate of 0 throws ArithmeticException here, before any codec is created.
            this.frameIntervalMs = 1000 / frameRate;
            if (!createEncoder()){
                return -256;
            }
        }
        return 0;
    }

    @Override
    public int startOutput(String output) {
        return 0;
    }

    @Override
    public int stop() {

        // Order matters here. running goes false first so no new frame or encode tick is
        // scheduled. The drain thread is joined before the codec it reads from is stopped. GL
        // cleanup is queued to the GL thread, whose context owns those objects.
        synchronized (frameLock) {
            running = false;

            if (encodeThread != null) {
                encodeThread.stopDraining();
                try {
                    encodeThread.join();
                } catch (InterruptedException e) {
                    Log.e("Recorder", String.format("video stream stop error : %s", e.getMessage()));
                }
            }

            if (renderHandler != null) {
                synchronized (encoderLock) {
                    // Drops the pending delayed encode tick; since running is already false, any
                    // tick that still runs returns at once.
                    renderHandler.removeMessages(RenderHandler.MSG_ENCODE);
                }
                // MSG_STOP releases the filter, the GL objects and the encoder input surface on
                // the GL thread.
                renderHandler.sendEmptyMessage(RenderHandler.MSG_STOP);
            }

            if (encoder != null) {
                try {
                    encoder.stop();
                    encoder.release();
                } catch (Exception e) {
                    Log.e("Recorder", String.format("video stream stop error : %s", e.getMessage()));
                }
            }

            if (glThread != null) {
                // quitSafely still handles messages that are already due, so the MSG_STOP queued
                // above runs before the looper ends, and join waits for that.
                glThread.quitSafely();
                try {
                    glThread.join();
                } catch (InterruptedException e) {
                    Log.e("Recorder", String.format("video stream stop error : %s", e.getMessage()));
                }
            }

            // Clearing encoder lets a later startCapture recreate it from the saved format without
            // calling configure again.
            encodeThread = null;
            encoder = null;

            if (surfaceTexture != null) {
                surfaceTexture.release();
            }

            if (virtualDisplay != null) {
                // The surface is fetched before the display is released and is released only after
                // the display no longer draws into it.
                Surface displaySurface = virtualDisplay.getSurface();
                virtualDisplay.release();
                if (displaySurface != null) {
                    displaySurface.release();
                }
            }
        }

        return 0;
    }

    @Override
    public boolean shutdown() {
        return true;
    }

    @Override
    public int startCapture(EncodeCallback callback) {
        synchronized (frameLock) {
            // Pause bookkeeping restarts for each capture so timestamps from an earlier session
            // carry no offset into this one.
            pauseStartTime = 0;
            pausedDuration = 0;
            paused = false;

            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setDefaultBufferSize(width, height);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (frameLock) {
                        // Frames that arrive before the GL thread exists, after it has quit, or
                        // while not running are dropped; frameLock makes this check wait until a
                        // running startCapture or stop has finished.
                        if (renderHandler != null && glThread.isAlive() && running) {
                            renderHandler.requestFrame();
                        }
                    }
                }
            });

            Surface surface = new Surface(surfaceTexture);

            // 创建虚拟屏幕显示
            try {
                // Failure to create the virtual display returns -257 before the codec is touched.
                virtualDisplay = projection.createVirtualDisplay("ScreenCapture-display", width, height, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            } catch (Exception e) {
                Log.e("Recorder", String.format("can not create virtual display : %s", e.getMessage()));
                return -257;
            }

            // 启动编码线程
            try {
                if (encoder == null) {
                    encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
                }
                // MediaCodec needs configure, then createInputSurface, then start; the input
                // surface becomes the EGL window surface that RenderHandler draws into.
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                glThread = new HandlerThread("GLHandlerThread");
                glThread.start();
                renderHandler = new RenderHandler(glThread.getLooper(), encoder.createInputSurface());

                encoder.start();

                // MSG_START is queued first so initPrograms runs on the GL thread before the first
                // encode tick. MSG_FRAME may still jump ahead because it is sent to the front of
                // the queue; drawExternalTexture returns early while programs is null.
                renderHandler.sendEmptyMessage(RenderHandler.MSG_START);
                encodeThread = new OutputDrainThread("ScreenEncodeThread", encoder, callback);
                encodeThread.start();

                // Set once the codec, GL thread and drain thread all exist, and before the first
                // MSG_ENCODE is sent, so the encode loop sees it.
                running = true;

                // Removes any stale tick so only one MSG_ENCODE chain runs; that chain re-posts
                // itself every frameIntervalMs.
                renderHandler.removeMessages(RenderHandler.MSG_ENCODE);
                renderHandler.sendMessage(renderHandler.obtainMessage(RenderHandler.MSG_ENCODE));
            } catch (Exception e) {
                Log.e("Recorder", String.format("video stream start error : %s", e.getMessage()));
                // A failure while configuring or starting the codec, or while starting either
                // thread, returns -259.
                return -259;
            }
            return 0;
        }
    }

    /**
     * 渲染当前屏幕分辨率
     */
    private class RenderHandler extends Handler {

        static final int MSG_START = 1;

        static final int MSG_STOP = 2;

        static final int MSG_FRAME = 3;

        static final int MSG_DRAW = 3;

        static final int MSG_ENCODE = 4;

        /**
         * MSG_BITRATE carries the new bitrate, in bits per second, in arg1.
         */
        static final int MSG_BITRATE = 5;

        private Surface encoderSurface;

        /**
         * Framebuffer and texture that receive each latched screen frame; they are the input of
         * the filter pass.
         */
        private int inputFbo;
        private int inputTexture;
        /**
         * Framebuffer and texture written by the filter pass and drawn onto the encoder surface by
         * drawAndSwap.
         */
        private int outputFbo;
        private int outputTexture;

        private FloatBuffer vertexCoords;
        private FloatBuffer texCoords;
        private FloatBuffer texCoordsFlipped;
        private FloatBuffer texCoordsMirror;
        private ShortBuffer drawIndices;

        private ProgramHolder programs;
        /**
         * Number of onFrameAvailable calls not yet latched; guarded by lock because requestFrame
         * runs off the GL thread.
         */
        private int pendingFrames = 0;
        /**
         * Filter initialized in this GL context; it differs from filter only until the next
         * renderFrame that obtains filterLock.
         */
        private GlFilter currentFilter = null;
        /**
         * Set once any frame has been latched and stays true until MSG_STOP, so MSG_ENCODE keeps
         * re-encoding the last frame at the fixed rate even when the screen does not change.
         */
        private boolean frameReady = false;


        private final Object lock;

        private FpsCounter fpsCounter;

        /**
         * Only stores the surface and builds the vertex and coordinate buffers; EGL and GL setup
         * wait for MSG_START on the looper thread.
         */
        public RenderHandler(Looper looper, Surface surface) {
            super(looper);

            this.encoderSurface = surface;
            this.lock = new Object();

            this.fpsCounter = new FpsCounter();
            this.initBuffers();
        }

        private void initPrograms() {
            programs = new ProgramHolder();

            // Creates an unshared EGL context on the encoder input surface; this must happen on
            // the GL thread, so it runs from MSG_START.
            GlUtil.initEgl(programs, EGL14.EGL_NO_CONTEXT, encoderSurface);
            GlUtil.checkGlError(programs);

            int[] outFbo = new int[1];
            int[] outTexture = new int[1];
            // Both framebuffers are width by height and share the out arrays. The first pair is
            // copied into inputFbo and inputTexture before the second call overwrites the arrays,
            // and those second values become outputFbo and outputTexture at the end.
            GlUtil.createFramebuffer(outFbo, outTexture, width, height);
            inputFbo = outFbo[0];
            inputTexture = outTexture[0];

            GlUtil.createFramebuffer(outFbo, outTexture, width, height);
            GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            programs.externalProgram = GlUtil.createExternalProgram();
            GLES20.glUseProgram(programs.externalProgram);
            programs.externalTextureLoc = GLES20.glGetUniformLocation(programs.externalProgram, "uTexture");
            programs.externalPositionLoc = GLES20.glGetAttribLocation(programs.externalProgram, "aPosition");
            programs.externalTexCoordLoc = GLES20.glGetAttribLocation(programs.externalProgram, "aTextureCoord");

            programs.filterInputProgram = GlUtil.createFilterInputProgram();
            GLES20.glUseProgram(programs.filterInputProgram);
            programs.filterInputTextureLoc = GLES20.glGetUniformLocation(programs.filterInputProgram, "uTexture");
            programs.filterInputPositionLoc = GLES20.glGetAttribLocation(programs.filterInputProgram, "aPosition");
            programs.filterInputTexCoordLoc = GLES20.glGetAttribLocation(programs.filterInputProgram, "aTextureCoord");

            programs.outputProgram = GlUtil.createOutputProgram();
            GLES20.glUseProgram(programs.outputProgram);
            programs.outputTextureLoc = GLES20.glGetUniformLocation(programs.outputProgram, "uTexture");
            programs.outputPositionLoc = GLES20.glGetAttribLocation(programs.outputProgram, "aPosition");
            programs.outputTexCoordLoc = GLES20.glGetAttribLocation(programs.outputProgram, "aTextureCoord");

            outputFbo = outFbo[0];
            outputTexture = outTexture[0];
        }

        private void initBuffers() {
            this.vertexCoords = GlUtil.createVertexBuffer();
            this.texCoords = GlUtil.createTexCoordBuffer();
            this.texCoordsFlipped = GlUtil.createTexCoordBuffer();
            this.texCoordsMirror = GlUtil.createTexCoordBuffer();
            this.drawIndices = GlUtil.createIndexBuffer();
        }

        /**
         * 检查滤镜是否可用 如果滤镜不可用 返回false
         * @return 如果滤镜可用 将返回true 需要在使用结束后解除锁
         */
        private boolean tryAcquireFilter() {
            try {
                // Waits at most 3 ms, so while a caller holds the lock through acquireFilter the
                // frame is drawn unfiltered. On true the lock stays held until unlockFilter.
                if (filterLock.tryLock(3, TimeUnit.MILLISECONDS)) {
                    if (filter != null) {
                        return true;
                    } else {
                        // No filter is set, so the lock is given back and the caller draws a plain
                        // copy.
                        filterLock.unlock();
                    }
                }
            } catch (InterruptedException e) {

            }
            return false;
        }

        private void releaseGl() {
            // Deletes the programs and the output framebuffer and texture, then unbinds and
            // destroys the EGL surface and context and terminates the display.
            GlUtil.checkGlError(programs);

            GLES20.glDeleteProgram(programs.filterInputProgram);
            GLES20.glDeleteProgram(programs.externalProgram);
            GLES20.glDeleteFramebuffers(1, new int[]{ outputFbo }, 0);
            GLES20.glDeleteTextures(1, new int[] { outputTexture }, 0);
            EGL14.eglMakeCurrent(programs.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(programs.eglDisplay, programs.eglSurface);
            EGL14.eglDestroyContext(programs.eglDisplay, programs.eglContext);
            EGL14.eglTerminate(programs.eglDisplay);
        }


        /**
         * 解锁 filterLock 完成帧绘制
         */
        private void unlockFilter() {
            filterLock.unlock();
        }

        /**
         * surfaceTexture 有新画面时调用, 累计待更新的帧数并优先发送 MSG_FRAME 消息
         */
        public void requestFrame() {
            synchronized (lock) {
                // A count, rather than a flag, lets MSG_FRAME latch as many images as arrived.
                // Removing the earlier MSG_FRAME keeps at most one queued, and it goes to the
                // front so it runs before a waiting encode tick.
                pendingFrames++;
                removeMessages(MSG_FRAME);
                sendMessageAtFrontOfQueue(obtainMessage(MSG_FRAME));
            }
        }

        public float getFps() {
            return fpsCounter.getFps();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    initPrograms();
                    break;
                case MSG_FRAME:
                    GlUtil.checkGlError(programs);
                    synchronized (lock) {
                        // surfaceTexture is null until the first startCapture.
                        if (surfaceTexture == null) {
                            return;
                        }
                        while (pendingFrames > 0) {
                            try {
                                // Each call latches the newest buffered image into the external
                                // texture. A failed call is skipped, and the count still drops so
                                // the loop ends.
                                surfaceTexture.updateTexImage();
                                frameReady = true;
                            } catch (Exception e) {
                                // just ignore
                            }

                            pendingFrames--;
                        }
                    }

                    // First pass: copies the latched frame into inputFbo right away, so the encode
                    // tick always has the latest frame to filter.
                    drawExternalTexture();
                    break;
                case MSG_ENCODE:
                    synchronized (encoderLock) {
                        if (!running) {
                            return;
                        }
                        // The next tick is posted before drawing, so draw time does not stretch
                        // the interval; holding encoderLock keeps stop's removeMessages from
                        // falling between the running check and this post.
                        sendMessageDelayed(obtainMessage(MSG_ENCODE), frameIntervalMs);
                        // Ticks during a pause, or before the first frame is latched, draw
                        // nothing, so no frames reach the encoder then.
                        if (frameReady && !paused) {
                            renderFrame();

                            // The timestamp is uptime in ms minus paused time, then multiplied by
                            // 1,000,000 to get ns. Paused at 10,000 and resumed at 12,500 gives
                            // pausedDuration 2,500, so a tick at 13,000 is stamped 10,500 ms, or
                            // 10,500,000,000 ns.
                            long pts = SystemClock.uptimeMillis();
                            if (pausedDuration != 0) {
                                pts = ((pauseStartTime != 0) ? pauseStartTime : pts) - pausedDuration;
                            }

                            drawAndSwap(pts * 1000000);
                            // The fps figure counts only frames sent to the encoder.
                            fpsCounter.onFrame();
                        }
                    }
                    break;

                case MSG_BITRATE:
                    // Ignored before API 19, where setParameters is unavailable, and before
                    // initPrograms has run.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || programs == null) {
                        return;
                    }
                    final Bundle bitrateBundle = new Bundle();
                    bitrateBundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, msg.arg1);
                    encoder.setParameters(bitrateBundle);
                    break;
                case MSG_STOP:
                    frameReady = false;
                    // Takes filterLock with no timeout, so the filter is released only after any
                    // caller holding the lock through acquireFilter lets go.
                    filterLock.lock();
                    if (currentFilter != null) {
                        currentFilter.release();
                        currentFilter = null;
                    }
                    filterLock.unlock();
                    releaseGl();
                    encoderSurface.release();
                    // Clears every remaining message so nothing touches the released GL objects or
                    // surface.
                    removeCallbacksAndMessages(null);
                    break;
                default:
            }
        }

        /**
         * 执行完 eglMakeCurrent 后将 inputFbo frameBuffer 作为渲染主体
         * 通过 GLES11Ext.GL_TEXTURE_EXTERNAL_OES 这个纹理id 绑定到
         * inputFbo 指定的渲染主体上以便在下一步能将当前的的画面提供给编码器
         */
        private void drawExternalTexture() {
            // programs is null until MSG_START has run initPrograms.
            if (programs == null) {
                return;
            }

            // Draws the external OES frame into inputFbo using the flipped texture coordinates.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFbo);

            GLES20.glUseProgram(programs.outputProgram);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(programs.outputTextureLoc, 0);

            GlUtil.enableVertexAttribs(programs.outputPositionLoc, programs.outputTexCoordLoc,
                    vertexCoords, texCoordsFlipped);

            GLES20.glViewport(0, 0, width, height);

            drawQuad();

            GLES20.glFinish();

            GlUtil.disableVertexAttribs(programs.outputPositionLoc, programs.outputTexCoordLoc);

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glUseProgram(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        /**
         * 将 pts 作为画面帧的时间
         * 最后使用 eglSwapBuffers 发送给编码器
         * @param pts 画面帧的时间
         */
        private void drawAndSwap(long pts) {
            // Last pass: draws outputTexture to the EGL window surface, which is the encoder's
            // input surface.
            GLES20.glUseProgram(programs.externalProgram);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
            GLES20.glUniform1i(programs.externalTextureLoc, 0);

            GlUtil.enableVertexAttribs(programs.externalPositionLoc, programs.externalTexCoordLoc,
                    vertexCoords, texCoords);

            drawQuad();

            GLES20.glFinish();

            GlUtil.disableVertexAttribs(programs.externalPositionLoc, programs.externalTexCoordLoc);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);

            // The timestamp must be set before eglSwapBuffers, which queues the frame to the
            // codec; a failed swap is only logged, and that frame is lost.
            EGLExt.eglPresentationTimeANDROID(programs.eglDisplay, programs.eglSurface, pts);
            if (!EGL14.eglSwapBuffers(programs.eglDisplay, programs.eglSurface)) {
                Log.e("Recorder", "eglSwapBuffers, failed!");
            }
        }

        private void drawFilterInput() {
            // Plain copy used when no filter applies: draws inputTexture into outputFbo with the
            // mirrored coordinates, the same coordinates given to a GlFilter's draw.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFbo);

            GLES20.glUseProgram(programs.filterInputProgram);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(programs.filterInputTextureLoc, 0);

            GlUtil.enableVertexAttribs(programs.filterInputPositionLoc, programs.filterInputTexCoordLoc,
                    vertexCoords, texCoordsMirror);

            GLES20.glViewport(0, 0, width, height);

            drawQuad();

            GLES20.glFinish();

            GlUtil.disableVertexAttribs(programs.filterInputPositionLoc, programs.filterInputTexCoordLoc);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        private void renderFrame() {
            if (tryAcquireFilter()) {
                // A changed filter is swapped here on the GL thread because its GL objects belong
                // to this context: the old one is released and the new one initialized at width by
                // height.
                if (filter != currentFilter) {
                    if (currentFilter != null) {
                        currentFilter.release();
                    }

                    currentFilter = filter;
                    if (currentFilter != null) {
                        currentFilter.init(width, height);
                    }
                }

                if (currentFilter != null) {
                    currentFilter.draw(inputTexture, outputFbo, vertexCoords, texCoordsMirror);
                } else {
                    drawFilterInput();
                }
                unlockFilter();
            } else {
                // The lock was busy or no filter is set, so this frame is copied unfiltered.
                drawFilterInput();
            }
        }

        private void drawQuad() {
            // Clears to transparent black, then draws the quad with drawIndices.limit() unsigned
            // short indices.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawIndices.limit(),
                    GLES20.GL_UNSIGNED_SHORT, drawIndices);
        }
    }

    /**
     * Blocks until filterLock is free and returns with it held. Until releaseFilter is called from
     * the same thread, the GL thread draws frames unfiltered; ReentrantLock throws
     * IllegalMonitorStateException if another thread unlocks it.
     */
    public GlFilter acquireFilter() {
        filterLock.lock();
        return filter;
    }

    public void releaseFilter() {
        filterLock.unlock();
    }

    /**
     * The GL thread adopts a non-null filter and initializes it at its next encoded frame.
     */
    public void setFilter(GlFilter filter) {
        filterLock.lock();
        this.filter = filter;
        filterLock.unlock();
    }

    public MediaCodec getEncoder() {
        return encoder;
    }

    public Size getSize() {
        return new Size(width, height);
    }

    /**
     * Returns the configured bitrate; a change sent through MSG_BITRATE does not update it.
     */
    public int getBitrate() {
        synchronized (frameLock) {
            return bitrate;
        }
    }

    /**
     * While paused, encode ticks draw nothing; pauseStartTime marks where the pause began so
     * resume can measure it.
     */
    public void pause() {
        pauseStartTime = SystemClock.uptimeMillis();
        paused = true;
    }

    public void resume() {
        // Adds this pause's length in ms to the total: paused at 10,000 and resumed at 12,500 adds
        // 2,500. Repeated pauses accumulate.
        pausedDuration += SystemClock.uptimeMillis() - pauseStartTime;
        pauseStartTime = 0;
        paused = false;
    }

    public float getFps() {
        synchronized (frameLock) {
            // Returns 0 before the first startCapture, when no RenderHandler exists.
            return renderHandler == null ? 0F : renderHandler.getFps();
        }
    }
}
