/*
 * Draws a circular progress badge: a filled disc, a pie wedge in the progress colour, and an inner
 * radial-gradient disc that covers the middle so only a ring of roundWidth shows the progress. A
 * centred sunshine image sits on top, with the current value drawn above the centre and the
 * maximum below it. Colours, ring width, text size and max come from XML attributes with built-in
 * defaults. setMax and setProgress are synchronized and call postInvalidate, so they can be used
 * from threads other than the UI thread.
 */
package com.renvania.media.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.live.R;

public class CircleProgressView extends View {

    //进度环颜色
    private int roundColor;

    //中间带渐变的区域颜色
    private int roundCenterColor;

    //进度条颜色
    private int roundProgressColor;

    private int[] gradientColors;

    //进度条宽度
    private float roundWidth;

    //进度值字体大小
    private float textSize;

    //进度值字体颜色
    private int textColor;

    //总进度
    private int max;

    //当前进度
    private int progress = 0;

    /**
     * One Paint is shared by every drawing step, so each step sets the shader, colour and style it
     * needs.
     */
    private Paint paint = new Paint();

    //最大值文本偏移
    private float textOffset;

    private Drawable sunshineDivider;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.CircleProgressView_roundColor, 0xFFFFD2A6);
        roundProgressColor = mTypedArray.getColor(R.styleable.CircleProgressView_roundProgressColor, 0xFFFE7800);
        roundCenterColor = mTypedArray.getColor(R.styleable.CircleProgressView_roundCenterColor, 0xFFFFD06A);
        roundWidth = mTypedArray.getDimension(R.styleable.CircleProgressView_roundWidth, DensityUtil.dp2px(context, 4));
        textSize = mTypedArray.getDimension(R.styleable.CircleProgressView_textSize, DensityUtil.dp2px(context, 13));
        textColor = mTypedArray.getColor(R.styleable.CircleProgressView_textColor, 0xFFBA6900);
        max = mTypedArray.getInteger(R.styleable.CircleProgressView_max, 100);

        //渐变色
        gradientColors = new int[]{roundCenterColor, roundCenterColor, 0xFFCC8315, 0xFFCC8315};

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        float descent = paint.getFontMetrics().ascent;
        // The ascent's magnitude plus 1dp pushes the max text's baseline far enough below the
        // centre that the whole line sits under it.
        textOffset = Math.abs(descent) + DensityUtil.dp2px(getContext(), 1);

        //太阳图
        sunshineDivider = getResources().getDrawable(R.drawable.m4399_ypsdk_png_sunshine_divider);

        //回收
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
         * 画最外层的圆环
          */
        paint.setAntiAlias(true);  //消除锯齿
        paint.setStyle(Paint.Style.FILL); //设置实心填充
        // The centre serves as both x and y, so the drawing is laid out for a square view.
        int centre = getWidth() / 2; //获取圆心的x坐标
        int padding = DensityUtil.dp2px(getContext(), 3);
        // Example: width 100px at density 2 gives centre 50, padding 6, radius 44, and an arc
        // bounds box from 6 to 94.
        int radius = centre - padding; //圆环半径
        // Clears the gradient left on the shared paint by the previous frame; otherwise it would
        // override the solid colour.
        paint.setShader(null);
        paint.setColor(roundColor); //设置圆环的颜色
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        paint.setColor(roundProgressColor); //设置进度的颜色
        RectF oval = new RectF(padding, padding, radius * 2 + padding, radius * 2 + padding);//用于定义的圆弧的形状和大小的界限
        // A progress of 0 skips the wedge. Otherwise the sweep is 360*progress/max degrees
        // clockwise from the top; for example, 25 of 100 gives 90 degrees, ending at the 3 o'clock
        // position.
        if (progress != 0)
            canvas.drawArc(oval, 270, (float) (360 * progress) / max, true, paint);  //根据进度画圆弧 270是起始角度，从270度即上方开始


        //进度环内部渐变背景
        RadialGradient val = new RadialGradient(centre, centre, getWidth() * 1.1f, gradientColors, null, Shader.TileMode.CLAMP);
        paint.setShader(val);
        // Drawn over the wedge, this smaller disc leaves only an outer band of roundWidth visible;
        // with radius 44 and roundWidth 8 it has radius 36.
        canvas.drawCircle(centre, centre, radius - roundWidth, paint);

        //画当前进度
        paint.setShader(null);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.measureText(String.valueOf(max));

        //画太阳
        sunshineDivider.setBounds(centre - sunshineDivider.getIntrinsicWidth() / 2,
                centre - sunshineDivider.getIntrinsicHeight() / 2,
                sunshineDivider.getIntrinsicWidth() / 2 + centre,
                sunshineDivider.getIntrinsicHeight() / 2 + centre);
        sunshineDivider.draw(canvas);

        // The baseline sits 4dp above the centre, putting the current value in the upper half,
        // with the max drawn below the centre.
        canvas.drawText(String.valueOf(progress), centre, centre - DensityUtil.dp2px(getContext(), 4), paint);  //画出当前进度值

        canvas.drawText(String.valueOf(max), centre, centre + textOffset, paint);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // A negative max is ignored and the previous max is kept.
        if (max < 0) {
            return;
        }
        this.max = max;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置当前进度
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // A negative value is ignored. A value above max is clamped, so 150 with a max of 100
        // shows 100.
        if (progress < 0) {
            return;
        }

        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
