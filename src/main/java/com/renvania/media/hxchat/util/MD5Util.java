/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes or of a
 * file's contents read in 1024-byte chunks. When either method catches an exception, it prints the
 * stack trace and returns null instead of throwing.
 */
package com.renvania.media.hxchat.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Md5加密
 */

public class MD5Util {

    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * 获取字符串的MD5加密
     *
     * @param soure 被加密的字符串
     * @return 加密之后的字符串
     */
    public static String getMD5String(String soure) {
        String s = null;
        try {
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            byte[] btInput = soure.getBytes();

            MessageDigest mdInst = MessageDigest.getInstance("MD5");

            mdInst.update(btInput);

            byte[] md = mdInst.digest();

            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // 把密文转换成十六进制的字符串形式
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Writes the high nibble first. The unsigned shift followed by the 0xf mask gives
                // 0 to 15 even for negative bytes, so byte 0xA7 becomes 'a' and then '7'.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            s = new String(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取文件的MD5值
     *
     * @param file 文件
     * @return 文件的MD5值
     */
    public static String getFileMD5(File file) {
        // Returns null for a directory or a missing path before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        // Signum 1 makes the digest a non-negative number. toString(16) drops leading zeros, so a
        // digest starting with byte 0x0f yields 31 digits, and the loop pads it back to 32.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        String md5 = bigInt.toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }
}
