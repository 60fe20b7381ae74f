package com.m4399.renvania.util;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * Copies text to the system clipboard.
 */
public class ClipboardUtil {

    public static void copy(String text) {
        com.renvania.media.im.util.ClipboardUtil.setClipboardText(RenvaNiaApplication.getContext(), text);
    }
}
