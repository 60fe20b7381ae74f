/*
 * Computes CRC-32 checksums, returned as unsigned 32-bit values in a long. It works either over a
 * byte range in memory or by streaming a file in 64 KiB chunks.
 */
package com.renvania.media.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32Util {

    public static long bytes(byte[] buf, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(buf, offset, length);
        return crc32.getValue();
    }

    public static long bytes(byte[] buf) {
        return bytes(buf, 0, buf.length);
    }

    public static long file(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        byte[] buffer = new byte[1024 * 64];
        int readByte;
        CRC32 crc32 = new CRC32();
        try {
            while ((readByte = inputStream.read(buffer)) != -1) {
                crc32.update(buffer, 0, readByte);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            inputStream.close();
        }
        return crc32.getValue();
    }

}
