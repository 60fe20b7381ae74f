package com.renvania.media.im.util;

/**
 * Checks and clean-ups of text typed by the user.
 */
public class StringUtil {

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Emoji are taken as characters outside the Basic Multilingual Plane, the symbol blocks
     * U+2600-27BF and U+2B00-2BFF, the variation selector and the zero-width joiner.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) || codePoint == 0xFE0F || codePoint == 0x200D) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * A chat message is one line: each run of line breaks becomes one space.
     */
    public static String replaceNewLine(String text) {
        return text == null ? null : text.replaceAll("[\\r\\n]+", " ");
    }
}
