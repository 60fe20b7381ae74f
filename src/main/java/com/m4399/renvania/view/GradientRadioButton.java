/*
 * Draws a radio button whose text gets a horizontal gradient and a larger size when checked, and
 * plain paint when not. onDraw picks the shader and bottom padding from the checked state on each
 * draw, while the button's own check listener switches the text size.
 */
package com.m4399.renvania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

/**
 * 渐变颜色的RadioButton
 *
 */
@SuppressLint("AppCompatCustomView")
public class GradientRadioButton extends RadioButton implements CompoundButton.OnCheckedChangeListener {

    private int rightPadding;
    private int uncheckedBottomPadding; // 未选中底部padding偏移
    private int checkedBottomPadding; // 选中底部padding偏移

    public GradientRadioButton(Context context) {
        this(context, null);
    }

    public GradientRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public GradientRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rightPadding = DensityUtil.dpToPx(context, 24.0f);

        uncheckedBottomPadding = DensityUtil.dpToPx(context, 15.0f);
        // Checked bottom padding is 1dp smaller than unchecked, offsetting the checked text from
        // the unchecked one.
        checkedBottomPadding = DensityUtil.dpToPx(context, 14.0f);

        // The button is its own check listener; calling setOnCheckedChangeListener elsewhere
        // replaces it and stops the size switch.
        setOnCheckedChangeListener(this);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();

        if (isChecked()) {

            setPadding(0, 0, rightPadding, checkedBottomPadding);
            // The gradient spans the measured width; the first two stops share a color, so the
            // first 40% is solid and the rest blends into the third. MIRROR only matters beyond
            // that width.
            Shader mShader = new LinearGradient(0, 0,
                    getMeasuredWidth(), 0,
                    new int[]{0xFFFD9B00, 0xFFFD9B00, 0xFFFCBD00},
                    new float[]{0.0f, 0.4f, 1.0f}, Shader.TileMode.MIRROR);
            paint.setShader(mShader);

        } else {
            setPadding(0, 0, rightPadding, uncheckedBottomPadding);
            paint.setShader(null);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sizes are in sp, since setTextSize(float) uses scaled pixels; they change only on a
        // check change, so the starting state keeps the style's size.
        setTextSize(isChecked ? 18.0f : 14.0f);
    }

}
