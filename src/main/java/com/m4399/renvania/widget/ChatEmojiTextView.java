/*
 * TextView whose String overload of setText hands the string, a 22 dp size for both dimensions and
 * the emoji token pattern to LiveChatEmojiManager, then shows the returned CharSequence.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.manager.LiveChatEmojiManager;

public class ChatEmojiTextView extends TextView {
    public ChatEmojiTextView(Context context) {
        super(context);
    }

    public ChatEmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String string) {
        CharSequence cs = LiveChatEmojiManager.getInstance().convertEmojiString2Span(
                string, DensityUtil.dpToPx(getContext(), 22.0F),
                DensityUtil.dpToPx(getContext(), 22.0F),
                "\\[:(\\w+)_(\\d+)\\]");
        // cs is typed CharSequence, so this resolves to the inherited overload and does not
        // recurse.
        setText(cs);
    }
}
