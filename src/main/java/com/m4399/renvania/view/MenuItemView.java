/*
 * Settings-style row built from an inflated layout: a title, a content text, an arrow, left and
 * right flag images, a red dot, a toggle and top and bottom dividers. initView reads the
 * MenuItemView styleable once at construction to set texts, colors, sizes, margins and which parts
 * show. Afterwards callers adjust single parts through the getters and setters. Toggle changes,
 * whether from the user or from setToggleState, flow through onCheckedChanged to the optional
 * OnToggleStateChangeListener, which receives this row as the view.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ColourTextView;

/**
 * 菜单项
 */
public class MenuItemView extends FrameLayout implements CompoundButton.OnCheckedChangeListener{

    private TextView titleView;
    private ColourTextView contentView;
    private ImageView arrowView;
    private ImageView flagLeftView;
    private ImageView flagRightView;
    private ImageView redPointView;
    private ToggleButton toggleButton;
    private View topBorder;
    private View bottomBorder;
    /**
     * Null until setOnToggleStateChangeListener is called; toggle changes before that reach no
     * one.
     */
    private OnToggleStateChangeListener toggleStateListener;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_menu_item_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (ColourTextView) findViewById(R.id.tv_content);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        flagLeftView = (ImageView) findViewById(R.id.iv_flag_left);
        flagRightView = (ImageView) findViewById(R.id.iv_flag_right);
        topBorder = findViewById(R.id.top_border);
        bottomBorder = findViewById(R.id.bottom_border);

        redPointView = (ImageView) findViewById(R.id.iv_red_point);

        toggleButton = (ToggleButton) findViewById(R.id.toggle);
        // The listener is attached before the XML toggle state is applied, but toggleStateListener
        // is still null inside the constructor, so that initial setChecked reaches no callback.
        toggleButton.setOnCheckedChangeListener(this);

