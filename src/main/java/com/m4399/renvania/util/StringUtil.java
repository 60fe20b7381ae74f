/*
 * Collects string helpers: empty checks that also treat the literal "null" as empty, trimmed
 * EditText text, comma joining and masking of card and phone numbers. It also converts full-width
 * to half-width characters, turns server HTML text into plain text, inserts spaces between
 * characters and checks characters against the XML character ranges. Most helpers build on
 * isNullOrEmpty and getTrimmedText.
 */
package com.m4399.renvania.util;

import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * String checks under the name some pages use.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The field's text without surrounding blanks.
     */
    public static String getText(EditText editText) {
        return getTrimmedText(editText);
    }

    /**
     * This accepts an optional minus, digits, then an optional dot and digits, so "-12", "3." and
     * "3.14" match while ".5" and "+1" do not.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("-?[0-9]+\\.?[0-9]*");
    private static Pattern EMPTY_PATTERN = Pattern.compile("");

    /**
     * 将strings中的字符串用,分隔
     *
     */
    public static String joinWithComma(String[] strings) {
        StringBuilder sb = new StringBuilder();
        // Commas go only between elements, so {"a","b","c"} gives "a,b,c" and an empty array gives
        // "".
        for (int i = 0; i < strings.length; i++) {
            if (i == strings.length - 1) {
                sb.append(strings[i]);
            } else {
                sb.append(strings[i]);
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 判断 EditText 是否为 null 或 空
     *
     * @param editText editText
     * @return 结果
     */
    public static boolean isEditTextEmpty(EditText editText) {
        // Because isNullOrEmpty is used, a field holding "  null " also counts as empty.
        String str = getTrimmedText(editText);
        return isNullOrEmpty(str);
    }

    /**
     * 隐藏字符串中间位，只展示后四位
     *
     * @param str 待隐藏字符串
     * @return 显示的字符串
     */
    public static String maskLast4(String str) {
        String content = "****";
        // Strings shorter than four characters show only "****". For example, "123456" gives
        // "3456".
        if (!isNullOrEmpty(str) && str.length() >= 4) {
            content = str.substring(str.length() - 4);
        }
        return content;
    }

    public static String maskBankCard(String cardNo) {
        String content = "********";
        // At least 9 characters are needed to keep the first and last four, so "1234567890123456"
        // becomes "1234********3456".
        if (!isNullOrEmpty(cardNo) && cardNo.length() > 8) {
            content = cardNo.substring(0, 4) + "********" + cardNo.substring(cardNo.length() - 4);
        }
        return content;
    }

    public static String maskPhone(String phoneNo) {
        String content = "****";
        // At least 8 characters are needed: the first three are kept, indexes 3 to 6 become "****"
        // and the rest is kept, so "12345678901" becomes "123****8901".
        if (!isNullOrEmpty(phoneNo) && phoneNo.length() > 7) {
            content = phoneNo.substring(0, 3) + "****" + phoneNo.substring(7);
        }
        return content;
    }

    /**
     * 判断是否匹配空字符串
     *
     * @param str
     * @return
     */
    public static boolean matchesEmptyPattern(String str) {
        return EMPTY_PATTERN.matcher(str).matches();
    }

    /**
     * 判断是否是空白
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        // The result is true when the trimmed string has length zero; a null string throws.
        return str.trim().replaceAll("", "").length() == 0;
    }

    /**
     * 判断是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        return NUMBER_PATTERN.matcher(str).matches();
    }

    /**
     * 判断是否是空字符串
     *
     * @param str
     * @return
     */
    public static boolean isEmptyString(String str) {
        return str.matches("");
    }

    /**
     * 判断是否为null或空
     *
     */
    public static boolean isNullOrEmpty(String string) {
        // Besides null and "", the four-letter text "null" counts as empty.
        return TextUtils.isEmpty(string) || string.equals("null");
    }

    /**
     * 服务器文本（可含 html 实体和换行标签）转成显示用的纯文本，null 得到空串
     */
    public static String formatText(String text) {
        if (isNullOrEmpty(text)) {
            return "";
        }
        // Raw newlines become <br> first, because HTML parsing would otherwise fold them into
        // spaces. Entities are decoded by Html.fromHtml.
        return Html.fromHtml(text.replace("\n", "<br>")).toString();
    }

    /**
     * 把全角转成半角
     *
     */
    public static String toHalfWidth(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // 全角空格为12288，半角空格为32
            if (chars[i] == 12288) {
                chars[i] = 32;
                // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                // For example, the full-width digit one (65297) minus 65248 gives 49, the ASCII
                // '1'.
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 每一个字符之间用空格隔开，并去掉首尾空格
     *
     */
    public static String insertSpaces(String original) {
        // An empty match occurs before, between and after every character, so " ab " trims to "ab"
        // and becomes " a b ".
        return original.trim().replaceAll("", " ");
    }

    public static String getTrimmedText(EditText editText) {
        return (editText == null) ? "" : editText.getText().toString().trim();
    }


    /**
     * The method returns true at the first character outside isValidXmlChar's ranges; an empty
     * string gives false.
     */
    public static boolean containsInvalidChar(String value) {
        final int n = value.length();
        for (int i = 0; i < n; ++i) {
            char ch = value.charAt(i);
            if (!isValidXmlChar(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every character between two adjacent ones will add a spacing.
     */
    public static String toSpacedString(CharSequence chars) {
        return insertSpaces(chars.toString());
    }

    public static boolean isValidXmlChar(char ch) {
        return (ch == 0)
                || (ch == 0x9)
                || (ch == 0xA)
                || (ch == 0xD)
                || ((ch >= 0x0020) && (ch <= 0xD7FF))
                || ((ch >= 0xE000) && (ch <= 0xFFFD))
                || ((ch >= 0x10000) && (ch <= 0x10FFFF));
    }
}
