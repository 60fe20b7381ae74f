/*
 * Offers DES encryption and decryption of strings with a fixed built-in key, exchanging ciphertext
 * as lowercase hex, plus an uppercase hex MD5 digest. encrypt encodes the input as UTF-8, encrypts
 * in ECB mode with PKCS5 padding and hex-encodes through bytesToHex; decrypt reverses this through
 * hexToBytes and bytesToString. Both cipher methods print any exception and return an empty string
 * on failure.
 */
package com.framework.net;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static final String KEY = "CHANGEME";

    private static final String HEX_DIGITS[] = { "0", "1", "2", "3", "4",
        "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    public static String decrypt(final String in) {
        String result = "";
        try {
            SecretKeySpec spec = new SecretKeySpec(KEY.getBytes("utf-8"),
                "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            byte[] decoded = cipher.doFinal(hexToBytes(in));
            // bytesToString turns each decrypted byte into one char by its value, with no charset
            // decoding.
            result = bytesToString(decoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Returns null for null or empty input; otherwise two lowercase digits per byte, e.g. 0x0A
        // gives "a", padded to "0a".
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes in 0 to 255, e.g. -1 becomes 255 and then
            // "ff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
    
    private static String bytesToString(byte[] bytes) {
        StringBuffer buf = new StringBuffer("");
        for (byte b : bytes) {
            buf.append((char) b);
        }
        return buf.toString();
    }
    
    /**
     * Null or empty input gives null; the text is uppercased to match hexCharToByte's table and
     * each pair forms a byte, e.g. "1f" becomes "1F" and (1 << 4) | 15 = 31; an odd trailing
     * character is dropped because len rounds down.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        int len = hex.length() / 2;
        char[] chars = hex.toCharArray();
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            int hexCharToByte = (hexCharToByte(chars[pos]) << 4);
            byte hexCharToByte2 = hexCharToByte(chars[pos + 1]);
            result[i] = (byte) (hexCharToByte | hexCharToByte2);
        }
        return result;
    }
    
    public static String encrypt(final String in) {
        String result = "";
        try {
            SecretKeySpec spec = new SecretKeySpec(KEY.getBytes("utf-8"),
                "DES");
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, spec);
            byte[] e = c.doFinal(in.getBytes("utf-8"));
            result = bytesToHex(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * A digit's value is its position in the uppercase table.
     */
    private static byte hexCharToByte(char ch) {
        String text = "0123456789ABCDEF";
        int index = text.indexOf(ch);
        return (byte) index;
    }
    
    /**
     * 将字节数组换成16进制的字符串
     * 
     * @param bytearray
     */
    private static String bytesToHexString(byte[] bytearray) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < bytearray.length; i++) {
            strbuf.append(byteToHex(bytearray[i]));
        }
        return strbuf.toString();
    }
    
    /**
     * Hashes the bytes of orig in the platform default charset; null input or a failure gives
     * null, otherwise 32 uppercase hex characters.
     */
    public static String md5Hex(String orig) {
        if (orig != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] bytes = md.digest(orig.getBytes());
                return bytesToHexString(bytes).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
    
    // 返回形式为数字跟字符串
    private static String byteToHex(byte bt) {
        
        // Adds 256 to negative values, so -1 becomes 255, giving digits 15 and 15 and thus "ff".
        int intvalue = bt;
        if (intvalue < 0) {
            intvalue += 256;
        }
        
        int iend = intvalue / 16;
        int ibegin = intvalue % 16;
        return HEX_DIGITS[iend] + HEX_DIGITS[ibegin];
        
    }
    
}