        // Attribute reads below use raw positional indices into R.styleable.MenuItemView, so each
        // stays correct only while it matches that array's attribute order.
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.MenuItemView);

        // A default of 0 means the click area keeps its layout height unless a positive size is
        // given.
        int customHeight = typedArray.getDimensionPixelSize(6, 0);
        if (customHeight > 0) {
            View clickView = findViewById(R.id.view_click);
            ViewGroup.LayoutParams clickViewLayoutParams = clickView.getLayoutParams();
            clickViewLayoutParams.height = customHeight;
            clickView.setLayoutParams(clickViewLayoutParams);
        }

        String title = typedArray.getString(12);
        titleView.setText(title);
        String content = typedArray.getString(2);
        contentView.setText(content);

        Drawable leftTextDrawable = typedArray.getDrawable(7);
        if (leftTextDrawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
            // its minimum width and height.
            leftTextDrawable.setBounds(0, 0, leftTextDrawable.getMinimumWidth(), leftTextDrawable.getMinimumHeight());
            titleView.setCompoundDrawables(leftTextDrawable, null, null, null);
        }
        Drawable arrowDrawable = typedArray.getDrawable(0);
        if (arrowDrawable != null) {
            arrowView.setImageDrawable(arrowDrawable);
        }
        // The arrow shows unless the attribute is explicitly false; both dividers and the toggle
        // stay hidden unless it is set true.
        boolean showArrow = typedArray.getBoolean(8, true);
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);

        boolean showTopLine = typedArray.getBoolean(11, false);
        topBorder.setVisibility(showTopLine ? VISIBLE : GONE);

        boolean showBottomLine = typedArray.getBoolean(9, false);
        bottomBorder.setVisibility(showBottomLine ? VISIBLE : GONE);

        int contentTextColor = typedArray.getColor(3,
                getResources().getColor(R.color.m4399youpai_text_secondary_color));
        contentView.setTextColor(contentTextColor);


        // The pixel size is passed with COMPLEX_UNIT_PX so it is not scaled a second time; 0 keeps
        // the layout's text size.
        float titleTextSize = typedArray.getDimensionPixelSize(15, 0);
        if (titleTextSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        boolean showToggle = typedArray.getBoolean(10, false);
        toggleButton.setVisibility(showToggle ? VISIBLE : GONE);

        int toggleState = typedArray.getInt(17, 0);
        // Only the value 1 checks the toggle; any other value, including an absent attribute,
        // leaves it unchecked.
        toggleButton.setChecked(toggleState == 1 ? true : false);

        // One color is applied to both dividers.
        int borderColor = typedArray.getColor(5, getResources().getColor(R.color.m4399youpai_divider_line_color));
        topBorder.setBackgroundColor(borderColor);
        bottomBorder.setBackgroundColor(borderColor);

        // The default left margin is 16 dp converted to pixels. The title's layout params are cast
        // to ConstraintLayout params, so the title must sit inside a ConstraintLayout in the
        // inflated layout.
        float titleTextLeftMargin = typedArray.getDimensionPixelSize(13, DensityUtil.dip2px(getContext(), 16.0F));
        ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.leftMargin = (int) titleTextLeftMargin;

        int titleTextColor = typedArray.getColor(14,
                getResources().getColor(R.color.m4399youpai_text_normal_color));
        titleView.setTextColor(titleTextColor);

        // The int is passed as a Typeface style with the default family, e.g. 1 gives bold and 0
        // normal.
        int titleTextStyle = typedArray.getInt(16, 0);
        titleView.setTypeface(null, titleTextStyle);

        int contentTextStyle = typedArray.getInt(4, 0);
        contentView.setTypeface(null, contentTextStyle);

        // Applied as right padding inside the arrow image, not as a layout margin; 0 or less
        // leaves the padding as laid out.
        int arrowRightMargin = typedArray.getDimensionPixelSize(1, 0);
        if (arrowRightMargin > 0){
            arrowView.setPadding(0, 0, arrowRightMargin, 0);
        }
        // The TypedArray must be recycled once every value is read, so no read may follow this.
        typedArray.recycle();
    }

    public View getBottomDivider() {
        return bottomBorder;
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public ColourTextView getContentView() {
        return contentView;
    }

    public int getFlagLeftViewVisibility() {
        return flagLeftView.getVisibility();
    }

    public int getFlagRightViewVisibility() {
        return flagRightView.getVisibility();
    }

    public int getRedPointVisibility() {
        return redPointView.getVisibility();
    }

    public boolean getToggleState() {
        return toggleButton.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (toggleStateListener != null) {
            toggleStateListener.onToggleStateChanged(this, isChecked);
        }
    }

    public void setArrowViewVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }

    public void setContent(String content) {
        // Setting content also makes the content view visible.
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setFlagLeftImageResource(int resId) {
        // Setting a flag image also makes that flag visible; setFlagLeftViewVisibility can hide it
        // again.
        flagLeftView.setVisibility(View.VISIBLE);
        flagLeftView.setImageResource(resId);
    }

    public void setFlagLeftViewVisibility(int visibility) {
        flagLeftView.setVisibility(visibility);
    }

    public void setFlagRightImageResource(int resId) {
        flagRightView.setVisibility(View.VISIBLE);
        flagRightView.setImageResource(resId);
    }

    public void setFlagRightViewVisibility(int visibility) {
        flagRightView.setVisibility(visibility);
    }

    public void setOnFlagLeftViewClickListener(OnClickListener l) {
        flagLeftView.setOnClickListener(l);
    }

    public void setOnFlagRightViewClickListener(OnClickListener l) {
        flagRightView.setOnClickListener(l);
    }

    public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
        this.toggleStateListener = listener;
    }

    public void setRedPointVisibility(int visibility) {
        redPointView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Goes through onCheckedChanged, so a registered listener is notified when the state actually
     * changes.
     */
    public void setToggleState(boolean isToggleOn) {
        toggleButton.setChecked(isToggleOn);
    }

    public interface OnToggleStateChangeListener {

        void onToggleStateChanged(View view, boolean isToggleOn);

    }

}
