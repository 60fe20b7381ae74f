/*
 * Static helpers for text shown in the UI: file sizes in 1024-based units, counts reduced by a
 * divisor or to units of ten thousand (万), comma-joined lists, and escaping of spaces and "<".
 * They also cover half-width conversion, display width, and checking and 3-4-4 grouping of
 * 11-digit mobile numbers. The DecimalFormat and unit fields are shared by every call.
 */
package com.m4399.renvania.appconfig.text;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.renvania.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static final String EMPTY = "";

    private static final String SEPARATOR = ",";


    private static final DecimalFormat DECIMAL_FORMAT_SHORT = new DecimalFormat("###0.##");

    private static final DecimalFormat DECIMAL_FORMAT_TWO = new DecimalFormat("###0.00");

    private static final String[] SIZE_UNITS = new String[]{"B", "K", "M", "G", "T", "P"};

    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     * @return 带单位的文件大小
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        // The unit index is the floor of log base 1024 of size, clamped to the last unit P. For
        // example, 1536 gives index 1 and 1536/1024 = 1.5, so "1.5K"; Long.MAX_VALUE would give 6,
        // which is clamped to 5.
        int index = (int) (Math.log10(size) / Math.log10(1024));
        if (index >= SIZE_UNITS.length) {
            index = SIZE_UNITS.length - 1;
        }
        return DECIMAL_FORMAT_SHORT.format(size / Math.pow(1024, index)) + SIZE_UNITS[index];
    }

    /**
     * 将文件大小转换为带单位的文件大小（整数部分）
     *
     * @param size 文件大小
     * @return 获取带单位的文件大小
     */
    public static String formatFileSizeInteger(long size) {
        if (size <= 0) {
            return "0";
        }
        int index = (int) (Math.log10(size) / Math.log10(1024));
        if (index >= SIZE_UNITS.length) {
            index = SIZE_UNITS.length - 1;
        }

        // Below 1024^3 bytes the scaled value is truncated to an int first, so 1536 yields "1K"
        // rather than "1.5K"; from that size up, up to two decimals are kept, as in
        // formatFileSize.
        if (size < (1024 * 1024 * 1024)) {
            return DECIMAL_FORMAT_SHORT.format((int) (size / Math.pow(1024, index))) + SIZE_UNITS[index];
        }
        return DECIMAL_FORMAT_SHORT.format(size / Math.pow(1024, index)) + SIZE_UNITS[index];
    }

    public static String formatCountOrRatio(Context context, long count, long divisor,
                                            int defaultRes, int containsDivisorRes, boolean isPrecision) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        // Counts under divisor use defaultRes with the raw count. Otherwise containsDivisorRes
        // gets count/divisor by integer division when isPrecision is true (25000 and 10000 give
        // "2"), or the raw count when it is false. A divisor of 0 with a non-negative count and
        // isPrecision true throws ArithmeticException.
        if (count < divisor) {
            return context.getResources().getString(defaultRes, String.valueOf(count));
        } else {
            String countStr;
            if (isPrecision) {
                countStr = String.valueOf(count / divisor);
            } else {
                countStr = String.valueOf(count);
            }
            return context.getResources().getString(containsDivisorRes, countStr);
        }
    }

    public static String formatCountOrRatioNoCheck(Context context, long count, long minDisVal, int defaultRes, int containsDivisorRes, boolean isPrecision) {
        if (count < minDisVal) {
            return context.getResources().getString(defaultRes, String.valueOf(count));
        } else {
            String countStr;
            if (isPrecision) {
                countStr = String.valueOf(count / minDisVal);
            } else {
                countStr = String.valueOf(count);
            }
            return context.getResources().getString(containsDivisorRes, countStr);
        }
    }
    /**
     * 解析"宽x高"字符串中的宽度
     *
     * @param intArr 宽高数组
     * @return 宽度数组
     */
    public static int[] parseWidths(String[] intArr) {
        int[] intArray = new int[intArr.length];
        for (int i = 0; i < intArr.length; i++) {
            // Takes the text before the first "x", so "1920x1080" gives 1920; an entry with no "x"
            // is parsed whole, and non-numeric text throws NumberFormatException.
            String[] whs = intArr[i].split("x");
            intArray[i] = Integer.valueOf(whs[0]);
        }
        return intArray;
    }

    /**
     * 解析&nbsp;和&lt;特殊符号
     *
     * @param s 待处理字符串
     * @return 解码后的字符串
     */
    public static String unescapeHtml(String s) {
        return s.replace("&nbsp;", " ").replace("&lt;", "<");
    }


    /**
     * 将逗号分隔的字符串拆分为列表
     */
    public static List<String> splitComma(String list) {
        if (TextUtils.isEmpty(list)) {
            return new ArrayList<String>();
        }
        // String.split drops trailing empty parts, so "a,,b," gives [a, , b]. The list from
        // Arrays.asList is fixed-size, unlike the growable empty list returned for null or empty
        // input.
        String[] split = list.split(SEPARATOR);
        return Arrays.asList(split);
    }


    /**
     * 以逗号分隔的方式连接列表
     */
    public static String joinWithComma(List<String> list) {
        if (list == null) {
            return EMPTY;
        }

        StringBuilder sb = new StringBuilder(EMPTY);
        for (String value : list) {
            // Null and empty entries are skipped, so [a, "", b] joins to "a,b"; the final trailing
            // comma is then removed.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            sb.append(value).append(SEPARATOR);
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * 获取整形数组
     *
     * @param arr 需要转换的整形数组
     * @return 返回整形List
     */
    public static ArrayList<Integer> toIntegerList(int[] arr) {
        // A null or empty array yields null, not an empty list, so callers must check for null.
        if (arr == null || arr.length <= 0) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < arr.length; i++) {
            list.add(arr[i]);
        }
        return list;
    }

    /**
     * 获取字符串长度
     *
     * @param cs 需要计算的字符串
     * @return 返回字符长度，一个汉字计为2个字符
     */
    public static int getDisplayWidth(String cs) {
        if (cs == null) {
            return 0;
        }

        char[] chars = cs.toCharArray();
        int charwidth = 0;
        for (char ch : chars) {
            // Each char above 127 counts twice, so "ab中" has width 3 + 1 = 4; counting is per
            // UTF-16 unit, so a surrogate pair adds 4.
            if (ch > 127) {
                charwidth++;
            }
        }

        return cs.length() + charwidth;
    }

    /**
     * 是否是手机号码
     *
     * @param phoneNumber 电话号码
     * @return 是否为手机号
     */
    public static boolean isMobileNumber(String phoneNumber) {
        // Accepts exactly 11 digits that start with 1 followed by 3, 4, 5, 7 or 8; the pattern is
        // compiled on every call.
        Pattern pattern = Pattern.compile("^(1[34578])\\d{9}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 是否只是数字
     *
     * @param input 需要判断的内容
     * @return 是否只是数字
     */
    public static boolean isDigitsOnly(String input) {
        // The * quantifier means an empty string also matches and returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(input).matches();
    }

    /**
     * 对字符串进行匹配
     *
     * @param patternString 正则表达式
     * @param check         需要判断的字符串
     * @return 是否匹配
     */
    public static boolean matchesRegex(String patternString, String check) {
        // A null or empty pattern or input returns false; otherwise the whole input must match,
        // and an invalid pattern throws PatternSyntaxException.
        if (TextUtils.isEmpty(patternString) || TextUtils.isEmpty(check)) {
            return false;
        }

        Pattern pattern = Pattern.compile(patternString);
        return pattern.matcher(check).matches();
    }

    /**
     * 转换字符串为半角字符
     */
    public static String toHalfWidth(String inputString) {
        char[] chs = inputString.toCharArray();
        for (int i = 0; i < chs.length; i++) {
            // U+3000 ideographic space becomes an ASCII space, and full-width forms U+FF01 to
            // U+FF5E shift down by 0xFEE0 to U+0021 to U+007E, so full-width A (U+FF21) becomes A
            // (U+0041).
            if (chs[i] == 0x3000) {
                chs[i] = 0x20;
            } else if (chs[i] > 0xFF00 && chs[i] < 0xFF5F) {
                chs[i] = (char) (chs[i] - 0xFEE0);
            }

        }
        return new String(chs);
    }

    /**
     * 对空格和"<"进行转义处理
     *
     * @param string 待处理字符串
     * @return 处理后的字符串
     */
    public static String escapeHtml(String string) {
        // Spaces are replaced first. Neither "&nbsp;" nor "&lt;" contains a space or "<", so the
        // order does not change the result.
        return string.replace(" ", "&nbsp;").replace("<", "&lt;");
    }

    /**
     * 格式化成是万的字符串
     *
     * @param count 数量
     * @return 返回数量，如果超过一万则以万为单位并在后面添加万字
     */
    public static String formatWanCount(int count) {
        float fromatCount = count;
        String showCount = String.valueOf(count);
        // Over one million, whole ten-thousands are shown, so 1,500,000 gives "150万". Over ten
        // thousand, one decimal is shown, so 25000 gives "2.5万". Counts of 10000 and below stay as
        // plain digits.
        if (fromatCount > 1000000) {
            showCount = String.format("%d万", (int) (fromatCount / 10000));
        } else if (fromatCount > 10000) {
            showCount = String.format("%.1f万", fromatCount / 10000);
        }
        return showCount;
    }


    /**
     * 格式化成是万的本地化的字符串
     *
     * @param count   数量
     */
    public static String formatWanCountLocalized(Context context, long count) {
        // From 10000 up, the count is divided by 10000 with integer division, so 25000 passes "2"
        // to the more_then_ten_thousand string.
        if (count < 10000) {
            return String.valueOf(count);
        }
        return context.getResources().getString(R.string.more_then_ten_thousand, String.valueOf(count / 10000));
    }

    /**
     * @param text 字符串
     * @return 去除首尾空白的文本，null时返回空字符串
     */
    public static String trimOrEmpty(String text) {
        return (text != null) ? text.trim() : "";
    }

    /**
     * 格式化手机号码的显示方式
     *
     * @param phoneNumber 手机号码
     * @return 效果为：123 1234 1234
     */
    public static String formatMobileNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || !isMobileNumber(phoneNumber)) {
            return phoneNumber;
        }

        // Runs only on numbers that passed isMobileNumber, so there are exactly 11 digits and,
        // with two spaces, they fill 13 slots.
        char[] numberArray = phoneNumber.toCharArray();
        char[] formatPhoneNumber = new char[numberArray.length + 2];
        for (int i = 0; i < 3; i++) {
            formatPhoneNumber[i] = numberArray[i];
        }
        formatPhoneNumber[3] = ' ';

        // This loop also writes digit 7 into slot 8, which the space then overwrites. The last
        // loop writes digits 7 to 10 into slots 9 to 12, so "13812345678" becomes "138 1234 5678".
        for (int i = 3; i < 8; i++) {
            formatPhoneNumber[i + 1] = numberArray[i];
        }
        formatPhoneNumber[8] = ' ';

        for (int i = 7; i < numberArray.length; i++) {
            formatPhoneNumber[i + 2] = numberArray[i];
        }
        phoneNumber = new String(formatPhoneNumber);
        return phoneNumber;
    }


}
