/*
 * Writes big-endian integers into an existing byte array at a given offset, so fixed-size packet
 * fields are filled in place without allocating.
 */
package com.renvania.media.live.stream.rtmp.packets;

/**
 * @Description: 二进制数据处理工具类,用于四字节/双字节写入(网络字节序, 大端序)
 */
public class ByteUtils {

    public static void writeInt(byte[] arr, int pos, int val) {
        arr[pos] = (byte) ((val >> 24) & 0xFF);
        arr[pos + 1] = (byte) ((val >> 16) & 0xFF);
        arr[pos + 2] = (byte) ((val >> 8) & 0xFF);
        arr[pos + 3] = (byte) (val & 0xFF);
    }

    /**
     * Only the low 16 bits are kept: 300 writes 0x01, 0x2C.
     */
    public static void writeShort(byte[] arr, int pos, int val) {
        arr[pos] = (byte) ((val >> 8) & 0xFF);
        arr[pos + 1] = (byte) (val & 0xFF);
    }
}
