/*
 * Shows a fixed number of input slots for a code: each slot is drawn as an underline, plus a
 * filled dot once a character fills it. The edit text keeps the text but does not draw it, because
 * onDraw does not call super. The background and cursor are removed, and a length filter caps
 * input at maxLength. onSizeChanged computes the slot width that onDraw uses, and when the text
 * reaches maxLength the listener gets the full string.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

public class PasswordInputView extends AppCompatEditText {
    private float boxWidth;
    private int circleRadius;
    private RectF boxRect;
    private Paint paint;

    private int lineColor;
    private int circleColor;
    private int maxLength;
    private int itemSpacing;

    /**
     * This is the number of characters entered; onDraw fills that many slots with dots.
     */
    private int textLength = 0;

    private OnInputCompleteListener inputListener;


    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        textLength = getText() == null ? 0 : getText().length();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1.0F));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getTextSize());

        boxRect = new RectF();

        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
        setCursorVisible(false);

        //Filters
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        // This filter array replaces any filters set from XML and caps the text at maxLength
        // characters, which is 4 unless set.
        setFilters(new InputFilter[]{lengthFilter});

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView);

        // Values are read by position in the styleable array, so these indices must match its
        // order. The defaults are 4 slots, gray colours and no spacing.
        maxLength = typedArray.getInt(1, 4);
        lineColor = typedArray.getColor(0, Color.GRAY);
        circleColor = typedArray.getColor(2, Color.GRAY);
        itemSpacing = typedArray.getDimensionPixelSize(3, 0);

        // The dot radius is fixed at 4 dp and is not an attribute.
        circleRadius = DensityUtil.dip2px(context, 4.0F);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int topY = getPaddingTop();
        int bottomY = getHeight() - getPaddingBottom();
        int tempLeftX = getPaddingLeft();
        // Slot i starts at the left padding plus i times (box width plus spacing) and spans the
        // full height between the top and bottom padding.
        for (int i = 0; i < maxLength; i++) {
            float left = tempLeftX + (itemSpacing + boxWidth) * i;
            boxRect.set(left, topY, left + boxWidth, bottomY);

            drawUnderline(canvas);
            if (i < textLength) {
                drawDot(canvas);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed selection is moved to the end of the text, so characters are always added or
        // removed at the end.
        if (selStart == selEnd) {//reset cursor
            setSelection(getText() == null ? 0 : getText().length());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int viewWidth = w - getPaddingLeft() - getPaddingRight();
        // Spacing that is negative, or that would leave no room for boxes, is reset to 0 and stays
        // 0 afterward.
        if (itemSpacing < 0 || (maxLength - 1) * itemSpacing >= viewWidth) {
            itemSpacing = 0;
        }
        // Example: a 400 px content width with 4 slots and 20 px spacing gives (400 - 3 × 20) / 4
        // = 85 px per box.
        boxWidth = (viewWidth - (maxLength - 1f) * itemSpacing) / maxLength;
    }

    /**
     * reset text length
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textLength = text.toString().length();
        invalidate();
        // This fires on each change that leaves exactly maxLength characters and passes the whole
        // text.
        if (textLength == maxLength) {
            if (inputListener != null) {
                inputListener.onComplete(text.toString());
            }
        }
    }

    public void setInputListener(OnInputCompleteListener listener) {
        this.inputListener = listener;
    }


    public interface OnInputCompleteListener {
        void onComplete(String content);
    }

    private void drawDot(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        float centerX = (boxRect.left + boxRect.right) / 2;
        float centerY = (boxRect.top + boxRect.bottom) / 2;
        // The dot is centred in its slot both across and down.
        canvas.drawCircle(centerX, centerY, circleRadius, paint);
    }

    private void drawUnderline(Canvas canvas) {
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        // The underline runs along the slot's bottom edge, using the 1 dp stroke set in init.
        canvas.drawLine(boxRect.left, boxRect.bottom, boxRect.right, boxRect.bottom, paint);
    }
}
