package com.m4399.renvania.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chat input that shows the emoji tokens typed or inserted as images.
 */
public class ChatFaceEditText extends ChatEmojiEditText {

    public ChatFaceEditText(Context context) {
        super(context);
    }

    public ChatFaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
