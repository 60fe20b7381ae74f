/*
 * Lays out a title text and a close text in one horizontal row, both labelled from string
 * resources looked up by name, and forwards taps on close to a listener.
 */
package cn.m4399.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.core.util.ResUtil;

/**
 * The title bar of the login SDK's pages: a title and a close button.
 */
public class NavigationBarView extends LinearLayout {
    private final TextView title;
    private final TextView close;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setText(ResUtil.getString("m4399loginsdk_title_default"));
        // Zero width with weight 1 makes the title take all the space the close text leaves, which
        // pushes close to the right end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new TextView(context);
        close.setText(ResUtil.getString("m4399loginsdk_close"));
        addView(close);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Each call replaces the earlier click listener; until one is set, tapping close does nothing.
     */
    public void setCloseListener(final OnCloseListener listener) {
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
