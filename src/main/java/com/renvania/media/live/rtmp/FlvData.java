/*
 * Describes one FLV tag for RTMP: size bytes of byteBuffer, a dts, the tag type (8 audio, 9 video,
 * 18 script data) and a video NAL unit type, where 5 marks an IDR keyframe.
 */
package com.renvania.media.live.rtmp;

public class FlvData {
    public static final int FLV_RTMP_PACKET_TYPE_VIDEO = 9;
    public static final int FLV_RTMP_PACKET_TYPE_AUDIO = 8;
    public static final int FLV_RTMP_PACKET_TYPE_INFO  = 18;
    public static final int NALU_TYPE_IDR = 5;

    public int dts;
    public byte[] byteBuffer;
    public int size;

    public int flvTagType;
    public int videoFrameType;

    public boolean isKeyframe() {
        return videoFrameType == NALU_TYPE_IDR;
    }
}
