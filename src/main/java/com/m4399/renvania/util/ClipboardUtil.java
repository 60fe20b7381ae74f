package com.m4399.renvania.util;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * Copies text to the system clipboard and reads it back; copyText and copyToClipboard are the
 * names the chat, profile and web pages use.
 */
public class ClipboardUtil {

    public static void copy(String text) {
        com.renvania.media.im.util.ClipboardUtil.setClipboardText(RenvaNiaApplication.getContext(), text);
    }

    public static void copyText(String text) {
        copy(text);
    }

    public static void copyToClipboard(String text) {
        copy(text);
    }

    /**
     * The clipboard's text, or "" when it holds none.
     */
    public static String getPasteText() {
        CharSequence text = com.renvania.media.im.util.ClipboardUtil.getClipboardText(RenvaNiaApplication.getContext());
        return text == null ? "" : text.toString();
    }
}
