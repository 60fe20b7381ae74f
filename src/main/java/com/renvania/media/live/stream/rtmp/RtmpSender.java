/*
 * Publishes FLV packets to an RTMP server from its own HandlerThread. start creates the thread and
 * a SenderHandler. It must come before connect, sendPacket, close and stop, which use the handler
 * without a null check. connect queues an open, sendPacket queues packets and close queues a
 * disconnect. The handler runs these in order on its thread, counts what is queued, measures
 * bitrates and frame rate, and reports open, send-failure and close events to the listener on the
 * main thread.
 */
package com.renvania.media.live.stream.rtmp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renvania.media.live.core.config.StreamConfig;
import com.renvania.media.live.stream.StreamLog;
import com.renvania.media.live.core.stats.StreamStats;
import com.renvania.media.live.stream.rtmp.stats.BitrateMeter;
import com.renvania.media.live.stream.rtmp.stats.FrameRateCounter;
import com.renvania.media.live.stream.rtmp.packets.FlvData;
import com.renvania.media.live.stream.rtmp.packets.MetaDataBuilder;

public class RtmpSender {
  /**
   * Type codes for sendPacket. Within this class, only TYPE_VIDEO is compared, to count video
   * messages and decide drops.
   */
  public static final int TYPE_AUDIO = 0;
  public static final int TYPE_META = 1;
  public static final int TYPE_VIDEO = 6;

  public static final int MAX_QUEUE = 8;

  /**
   * Guards handler and senderThread for callers on any thread.
   */
  private final Object lock = new Object();

  private RtmpSender.SenderHandler handler;
  private HandlerThread senderThread;

  /**
   * set the connection state listener.
   * the callback will invoked in the Main Thread
   *
   * @param listener the callback object
   */
  public void setListener(RtmpStateListener listener) {
    // Before start there is no handler, so the listener is not stored. It must be set again after
    // each start, because start builds a new handler.
    synchronized (lock) {
      if (handler != null) {
        handler.setListener(listener);
      }
    }
  }

  /**
   * the real-time streaming stats
   *
   * @return current stats
   */
  public StreamStats getStats() {
    synchronized (lock) {
      // Before start this returns a new zeroed stats object, never null.
      return handler == null
          ? new StreamStats(0, 0)
          : handler.getStats();
    }
  }

  /**
   * the remote server socket address
   *
   * @return IP address like: 192.168.1.1
   */
  public String getRemoteIp() {
    synchronized (lock) {
      return handler == null
          ? null
          : handler.getRemoteIp();
    }
  }

  /**
   * ratio of failed writes to attempted writes since the last
   * returned ratio; both counters are reset when a ratio is returned.
   *
   * @return drop ratio in [0, 1]
   */
  public float getDropRatio() {
    synchronized (lock) {
      return handler == null
          ? 0
          : handler.getDropRatio();
    }
  }

  public float getLatency() {
    synchronized (lock) {
      return handler == null
          ? 0
          : handler.getLatency();
    }
  }

  /**
   * sum of the current video and audio channel bitrates
   *
   * @return bitrate
   */
  public int getBitrate() {
    synchronized (lock) {
      return handler == null
          ? 0
          : handler.getBitrate();
    }
  }

  /**
   * start sets started and nothing in this class clears it, so it stays true after stop.
   */
  public boolean isStarted() {
    return started;
  }

  private boolean started = false;

  public void close() {
    synchronized (lock) {
      // close only queues the disconnect. The native close runs later on the sender thread.
      handler.close();
    }
  }

  public void start(StreamConfig config) {
    synchronized (lock) {
      // Each start creates a new thread and handler, replacing the earlier ones.
      senderThread = new HandlerThread("RtmpSenderHandlerThread");
      senderThread.start();

      // The config's video queue limit decides when droppable video tags are skipped.
      handler = new SenderHandler(config.getVideoQueueLimit()
          , new MetaDataBuilder(config)
          , senderThread.getLooper());
      started = true;
    }
  }

  public void connect(String url) {
    synchronized (lock) {
      // connect also discards packets still queued from before.
      handler.connect(url);
    }
  }

  public void sendPacket(FlvData data, int type) {
    synchronized (lock) {
      handler.enqueue(data, type);
    }
  }

