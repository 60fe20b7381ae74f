/*
 * A title bar inflated from its own layout, with a back arrow, a title and an optional right-hand
 * text button. The button stays as the layout leaves it until setOnCustomTextViewClickListener
 * shows it and sets its click handler.
 */
package com.m4399.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.feedback.sdk.R;

/**
 * 反馈页的标题栏：返回键、标题，右侧可有一个文字按钮
 */
public class TitleBar extends RelativeLayout {
    private final TextView customTextView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.m4399_fbsdk_widget_title_bar, this);
        // Kept as a field because it is the only child the bar changes after inflation.
        customTextView = (TextView) findViewById(R.id.m4399_fbsdk_tv_title_bar_custom);
    }

    /**
     * 显示右侧的文字按钮，点击时通知 listener
     */
    public void setOnCustomTextViewClickListener(View.OnClickListener listener) {
        customTextView.setVisibility(VISIBLE);
        customTextView.setOnClickListener(listener);
    }
}
