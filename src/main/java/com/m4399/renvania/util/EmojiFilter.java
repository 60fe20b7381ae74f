/*
 * Scans text one code point at a time, so a surrogate pair is judged as one character and removed
 * whole. Emoji here means any code point above the Basic Multilingual Plane, the two symbol
 * blocks, or the joining characters.
 */
package com.m4399.renvania.util;

/**
 * Finds and removes emoji (characters outside the Basic Multilingual Plane and the symbol blocks)
 * in comment text.
 */
public class EmojiFilter {

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // The index moves by charCount, so "a😀" is read as 'a' and then U+1F600, not as three
        // chars.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public static String removeEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!isEmoji(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    private static boolean isEmoji(int codePoint) {
        // Everything above 0xFFFF counts, rare CJK ideographs included; 0xFE0F and 0x200D are the
        // emoji presentation selector and zero-width joiner left inside emoji sequences.
        return codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
