/*
 * Computes CRC-32 checksums, either over a whole file read in chunks or over a byte array or a
 * slice of one; each call uses a fresh CRC32, so calls share no state.
 */
package com.renvania.media.upload.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32Util {

    public static long file(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        // 16 << 12 is 65536, so the file is read in 64 KiB chunks.
        byte[] buffer = new byte[16 << 12];
        int len = 0;
        CRC32 crc32 = new CRC32();
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                // Only the len bytes actually read go into the checksum, so a short final chunk
                // adds no stale bytes from the previous read.
                crc32.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The stream is closed on both success and failure.
            inputStream.close();
        }

        // CRC-32 is a 32-bit value, so the returned long always lies between 0 and 4294967295.
        return crc32.getValue();
    }

    public static long bytes(byte[] buffer) {
        return bytes(buffer, 0, buffer.length);
    }

    public static long bytes(byte[] buffer, int offset, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(buffer, offset, len);
        return crc32.getValue();
    }

}
