/*
 * A title bar view that reads its title and button flags from XML attributes, inflates its layout
 * into itself and applies them. Its back button finishes the hosting Activity.
 */
package com.renvania.media.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvania.media.library.R;

/**
 * 标题栏
 */
public class TitleBar extends RelativeLayout {


    private Context context;
    private View titleBarView;
    private String title;
    private ImageButton backButton;
    private ImageButton settingButton;
    private TextView titleView;
    private boolean showBackButton;
    private boolean showSettingButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
        initView();
    }

    /**
     * 读取xml中的自定义属性
     */
    private void readAttributes(AttributeSet attrs) {
        // Missing attributes leave title null and both flags false; the TypedArray is recycled
        // once read.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        title = t.getString(R.styleable.TitleBar_barTitle);
        showBackButton = t.getBoolean(R.styleable.TitleBar_showBackButton, false);
        showSettingButton = t.getBoolean(R.styleable.TitleBar_showSettingButton, false);
        t.recycle();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the layout is attached and inflate returns this view, so later
        // lookups search the whole bar.
        titleBarView = inflater.inflate(R.layout.m4399_ypsdk_widget_titlebar, this);

        titleView = (TextView) titleBarView.findViewById(R.id.tv_title);
        backButton = (ImageButton) titleBarView.findViewById(R.id.btn_back);

        // An absent or empty title attribute keeps the layout's default text.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        if (backButton != null && showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        }

        if (settingButton != null && showSettingButton) {
            settingButton.setVisibility(View.VISIBLE);
        }

        if (backButton != null) {
            // The click handler casts the view's context to Activity, so the bar must be inflated
            // with an Activity context or a click throws ClassCastException.
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    /**
     * 设置标题文字
     */
    public void setTitle(String title) {
        // titleView must exist in the layout; it is not null-checked here.
        titleView.setText(title);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The inner rl_title view gets the same color so that its own background does not cover
        // the one set on the bar.
        titleBarView.findViewById(R.id.rl_title).setBackgroundColor(color);
    }
}
