/*
 * Formats counts for display: values below 10000, negatives included, stay as plain digits, and
 * larger ones become units of 万.
 */
package com.m4399.renvania.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CountFormatUtil {

    public static String format(int count){
        if (count < 10000){
            return count + "";
        }else{
            DecimalFormat decimalFormat=new DecimalFormat("#.##");
            // DOWN truncates instead of rounding, and #.## drops trailing zeros, so 12345 gives
            // 1.23万, 15000 gives 1.5万 and 10000 gives 1万.
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            String p=decimalFormat.format((double)count/10000);//format 返回的是字符串
            return p+"万";
        }
    }
    
    public static String format(String count){
        return format(Integer.parseInt(count));
    }

    public static String formatCount(int count) {
        return format(count);
    }
}
