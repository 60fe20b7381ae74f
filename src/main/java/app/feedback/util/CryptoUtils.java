/*
 * Encrypts text with DES in CBC mode and returns the result as single-line Base64. desEncrypt
 * builds the key from the bytes of the given key string and uses the fixed class-wide IV. It then
 * passes the Base64 text through stripLineBreaks, because Base64.DEFAULT inserts line breaks.
 */
package app.feedback.util;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 字符加密工具类
 */

public class CryptoUtils {

    // 向量
    private final static byte[] IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    /**
     * DES/CBC/PKCS5Padding加密
     */
    public static String desEncrypt(String encryptString, String encryptKey) {
        try {
            // getBytes uses the platform default charset. DESKeySpec reads the first 8 bytes and
            // throws if fewer are given; that exception lands in the catch below and yields null.
            byte[] keyBytes = encryptKey.getBytes();
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey sKey = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec spec = new IvParameterSpec(IV);
            cipher.init(Cipher.ENCRYPT_MODE, sKey, spec);

            byte[] encryptedData = cipher.doFinal(encryptString.getBytes());

            String encodeDataString = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            // remove \r \n
            encodeDataString = stripLineBreaks(encodeDataString);
            return encodeDataString;

        } catch (Exception e) {
            Log.e("DESUtil", "DES算法，加密数据出错!");
            e.printStackTrace();
        }
        // Any failure, including a key shorter than 8 bytes, returns null instead of throwing, so
        // callers must check for null.
        return null;
    }

    /**
     * 去掉\r\n换行符
     */
    public static String stripLineBreaks(String data) {
        // Copies every character except CR and LF, so "ab\r\ncd" becomes "abcd".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length(); i++) {
            char currentChar = data.charAt(i);
            if (currentChar != '\n' && currentChar != '\r') {
                CharSequence seq = data.subSequence(i, i + 1);
                sb.append(seq);
            }
        }
        return new String(sb);
    }

}
