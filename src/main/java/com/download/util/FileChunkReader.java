/*
 * Reads a byte range from a RandomAccessFile at an absolute offset, and readHex turns that range
 * into space-separated two-digit hex text.
 */
package com.download.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class FileChunkReader {

    /**
     * Seeks to the offset and does a single read, leaving the file pointer after the bytes read. A
     * short read is trimmed to the bytes actually read, a result of -1 gives an empty array, and
     * an IOException returns null.
     */
    public static byte[] readBytes(RandomAccessFile file, long offset, int count) {
        byte[] bytes = new byte[count];

        try {
            file.seek(offset);
            int read = file.read(bytes, 0, count);
            return read == count ? bytes : Arrays.copyOf(bytes, Math.max(read, 0));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes each byte as a space and two lowercase hex digits, so bytes 0x1f and 0x05 give " 1f
     * 05"; a failed read gives the text "null".
     */
    public static String readHex(RandomAccessFile file, long offset, int count) {
        byte[] data = readBytes(file, offset, count);
        if (data == null) return "null";

        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            String x = Integer.toHexString(b & 0xff);
            if (x.length() == 1) {
                sb.append(" 0");
            } else {
                sb.append(" ");
            }
            sb.append(x);
        }
        return sb.toString();

    }
}
