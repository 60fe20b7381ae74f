/*
 * Assembles an AMF0 onMetaData script body for FLV. putNumber and putString encode each property
 * as a length-prefixed key, a type byte and a value, append it to entries and add its length to
 * totalSize. build then allocates exactly totalSize plus the fixed header bytes. It writes the
 * name, the ECMA array marker, the entry count, every entry in insertion order and the end marker.
 * The StreamConfig constructor fills in the audio and video properties.
 */
package com.renvania.media.live.stream.rtmp.packets;

import com.renvania.media.live.core.config.StreamConfig;

import java.util.ArrayList;

/**
 * @Description: FLV 元数据构造器
 */
public class MetaDataBuilder {

    private static final String ON_META_DATA = "onMetaData";
    private static final int SCRIPT_TAG_TYPE = 18;
    /**
     * 1 string marker + 12 bytes for the length-prefixed "onMetaData" + 1 array marker + 4 count
     * bytes + 3 end-marker bytes = 21.
     */
    private static final int HEADER_LENGTH = 21;

    private static final byte[] END_PADDING = new byte[]{0, 0, 0, 0, 0, 0, 0};
    private static final byte[] OBJECT_END_MARKER = new byte[]{0, 0, 9};

    // 构造后的完整 FLV 元数据
    private byte[] buffer;
    // 元数据属性条目列表
    private ArrayList<byte[]> entries = new ArrayList<>();
    // 属性总长度
    private int totalSize = 0;

    private int writePos;

    public MetaDataBuilder() {
    }

    /**
     * 添加元数据项(名称-数字(双精度))到元数据条目列表
     *
     * @param key   键值名称
     * @param nmber 数字
     */
    public void putNumber(String key, int nmber) {
        byte[] keyBytes = encodeString(key);
        // Type 0x00 marks a number stored as an 8-byte big-endian double, so "width" = 1280
        // becomes a 7-byte key, 1 type byte and 8 value bytes: 16 bytes.
        addProperty(keyBytes, (byte) 0x00, encodeDouble(nmber));
    }

    /**
     * 添加元数据项(名称-字符串)到元数据条目列表
     *
     * @param key   键值名称
     * @param value 字符串
     */
    public void putString(String key, String value) {
        byte[] keyBytes = encodeString(key);
        addProperty(keyBytes, (byte) 0x2, encodeString(value));
    }

    /**
     * Flattens one property into a single array; totalSize must grow by exactly that length,
     * because build sizes its buffer from it.
     */
    private void addProperty(byte[] keyBytes, byte dataType, byte[] dataBytes) {
        int packetLength = keyBytes.length + 1 + dataBytes.length;
        byte[] buff = new byte[packetLength];
        System.arraycopy(keyBytes, 0, buff, 0, keyBytes.length);
        buff[keyBytes.length] = dataType;
        System.arraycopy(dataBytes, 0, buff, keyBytes.length + 1, dataBytes.length);

        entries.add(buff);
        totalSize += packetLength;
    }

    /**
     * 构造方法, 添加视频/音频元数据信息
     *
     * @param streamConfig
     */
    public MetaDataBuilder(StreamConfig streamConfig) {
        this();
        // 音频编码格式为 AAC
        putNumber("audiocodecid", 10);
        // Only the three listed bitrates produce an audiodatarate entry, mapped to 32, 48 or 64;
        // any other bitrate leaves it out.
        switch (streamConfig.getAudioBitrate()) {
            case 32768:
                putNumber("audiodatarate", 32);
                break;
            case 49152:
                putNumber("audiodatarate", 48);
                break;
            case 65536:
                putNumber("audiodatarate", 64);
                break;
            default:
                break;
        }
        // Any sample rate other than 44100 leaves audiosamplerate out.
        if (streamConfig.getAudioSampleRate() == 44100) {
            putNumber("audiosamplerate", 44100);
        }

        // 视频编码格式为 AVC(H.264)
        putNumber("videocodecid", 7);
        putNumber("framerate", streamConfig.getFrameRate());
        putNumber("width", streamConfig.getVideoSize().getWidth());
        putNumber("height", streamConfig.getVideoSize().getHeight());
    }

    /**
     * 构造最终的元数据包
     * <p>
     * Script Data:
     * - 0x02 (String type)
     * - "onMetaData" 字符串长度(2B)及内容
     * - 0x08 (ECMA Array type)
     * - 数组长度(4B)
     * - 所有元数据条目
     * - 对象结束标记 {0,0,9}
     *
     * @return 构造的 FLV script data 包数据
     */
    public byte[] build() {
        // Each call allocates a new buffer and restarts writePos while entries are kept, so
        // repeated calls give the same bytes.
        int dataLength = totalSize + HEADER_LENGTH;
        buffer = new byte[dataLength];
        writePos = 0;
        // STRING type
        writeByte(0x02);

        writeBytes(encodeString(ON_META_DATA));
        // ECMA_ARRAY
        writeByte(0x08);

        // The count is the number of entries, not bytes.
        writeBytes(encodeInteger(entries.size(), 4));

        for (byte[] entry : entries
                ) {
            writeBytes(entry);
        }

        writeBytes(OBJECT_END_MARKER);

        return buffer;
    }

    private void writeByte(int value) {
        buffer[writePos] = (byte) value;
        writePos++;
    }

    private void writeBytes(byte[] bytes) {
        System.arraycopy(bytes, 0, buffer, writePos, bytes.length);
        writePos += bytes.length;
    }

    /**
     * 构造 AMF 字符串格式:
     * - 长度(2B)
     * - 字符串内容
     *
     * @param value 输入字符串
     * @return 编码后的字节数组
     */
    private byte[] encodeString(String value) {
        int strLength = value.length();
        byte[] buff = new byte[strLength + 2];
        // For ASCII text one char is one byte: "width" becomes 00 05 followed by its 5 bytes.
        byte[] header = encodeInteger(strLength, 2);
        System.arraycopy(header, 0, buff, 0, header.length);
        byte[] valueBuff = value.getBytes();
        System.arraycopy(valueBuff, 0, buff, header.length, strLength);
        return buff;
    }

    /**
     * 将 long 型数字转换为指定长度的大端序二进制数组
     *
     * @param value  数字
     * @param length 需要写入的二进制长度
     * @return 编码后的字节数组
     */
    private byte[] encodeInteger(long value, int length) {
        // Byte i of the number goes to index length-1-i, so encodeInteger(10, 4) gives 00 00 00
        // 0A; bits above length bytes are dropped.
        byte[] buff = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = (byte) ((value >> (8 * i)) & 0xFF);
            buff[length - 1 - i] = b;  // 缓冲区0在高位, 而数字0在最低位
        }
        return buff;
    }

    /**
     * 写入双精度数字
     *
     * @param value 数字
     * @return 编码后的字节数组
     */
    private byte[] encodeDouble(double value) {
        // The raw IEEE 754 bits are written most significant byte first.
        return encodeInteger(Double.doubleToLongBits(value), 8);
    }
}
