/*
 * Builds the bytes that come before media payloads in FLV tags. VideoTagWriter fills the 5-byte
 * AVC video header and the 2-byte AAC audio header into arrays the caller owns; for non-sequence
 * packets the video header is followed by a 4-byte big-endian value. AvcConfigBuilder turns the
 * encoder's csd-0 and csd-1 buffers from a MediaFormat into one decoder configuration record. Both
 * write their big-endian fields through ByteUtils.
 */
package com.renvania.media.live.stream.rtmp.packets;

import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * @Description: FLV Tag 数据构造工具
 */
public class FlvTagUtils {
    /**
     * Description: FLV 音视频 Tag 头部写入
     */
    public static class VideoTagWriter {
        public static final int TAG_HEADER_SIZE = 11;
        public static final int AVC_VIDEO_HEADER_SIZE = 5;
        public static final int AAC_AUDIO_HEADER_SIZE = 2;
        public static final int START_CODE_SIZE = 4;
        public static final int NALU_SIZE_FIELD_LENGTH = 4;

        /**
         * The caller must size header to hold offset+5 bytes, or offset+9 when isAvcSequence is
         * false. Example: a keyframe NALU with historyData 1000 gives 17 01 00 00 00 00 00 03 E8.
         */
        public static void writeVideoHeader(byte[] header, int offset, boolean isAvcSequence, boolean isKeyframe, int historyData) {
            // 第一字节: 前4位表示帧类型, 后4位表示编码类型(AVC, 7)
            header[offset] = isKeyframe ? (byte) 0x17 : (byte) 0x27;
            // 第二字节表示 AVC packet type (0: sequence header, 1: NALU)
            header[offset + 1] = isAvcSequence ? (byte) 0x00 : (byte) 0x01;
            // 第三、四、五个字节表示组合时间, 置为0
            header[offset + 2] = 0x00;
            header[offset + 3] = 0x00;
            header[offset + 4] = 0x00;

            // 当不是序列数据时, 从第六个字节起写入4字节数据
            if (!isAvcSequence) {
                ByteUtils.writeInt(header, offset + 5, historyData);
            }
        }

        public static void writeAacHeader(byte[] header, int offset, boolean isAccSequence) {
            // 高4位表示编码类型(10:AAC), 低4位为采样率等参数, 这里写死为0xAE
            header[offset] = (byte) 0xAE;
            // 第二个字节表名AAC包类型(0:头数据, 1:原始数据)
            header[offset + 1] = isAccSequence ? (byte) 0x00 : (byte) 0x01;
        }
    }

    public static class AvcConfigBuilder {
        /**
         * Layout produced: byte 0 is 1; bytes 1-3 copy SPS bytes 1-3; bytes 4-5 are fixed; bytes
         * 6-7 hold the SPS length; then the SPS, one count byte, a 2-byte PPS length and the PPS.
         * Example: a 15-byte SPS and a 4-byte PPS give 30 bytes, with the SPS at 8-22, the count
         * at 23, the PPS length at 24-25 and the PPS at 26-29.
         */
        public static byte[] buildAvcDecoderConfig(MediaFormat mediaFormat) {
            ByteBuffer byteBufferOfSps = mediaFormat.getByteBuffer("csd-0");
            ((Buffer) byteBufferOfSps).position(4);
            ByteBuffer byteBufferOfPps = mediaFormat.getByteBuffer("csd-1");
            ((Buffer) byteBufferOfPps).position(4);

            int spsSize = byteBufferOfSps.remaining();
            int ppsSize = byteBufferOfPps.remaining();
            byte[] articleData = new byte[11 + spsSize + ppsSize];
            int spsStartIndex = 8;
            byteBufferOfSps.get(articleData, spsStartIndex, spsSize);
            int ppsSizeIndex = spsStartIndex + spsSize;
            int ppsStartIndex = ppsSizeIndex + 3;
            byteBufferOfPps.get(articleData, ppsStartIndex, ppsSize);
            byte[] sps = byteBufferOfSps.array();

            String spsStr = "";
            for (byte b : sps) {
                spsStr += " " + b;
            }
            String articleStr = "";
            for (byte b : articleData) {
                articleStr += " " + b;
            }
            // The header bytes are filled only after the SPS copy, because bytes 1-3 are read back
            // from the copied SPS at indices 9-11.
            articleData[0] = 1;
            articleData[1] = articleData[9];
            articleData[2] = articleData[10];
            articleData[3] = articleData[11];
            articleData[4] = (byte) 0xff;
            articleData[5] = (byte) 0xe1;
            ByteUtils.writeShort(articleData, 6, spsSize);
            articleData[ppsSizeIndex] = 1;
            ByteUtils.writeShort(articleData, ppsSizeIndex + 1, ppsSize);

            return articleData;
        }
    }
}
