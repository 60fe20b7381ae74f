/*
 * Holds unrelated string helpers: prefix tests with optional case folding, MD5 hex digests, byte
 * counts shown with binary units, and HTML tag removal.
 */
package com.framework.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class StringUtils {

  public static boolean startsWith(CharSequence text, CharSequence prefix) {
    return startsWith(text, prefix, false);
  }

  /**
   * Two nulls count as a match and a single null as a miss. An empty prefix matches any non-null
   * text.
   */
  public static boolean startsWith(CharSequence text, CharSequence prefix, boolean ignoreCase) {
    if (text == null || prefix == null) {
      return text == null && prefix == null;
    }
    if (prefix.length() > text.length()) {
      return false;
    } else {
      return regionMatches(text, ignoreCase, 0, prefix, 0, prefix.length());
    }
  }

  private static boolean regionMatches(CharSequence text,
                                       boolean ignoreCase,
                                       int pos1,
                                       CharSequence text2,
                                       int pos2,
                                       int length) {
    // Two Strings use String.regionMatches. Other CharSequences are compared char by char, and
    // with ignoreCase a pair matches when either its upper-case or its lower-case forms are equal,
    // the same rule String uses.
    if (text instanceof String && text2 instanceof String) {
      return ((String) text).regionMatches(ignoreCase, pos1, (String) text2, pos2, length);
    } else {
      for (; length > 0; pos2++) {
        char c = text.charAt(pos1++);
        char t = text2.charAt(pos2);
        if (c != t) {
          if (!ignoreCase) {
            return false;
          }
          if (Character.toUpperCase(c) != Character.toUpperCase(t)
              && Character.toLowerCase(c) != Character.toLowerCase(t)) {
            return false;
          }
        }
        length--;
      }
      return true;
    }
  }

  /**
   * Returns the lowercase hex MD5 of the default-charset bytes, always 32 characters. A null input
   * or a missing MD5 provider gives "".
   */
  public static String md5(String s) {
    final String MD5 = "MD5";

    if (s == null) {
      return "";
    }

    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance(MD5);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return "";
    }

    byte[] bytes = digest.digest(s.getBytes());
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      // Bytes below 0x10 need a leading zero so each byte takes two digits; for example 0x0a gives
      // "0a".
      if ((bytes[i] & 0xFF) < 0x10) {
        sb.append("0" + Integer.toHexString((bytes[i] & 0xFF)));
      } else {
        sb.append(Integer.toHexString((bytes[i] & 0xFF)));
      }
    }
    return sb.toString();
  }

  private final static DecimalFormat longFormat = new DecimalFormat("###0.00");
  private final static DecimalFormat shortFormat = new DecimalFormat("###0.##");
  /**
   * The index is the power of 1024; sizes past P still use P.
   */
  private final static String[] sizeUnits = new String[]{"B", "K", "M", "G", "T", "P"};

  public static String formatSizeFixed(long sizeInByte) {
    // Zero and negative sizes give "0" with no unit.
    if (sizeInByte <= 0) {
      return "0";
    }
    // digitGroups is the floor of log base 1024 of the size. For 1536 that log is about 1.058, so
    // the group is 1 and 1536/1024 = 1.5 formats as "1.50K" here and "1.5K" in formatSize.
    int digitGroups = (int) (Math.log10(sizeInByte) / Math
        .log10(1024));
    if (digitGroups >= sizeUnits.length) {
      digitGroups = sizeUnits.length - 1;
    }

    return longFormat
        .format(sizeInByte / Math.pow(1024, digitGroups))
        + sizeUnits[digitGroups];
  }

  public static String formatSize(long sizeInByte) {
    if (sizeInByte <= 0) {
      return "0";
    }
    int digitGroups = (int) (Math.log10(sizeInByte) / Math
        .log10(1024));
    if (digitGroups >= sizeUnits.length) {
      digitGroups = sizeUnits.length - 1;
    }

    return shortFormat
        .format(sizeInByte / Math.pow(1024, digitGroups))
        + sizeUnits[digitGroups];
  }

  public static String stripHtml(String body) {

    // Removes every tag that does not start with br or img, plus self-closing br forms.
    // "<p>Hi<br>there</p>" becomes "Hi<br>there". A null body throws.
    String reg = "<(?!br|img)[^>]+>|<br\\s*/>";
    body = body.replaceAll(reg, "").trim();
    return body;
  }

}
