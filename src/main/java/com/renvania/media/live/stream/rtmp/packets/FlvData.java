/*
 * Plain mutable holder for one FLV payload with its tag type, dts and video frame type; the
 * constants give the tag type values and the IDR frame type that isKeyframe compares against.
 */
package com.renvania.media.live.stream.rtmp.packets;

public class FlvData {
    public static final int FLV_RTMP_PACKET_TYPE_VIDEO = 9;
    public static final int FLV_RTMP_PACKET_TYPE_AUDIO = 8;
    public static final int FLV_RTMP_PACKET_TYPE_INFO = 18;
    public static final int NALU_TYPE_IDR = 5;

    // FLV media data
    public byte[] byteBuffer;
    public int size;

    public int dts;
    public int flvTagType;
    public int videoFrameType;

    public boolean droppable;
    
    /**
     * 判断此 FLV 数据是否为视频关键帧
     * @return 当且仅当帧类型为关键帧(IDR)时返回 true
     */
    public boolean isKeyframe() {
        return videoFrameType == NALU_TYPE_IDR;
    }
}
