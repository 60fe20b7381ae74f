/*
 * Produces lowercase hexadecimal MD5 digests, 32 characters long, for a string or for a file's
 * content read in 1 KiB chunks.
 */
package com.renvania.media.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getMD5String(String s) {
        try {
            // The string is encoded with the platform default charset before hashing.
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte becomes two hex digits, high nibble first. The mask after the unsigned
                // shift drops the sign-extended bits, so byte 0xA5 gives 'a' then '5'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFileMD5(File file) throws IOException {
        String value = null;
        // A directory or missing file gives null rather than an exception.
        if (file.isFile()) {
            byte buffer[] = new byte[1024];
            int len;
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                try {
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A read failure also returns null.
                return value;
            }
            // Signum 1 makes the digest read as a positive number, and toString drops leading
            // zeros. The loop pads back to 32 digits, so a digest starting 0x0f regains its
            // leading "0".
            BigInteger bi = new BigInteger(1, digest.digest());
            value = bi.toString(16);
            while (value.length() < 32) {
                value = "0" + value;
            }
        }
        return value;
    }

}
