package com.m4399.renvania.util;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * The system clipboard under the names the chat, profile and web pages use.
 */
public class ClipboardUtil2 extends ClipboardUtil {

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
