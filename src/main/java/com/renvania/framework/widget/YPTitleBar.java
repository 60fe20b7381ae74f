package com.renvania.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.R;

/**
 * A page's title bar: a back button, the title in the middle and an optional text button on the
 * right.
 */
public class YPTitleBar extends FrameLayout {

    private ImageView backImage;
    private TextView titleText;
    private TextView customText;

    public YPTitleBar(Context context) {
        this(context, null);
    }

    public YPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.renvania_framework_widget_title_bar, this);
        backImage = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        customText = findViewById(R.id.tv_custom);
        // a layout names the page's title, as a page that knows it only later sets it
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.YPTitleBar);
        titleText.setText(array.getString(R.styleable.YPTitleBar_yp_title));
        array.recycle();
        // Until a page sets its own, back acts like the back key of the activity that holds the
        // bar.
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBackPressListener(View.OnClickListener listener) {
        backImage.setOnClickListener(listener);
    }

    public ImageView getBackImage() {
        return backImage;
    }

    /**
     * Sets the text of the right-hand button and shows it.
     */
    public void setCustom(String text) {
        customText.setText(text);
        customText.setVisibility(VISIBLE);
    }

    public TextView getCustomText() {
        return customText;
    }

    public void setCustomTextVisibility(int visibility) {
        customText.setVisibility(visibility);
    }

    public void setCustomTextOnClickListener(View.OnClickListener listener) {
        customText.setOnClickListener(listener);
    }
}
