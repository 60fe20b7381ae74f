/*
 * Menu row with a title, a subtitle, an optional toggle and an optional bottom divider, configured
 * once from the MenuSubTitleItemView styleable in initView. Toggle changes go to a listener of
 * MenuItemView's OnToggleStateChangeListener type, with this row as the view, so one listener can
 * serve both row kinds.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.m4399.renvania.R;

/**
 * 菜单项（带子标题）
 */
public class MenuSubTitleItemView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private TextView subTitleView;
    private ToggleButton toggleButton;
    private View bottomBorder;
    private MenuItemView.OnToggleStateChangeListener toggleStateListener;


    public MenuSubTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_menu_with_subtitle_item_view, this);

        toggleButton = findViewById(R.id.toggle);
        // Attached before the XML state is set below, yet no callback fires at that point because
        // toggleStateListener is still null during construction.
        toggleButton.setOnCheckedChangeListener(this);

        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        bottomBorder = findViewById(R.id.bottom_border);

        // Indices are positions in R.styleable.MenuSubTitleItemView and must follow its attribute
        // order.
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.MenuSubTitleItemView);

        String title = typedArray.getString(1);
        titleView.setText(title);

        int titleTextColor = typedArray.getColor(2,
                getResources().getColor(R.color.m4399youpai_text_normal_color));
        titleView.setTextColor(titleTextColor);

        // The defaults are raw pixel counts, 16 here and 12 for the subtitle. They are applied as
        // COMPLEX_UNIT_PX without density scaling, so an absent attribute gives 16 px text.
        float titleTextSize = typedArray.getDimensionPixelSize(3, 16);
        if (titleTextSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        String subTitle = typedArray.getString(5);
        subTitleView.setText(subTitle);

        // Without the attribute, the subtitle falls back to a fixed grey parsed from a hex string,
        // not to a theme color resource.
        int subTitleTextColor = typedArray.getColor(6,
                Color.parseColor("#999999"));
        subTitleView.setTextColor(subTitleTextColor);

        float subTitleTextSize = typedArray.getDimensionPixelSize(7, 12);
        if (subTitleTextSize > 0) {
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
        }


        boolean showToggle = typedArray.getBoolean(4, false);
        toggleButton.setVisibility(showToggle ? VISIBLE : GONE);

        int toggleState = typedArray.getInt(8, 0);
        // Only 1 checks the toggle; anything else leaves it off.
        toggleButton.setChecked(toggleState == 1 ? true : false);

        boolean showBottomLine = typedArray.getBoolean(0, false);
        bottomBorder.setVisibility(showBottomLine ? VISIBLE : GONE);
        // Recycled after the last read; no TypedArray access may follow.
        typedArray.recycle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (toggleStateListener != null){
            toggleStateListener.onToggleStateChanged(this, isChecked);
        }
    }


    public void setOnToggleStateChangeListener(MenuItemView.OnToggleStateChangeListener listener) {
        this.toggleStateListener = listener;
    }


    /**
     * Changing the state through here notifies the registered listener.
     */
    public void setToggleState(boolean isToggleOn) {
        toggleButton.setChecked(isToggleOn);
    }

}
