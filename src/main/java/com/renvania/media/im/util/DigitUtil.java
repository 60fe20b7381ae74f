/*
 * Turns counts into short display strings, switching to the 万 unit at 10000 and to the 亿 unit
 * above 99999999.
 */
package com.renvania.media.im.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DigitUtil {

  public static String format(String num) {
    // Integer.parseInt throws NumberFormatException on text that is not a whole number, such as ""
    // or "1.5".
    return format(Integer.parseInt(num));
  }

  public static String format(int num) {
    // Example: 12345 gives wannum 1 and thousandnum 12; 12 % 10 is 2, so the result is 12 / 10f =
    // "1.2万", while 20000 gives "2万". Numbers below 10000, and all negatives, come back unchanged.
    int wannum = num / 10000;
    if (wannum > 0) {
      int thousandnum = num / 1000;
      if (thousandnum % 10 == 0) {
        return wannum + "万";
      } else {
        return thousandnum / 10.f + "万";
      }
    } else {
      return num + "";
    }
  }

  /**
   * 格式化Hebi（亿为单位）
   */
  public static String formatHebi(int num) {
    if (num <= 99999999) {
      return num + "";
    } else {
      //下面一行代码，是用来做截取（保留两位小数），不用四舍五入，改为往下截取
      DecimalFormat df = new DecimalFormat("#.##");
      df.setRoundingMode(RoundingMode.DOWN);
      // Example: 123456789 / 100000000 is 1.23456789, and rounding DOWN to two places gives
      // "1.23亿"; 200000000 prints as "2亿" because # drops trailing zeros.
      return df.format(num / 100000000d) + "亿";
    }
  }
}
