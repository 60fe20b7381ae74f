/*
 * Encrypts and decrypts strings with DES in CBC mode under a key and IV fixed in desCrypt.
 * desEncrypt encrypts the string's default-charset bytes and renders the result as uppercase hex.
 * desDecrypt parses that hex back to bytes, decrypts them and rebuilds a string.
 */
package cn.m4399.giab.support.security;

import android.support.annotation.NonNull;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 对称加解密
 */
public class DesUtil {

    /**
     * 加密解密的解决方案, 密码和向量是指定的
     *
     * @param mode 标记加密还是解密
     * @param data 待加密或解密的数据
     * @return 返回加密的解密的数据
     */
    private static byte[] desCrypt(int mode, @NonNull byte[] data) {
        // Any failure in key setup or in the cipher, such as bad padding on decrypt, is caught
        // below, and the input bytes are returned unchanged.
        try {
            String pwd = "abcdefghigadfasf";
            String iv = "12345678";
            DESKeySpec dks = new DESKeySpec(pwd.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            // PKCS5 padding rounds output up to whole 8-byte blocks: 5 bytes encrypt to 8, and 8
            // bytes encrypt to 16, which is 32 hex characters.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec params = new IvParameterSpec(iv.getBytes());
            cipher.init(mode, secretKey, params);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /**
     * An odd length throws IllegalArgumentException and a non-hex pair throws
     * NumberFormatException. desDecrypt calls this outside desCrypt's try, so both exceptions
     * reach its caller.
     */
    private static byte[] hexToBytes(byte[] btArr) {
        if (btArr.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] outBuf = new byte[btArr.length / 2];
        for (int i = 0; i < btArr.length; i += 2) {
            String item = new String(btArr, i, 2);
            // "FF" parses to 255, and the cast stores it as -1.
            outBuf[i / 2] = (byte) Integer.parseInt(item, 16);
        }
        return outBuf;
    }

    /**
     * DES 解密
     *
     * @param data 待解密的数据
     * @return 返回解密的数据
     */
    public static String desDecrypt(@NonNull String data) {
        byte[] btResult = desCrypt(Cipher.DECRYPT_MODE, hexToBytes(data.getBytes()));
        return new String(btResult);
    }

    /**
     * DES 加密
     *
     * @param data 待加密的数据
     * @return 返回加密的数据
     */
    public static String desEncrypt(@NonNull String data) {
        byte[] btResult = desCrypt(Cipher.ENCRYPT_MODE, data.getBytes());
        return bytesToHex(btResult);
    }

    private static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        String mStrTemp;
        for (int n = 0; data != null && n < data.length; n++) {
            // Masking with 0xFF maps -1 to 255, printed "ff", and one-digit values get a leading
            // zero.
            mStrTemp = (Integer.toHexString(data[n] & 0XFF));
            if (mStrTemp.length() == 1) {
                sb.append('0');
            }
            sb.append(mStrTemp);
        }
        return sb.toString().toUpperCase(Locale.US);
    }
}
