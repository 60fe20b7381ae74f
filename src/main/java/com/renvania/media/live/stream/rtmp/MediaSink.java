package com.renvania.media.live.stream.rtmp;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.renvania.media.live.stream.rtmp.packets.FlvData;

import java.nio.ByteBuffer;

/**
 * Receives encoder output. The audio flag tells the two tracks apart.
 */
public interface MediaSink {
  void onFormatChanged(MediaFormat newFormat, boolean audio);
  void onFrame(ByteBuffer data, MediaCodec.BufferInfo bufferInfo, boolean audio);
    /**
     * Hands over a media packet.
     * @param data The RTMP/FLV Data Packet Type
     * @param type The packet type, audio/video
     */
    void onPacket(FlvData data, int type);
}
