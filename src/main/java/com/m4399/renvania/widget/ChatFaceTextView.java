package com.m4399.renvania.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A chat message's text, with its emoji tokens shown as images.
 */
public class ChatFaceTextView extends ChatEmojiTextView {

    public ChatFaceTextView(Context context) {
        super(context);
    }

    public ChatFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the message, its emoji tokens as images when showFaces is set.
     */
    public void setMessage(String message, boolean showFaces) {
        if (showFaces) {
            setText(message);
        } else {
            setText((CharSequence) message);
        }
    }
}
