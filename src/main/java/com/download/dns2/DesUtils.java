/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding under a fixed class key,
 * carrying the cipher bytes as hex text, and also computes an uppercase MD5 hex digest. encrypt
 * turns UTF-8 bytes into cipher bytes and then into lowercase hex via lowerHex. decrypt reverses
 * this through hexToBytes and a UTF-8 decode. Both log any exception and return an empty string
 * instead of throwing.
 */
package com.download.dns2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import logging.core.Logger;

public class DesUtils {

  private static final String KEY = "KEY_HERE";


  public static String decrypt(String message) {
    String result = "";
    try {
      SecretKeySpec secretKey = new SecretKeySpec(KEY.getBytes("utf-8"), "DES");
      Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, secretKey);
      // hexToBytes uppercases its input first, so the lowercase hex produced by encrypt is
      // accepted.
      final byte[] abResult = hexToBytes(message);
      result = bytesToString(cipher.doFinal(abResult));
    } catch (Exception e) {
      Logger.error(e);
    }

    return result;
  }
  private static String lowerHex(byte[] abResult) {
    StringBuilder hexBuilder = new StringBuilder("");
    if (abResult == null || abResult.length <= 0) {
      return null;
    }
    for (int i = 0; i < abResult.length; i++) {
      int v = abResult[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        hexBuilder.append(0);
      }
      hexBuilder.append(hv);
    }
    return hexBuilder.toString();
  }
  private static String bytesToString(byte[] s) {

    StringBuffer sbuffer = new StringBuffer("");
    sbuffer.append(new String(s, StandardCharsets.UTF_8));
    return sbuffer.toString();
  }

  /**
   * Each pair of characters forms one byte, high nibble first: "0aFF" becomes 0x0A, 0xFF. A
   * trailing odd character is ignored because len rounds down; null or empty input returns null.
   */
  private static byte[] hexToBytes(String s) {
    if (s == null || s.equals("")) {
      return null;
    }
    s = s.toUpperCase();
    int len = s.length() / 2;
    char[] hexChar = s.toCharArray();
    byte[] b = new byte[len];
    for (int i = 0; i < len; i++) {
      b[i] = (byte) ((hexCharToByte(hexChar[2 * i])) << 4 | hexCharToByte(hexChar[2 * i + 1]));
    }
    return b;
  }

  /**
   * DES加密
   */
  public static String encrypt(String message) {
    String result = "";
    try {
      SecretKeySpec secretKey = new SecretKeySpec(KEY.getBytes("utf-8"), "DES");
      Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      // PKCS5 padding always adds at least one byte, so the cipher output is never empty and
      // lowerHex does not return null here.
      byte[] abResult = cipher.doFinal(message.getBytes("utf-8"));
      result = lowerHex(abResult);
    } catch (Exception e) {
      Logger.error(e);
    }

    return result;
  }




  private static byte hexCharToByte(char c) {
    return (byte) "0123456789ABCDEF".indexOf(c);
  }

  private static String bytesToHex(byte[] bytes) {
    StringBuffer md5str = new StringBuffer();
    // 把数组每一字节换成16进制连成md5字符串
    for (int i = 0; i < bytes.length; i++) {
      md5str.append(byteToHex(bytes[i]));
    }

    return md5str.toString();
  }

  public static String md5(String str) {
    byte[] digest = null;
    if (str != null) {
      try {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently
        // between platforms.
        digest = md.digest(str.getBytes());
        String s = bytesToHex(digest);
        return s.toUpperCase();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
    return null;

  }

  private static String byteToHex(byte b) {

    // 负数按无符号值处理

    int n = b;

    // Maps a signed byte to 0..255; for example -1 becomes 255, which prints as "ff".
    if (n < 0) {

      n = 256 + n;

    }

    int d1 = n / 16;

    int d2 = n % 16;

    return HEX_DIGITS[d1] + HEX_DIGITS[d2];

  }

  private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",

      "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
}
