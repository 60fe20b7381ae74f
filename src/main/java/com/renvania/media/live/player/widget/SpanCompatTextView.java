/*
 * Cuts text that runs past the maximum line count and ends it with "...", checking at draw time
 * when the layout is known. If the last allowed line stops before the end of the text, the text is
 * replaced with a shortened copy before the normal draw.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

/**
 * 文字超出最后一行时，在末尾以"..."结尾
 */

public class SpanCompatTextView extends AppCompatTextView {

    public SpanCompatTextView(Context context) {
        this(context, null);
    }

    public SpanCompatTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int maxLines = TextViewCompat.getMaxLines(this);
            //如果到达最大行数
            if (getLineCount() >= maxLines) {
                CharSequence text = getText();
                Layout layout = getLayout();
                int index = (maxLines - 1);
                int visibleEndInLastLine = layout.getLineVisibleEnd(index);
                //如果没全部显示完
                if (text.length() > visibleEndInLastLine) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    CharSequence subSequence = text.subSequence(0, visibleEndInLastLine - 3);
                    builder.append(subSequence).append("...");
                    setText(builder);
                }
            }
        } catch (Exception e) {
            // Any failure during the cut, such as having no layout yet, is printed and skipped,
            // and the text is drawn unchanged.
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