  /**
   * Pending opens and packets are dropped; a close that has not run yet still runs before the
   * thread ends. The join is outside the lock so other calls are not blocked while the thread ends.
   */
  public void stop() {
    synchronized (lock) {
      handler.removeMessages(SenderHandler.MSG_OPEN);
      handler.removeMessages(SenderHandler.MSG_PACKET);
      senderThread.quitSafely();
    }
    try {
      senderThread.join();
    } catch (InterruptedException ignore) {}
  }

  /**
   * Runs every connection step on the sender thread. state goes from IDLE to RUNNING on a
   * successful open, and from RUNNING to STOPPED on close. A later open can leave STOPPED again.
   * Packets are written only while RUNNING.
   */
  private static class SenderHandler extends Handler {
    private static final int MSG_OPEN = 1;
    private static final int MSG_PACKET = 2;
    private static final int MSG_CLOSE = 3;
    private static final int RATE_WINDOW_MS = 3000;
    private int videoQueueLimit;
    private long handle = 0;
    private String remoteIp = null;

    private StreamStats stats;
    /**
     * Messages posted but not yet handled. enqueue increments them, handling decrements them, and
     * removing pending packets resets them to zero, always under queueLock.
     */
    private int queued = 0;
    private int queuedVideo = 0;
    private final Object queueLock = new Object();
    private BitrateMeter videoRate = new BitrateMeter(RATE_WINDOW_MS);
    private BitrateMeter audioRate = new BitrateMeter(RATE_WINDOW_MS);
    private FrameRateCounter timer = new FrameRateCounter();
    /**
     * Write attempts and failures behind the drop ratio. A successful open and each returned ratio
     * reset them.
     */
    private long sentCount;
    private long failedCount;
    private final Object listenerLock = new Object();
    private RtmpStateListener listener;
    /**
     * Resets on a successful write or on close. Each failed write reports the new count.
     */
    private int consecutiveFailures = 0;
    private SenderState state;
    private MetaDataBuilder muxer;

    private enum SenderState {
        IDLE, RUNNING, STOPPED
    }

    SenderHandler(int videoQueueLimit
        , MetaDataBuilder muxer
        , Looper looper
        ) {
      super(looper);
      this.videoQueueLimit = videoQueueLimit;
      this.muxer = muxer;
      state = SenderState.IDLE;
    }

    public StreamStats getStats() {
      synchronized (queueLock) {
        // After the first call, the same StreamStats object is updated and returned, so a caller
        // holding it sees later counts.
        if (stats == null) {
          stats = new StreamStats(queued, queuedVideo);
        } else {
          stats.setQueuedCount(queued);
          stats.setQueuedVideoCount(queuedVideo);
        }
        return stats;
      }
    }

    public String getRemoteIp() {
      return remoteIp;
    }

    public float getDropRatio() {
      // When either count is zero, this returns 0 without resetting. For example, 3 failures in 60
      // attempts returns 0.05 and zeroes both.
      if (failedCount == 0 || sentCount == 0) {
        return 0;
      }
      float ratio = (float) failedCount / sentCount;
      failedCount = 0;
      sentCount = 0;
      return ratio;
    }

    public float getLatency() {
      // Returns whatever the frame counter reports. The counter advances once for each video tag
      // written successfully.
      return timer.getFps();
    }

    public int getBitrate() {
      return getVideoRate() + getAudioRate();
    }

    public int getAudioRate() {
      return audioRate.getBitrate();
    }

    public int getVideoRate() {
      return videoRate.getBitrate();
    }

    public void close() {
      // Drops any close already pending, so only one stays queued. Pending packets and their
      // counts are cleared together under queueLock, so enqueue cannot slip in between.
      removeMessages(MSG_CLOSE);
      synchronized (queueLock) {
        removeMessages(MSG_PACKET);
        queued = 0;
        queuedVideo = 0;
      }
      sendEmptyMessage(MSG_CLOSE);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_OPEN:
        // A second open while connected is ignored.
        if (state == SenderState.RUNNING) {
          return;
        }
        timer.reset();
        StreamLog.debug("RtmpSenderHandlerThread tid : " + Thread.currentThread().getId());
        String url = (String) msg.obj;
        int status = 0;
        if (!TextUtils.isEmpty(url)) {
          // Exceptions and a missing native library are only printed. handle then stays 0 and is
          // reported as status 1.
          try {
            handle = RtmpClient.open(url, true);
          } catch (Exception e) {
            e.printStackTrace();
          } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
          }
        }
        // status 1 means the open failed: an empty url, a thrown error or a zero pointer. status 0
        // means connected.
        if (handle == 0) {
          status = 1;
        }
        if (status == 0) {
          remoteIp = RtmpClient.getIpAddr(handle);
        }
        synchronized (listenerLock) {
          if (listener != null) {
            final int code = status;
            // The runnable reads the listener field when it runs, so a listener set in the
            // meantime gets the call.
            MainThreadDispatcher.getInstance().post(new Runnable() {
              @Override
              public void run() {
                if (listener != null) {
                  listener.onOpened(code);
                }
              }
            });
          }
        }

