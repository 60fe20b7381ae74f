/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and a fixed IV, giving single-line
 * Base64, and decrypts such Base64 back to text. Both directions build the key from the key string
 * the same way. On any failure each logs the error and returns null.
 */
package com.m4399.renvania.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    public static final String DEFAULT_KEY_1 = "DES_KEY_PLACEHOLDER_1";
    public static final String DEFAULT_KEY_2 = "DES_KEY_PLACEHOLDER_2";

    /**
     * Shared by encrypt and decrypt; both sides must use the same eight bytes for CBC to
     * round-trip.
     */
    private static final byte[] IV = new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};


    //解密数据
    public static String decrypt(String KEY, String data) {

        try {
            byte[] key = KEY.getBytes();
            // DESKeySpec takes the first eight bytes of the key string and throws if there are
            // fewer, which lands in the catch and yields null.
            DESKeySpec desKey = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            // data must be Base64 text such as encrypt returns.
            byte[] src = new Decoder.Base64Decoder().decode(data);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(IV));
            byte[] retByte = cipher.doFinal(src);
            return new String(retByte, "UTF-8");

        } catch (Exception e) {
            Log.e("DESUtil", "DES算法，解密出错。");
            e.printStackTrace();
        }
        return null;
    }

    //加密数据
    public static String encrypt(String data, String KEY) {

        // The parameters come in the order data, then key, which is the reverse of decrypt.
        try {
            byte[] key = KEY.getBytes();
            DESKeySpec desKey = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");//获取密钥工厂
            SecretKey secretKey = keyFactory.generateSecret(desKey);//得到密钥对象
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");//得到加密解密对象Cipher

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(IV));
            // PKCS5 pads to the next multiple of eight bytes, so a 16-byte input becomes 24 bytes
            // and then 32 Base64 characters.
            byte[] retByte = cipher.doFinal(data.getBytes());

            // Base64.DEFAULT inserts line breaks, and removeNewlines strips them so the result is
            // one line.
            return removeNewlines(android.util.Base64.encodeToString(retByte, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("DESUtil", "DES算法，加密数据出错!");
            e.printStackTrace();
        }
        return null;
    }

    public static String removeNewlines(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '\n' && str.charAt(i) != '\r') {
                sb.append(str.subSequence(i, i + 1));
            }
        }
        return new String(sb);
    }
}
