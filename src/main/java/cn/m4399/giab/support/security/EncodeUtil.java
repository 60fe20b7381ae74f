/*
 * Produces URL-safe Base64 of a string's default-charset bytes, and a lowercase hex MD5 of its
 * UTF-8 bytes.
 */
package cn.m4399.giab.support.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符编码，主要是实现 SDK 需要的 md5 和 Base64 方法。
 */
public class EncodeUtil {

    /**
     * Base64
     */
    public static String encodeBase64(CharSequence purpose) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks,
        // so the result can sit in a URL parameter.
        return Base64.encodeToString(purpose.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String md5(String purpose) {
        // Null or empty input returns null instead of a digest, and so does a missing MD5
        // provider.
        if (purpose == null || purpose.length() == 0) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(purpose.getBytes(Charset.forName("UTF-8")));
            byte messageDigest[] = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Adding 256 maps signed bytes to 0-255; for example -16 becomes 240, which prints
                // as "f0".
                int number = aMessageDigest;
                if (aMessageDigest < 0) {
                    number += 256;
                }

                // 小于 16 的值补一个 0，保证每个字节占用两个 16 进制字符。
                if (number < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(number));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
