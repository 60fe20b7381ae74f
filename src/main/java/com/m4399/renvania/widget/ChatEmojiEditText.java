/*
 * EditText that shows emoji tokens through LiveChatEmojiManager and renders pasted text the same
 * way. A context-menu paste raises a flag, and the next onTextChanged clears it and resets the
 * whole text through the String overload. Every change also goes to an optional listener.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.manager.LiveChatEmojiManager;

public class ChatEmojiEditText extends EditText {
    private boolean isPasting = false;
    private ChatEmojiEditText.OnTextChangeListener onTextChangeListener;

    public ChatEmojiEditText(Context context) {
        super(context);
    }

    public ChatEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes the string, a 22 dp size for both dimensions and a pattern matching tokens such as
     * "[:smile_3]" to the manager. It then sets the result through the CharSequence overload,
     * which avoids recursion; callers whose argument is typed CharSequence skip this step.
     */
    public void setText(String string) {
        CharSequence cs = LiveChatEmojiManager.getInstance().convertEmojiString2Span(
                string, DensityUtil.dpToPx(getContext(), 22.0F),
                DensityUtil.dpToPx(getContext(), 22.0F),
                "\\[:(\\w+)_(\\d+)\\]");
        setText(cs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            //检测到粘贴事件
            isPasting = true;
        }

        return super.onTextContextMenuItem(id);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The flag is cleared before setText, so the nested onTextChanged that setText fires skips
        // this branch. The listener therefore gets the nested change first, then this one.
        if (isPasting) {
            //粘贴动作只触发一次
            isPasting = false;
            setText(text.toString());
            // The cursor goes to the length of the text as it was before the reset.
            setSelection(text.length());
        }

        if(onTextChangeListener != null) {
            onTextChangeListener.onTextChanged2(text, start, lengthBefore,
                    lengthAfter);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChanged2(CharSequence s, int start, int before, int count);
    }
}
