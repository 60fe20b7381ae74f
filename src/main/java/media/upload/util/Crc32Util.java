/*
 * Computes CRC-32 values with java.util.zip.CRC32 over a byte range, a whole array, or a file read
 * in 64 KiB chunks. Each call starts from a fresh CRC32, so calls don't affect one another.
 */
package media.upload.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * 计算CRC32校验码
 */
public final class Crc32Util {

    /**
     * 获取字节数组的校验码
     *
     * @param buffer
     * @param offset
     * @param lengh
     * @return
     */
    public static long checksum(byte[] buffer, int offset, int lengh) {
        CRC32 crc32 = new CRC32();
        crc32.update(buffer, offset, lengh);
        return crc32.getValue();
    }

    /**
     * 获取字节数组的校验码
     *
     * @param buffer
     * @return
     */
    public static long checksum(byte[] buffer) {
        return checksum(buffer, 0, buffer.length);
    }

    /**
     * 获取文件的校验码
     *
     * @param file
     * @return
     * @throws java.io.IOException
     */
    public static long fileChecksum(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);

        byte[] buffer = new byte[65536];

        int length = 0;

        CRC32 crc32 = new CRC32();

        try {
            while ((length = inputStream.read(buffer)) != -1) {
                // Only the bytes read in this pass are added, since a read may fill less than the
                // buffer; an empty file gives 0.
                crc32.update(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The stream closes on success and on failure; a read error is printed and then
            // rethrown.
            inputStream.close();
        }
        return crc32.getValue();
    }
}
