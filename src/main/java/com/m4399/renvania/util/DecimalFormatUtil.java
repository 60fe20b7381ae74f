/*
 * Renders doubles with exactly two decimals and at least one integer digit, so 3.14159 becomes
 * 3.14, and can return that shortened value as a double.
 */
package com.m4399.renvania.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化工具
 */
public class DecimalFormatUtil {


    public static String format(double value) {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(value);
    }

    public static double formatToDouble(double value) {
        // Locale.US keeps the dot as the decimal separator, so Double.valueOf can parse the text.
        DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(value));
    }


}