        if (handle != 0) {
          // Metadata goes out once per open, at timestamp 0, before any packet. Packets are
          // ignored until state becomes RUNNING below.
          byte[] metadata = muxer.build();
          // 18: FLV script data tag
          RtmpClient.write(handle, metadata, metadata.length, 18, 0);
          state = SenderState.RUNNING;
          sentCount = 0;
          failedCount = 0;
        }

        break;
      case MSG_PACKET:
        // Packets handled before a successful open, or after close, are discarded.
        if (state != SenderState.RUNNING) {
          return;
        }

        synchronized (queueLock) {
          // The count drops before the drop check, so queuedVideo counts only the video messages
          // still waiting behind this one.
          queued--;
          if (msg.arg1 == TYPE_VIDEO) {
            queuedVideo--;
          }
        }
        FlvData data = (FlvData) msg.obj;

        // A droppable video tag is skipped while at least videoQueueLimit video messages wait
        // behind it. For example, with a limit of 5 and 5 still waiting, this one is skipped. A
        // skipped tag counts as neither sent nor failed.
        if (msg.arg1 == TYPE_VIDEO
            && queuedVideo >= videoQueueLimit
            && data.droppable) {
          StreamLog.info("senderQueue is crowded, abandon video");
        } else {
          sentCount++;
          int result =
              RtmpClient.write(handle
              , data.byteBuffer
              , data.byteBuffer.length
              , data.flvTagType, data.dts);
          // A nonzero result from the native write is taken as success. Zero counts as a failure.
          if (result != 0) {
            consecutiveFailures = 0;
            // 9: FLV video tag
            if (data.flvTagType == 9) {
              // Bitrates count data.size, not the byte array length passed to write.
              videoRate.addBytes(data.size);
              timer.onFrame();
            } else {
              audioRate.addBytes(data.size);
            }
          } else {
            failedCount++;
            consecutiveFailures++;
            synchronized (listenerLock) {
              if (listener != null) {
                // FailureNotifier captures the listener at post time, unlike the open and close
                // runnables.
                MainThreadDispatcher.getInstance()
                    .post(new RtmpStateListener.FailureNotifier(listener
                        , consecutiveFailures));
              }
            }
          }
        }
        break;
      case MSG_CLOSE:
        // A close after STOPPED does nothing. Without an open handle, a close also leaves state
        // unchanged.
        if (state == SenderState.STOPPED) {
          return;
        }
        if (handle != 0) {
          consecutiveFailures = 0;
          final int closeResult = RtmpClient.close(handle);
          // Zeroing handle and remoteIp lets a later open start fresh.
          handle = 0;
          remoteIp = null;
          synchronized (listenerLock) {
            if (listener != null) {
              //use a runnable callback
              MainThreadDispatcher.getInstance()
                  .post(new Runnable() {
                    @Override
                    public void run() {
                      if (listener != null) {
                        listener.onClosed(closeResult);
                      }
                    }
                  });
            }
          }
          state = SenderState.STOPPED;
        }
        break;
      }
    }

    public void connect(String url) {
      // Replaces any pending open and discards packets queued for the previous connection. Their
      // counts are reset under queueLock.
      removeMessages(MSG_OPEN);
      synchronized (queueLock) {
        removeMessages(MSG_PACKET);
        queued = 0;
        queuedVideo = 0;
      }
      sendMessage(obtainMessage(MSG_OPEN, url));
    }

    public void enqueue(FlvData data, int type) {
      // The count and the post happen under one lock. close or connect therefore cannot remove the
      // message between increment and send, and the counts keep matching the queued messages.
      synchronized (queueLock) {
        queued++;
        if (type == TYPE_VIDEO) {
          queuedVideo++;
        }
        sendMessage(obtainMessage(MSG_PACKET, type, 0, data));
      }
    }

    public void setListener(RtmpStateListener listener) {
      synchronized (listenerLock) {
        this.listener = listener;
      }
    }

  }
}
