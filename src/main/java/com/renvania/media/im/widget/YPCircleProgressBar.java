/*
 * A circular progress view drawn entirely in onDraw: a full background ring, a progress arc from
 * the top sweeping clockwise by progress/max of a full turn, a filled center disc and, when
 * showText is set, the progress above the max with a small diamond and line between. onSizeChanged
 * derives the center, radius, arc bounds and diamond path from the view size, and onDraw relies on
 * them. setProgress and setMax are synchronized and use postInvalidate, so they may be called off
 * the UI thread.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.R;

public class YPCircleProgressBar extends View {

    private int ringColor, progressColor, centerColor;// 圆环颜色，进度颜色，中心背景颜色
    private boolean showText;// 是否显示中间的进度
    private float ringWidth, textSize;// 圆环宽度、文字尺寸
    private float halfRingWidth, textOffset;// 圆环宽度一半、文字baseline到y轴中轴的偏移
    private int radius, centerX, centerY;// 半径、圆心x坐标、圆心y坐标
    private int progress;// 进度
    private int max;// 总进度

    private Paint centerPaint, ringPaint;// 中心画笔、圆环画笔
    private RectF arcBounds = new RectF();// 圆环进度条形状区域
    private Path path; // 中心菱形

    private int textColor;//进度文本颜色

    public YPCircleProgressBar(Context context) {
        this(context, null);
    }

    public YPCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YPCircleProgressBar);
        ringColor = a.getColor(R.styleable.YPCircleProgressBar_ringColor, 0x33FFFFFF);
        progressColor = a.getColor(R.styleable.YPCircleProgressBar_progressColor, 0XFFFF9B28);
        centerColor = a.getColor(R.styleable.YPCircleProgressBar_centerColor, 0XFFFFE4A9);

        // Ring width defaults to 4dp and text size to 12dp when the attributes are absent.
        ringWidth = a.getDimension(R.styleable.YPCircleProgressBar_ringWidth, DensityUtil.dp2px(context, 4));
        showText = a.getBoolean(R.styleable.YPCircleProgressBar_showText, false);
        textSize = a.getDimension(R.styleable.YPCircleProgressBar_textSize, DensityUtil.dp2px(context, 12));
        textColor = a.getColor(R.styleable.YPCircleProgressBar_textColor, 0XFFBA6900);
        progress = a.getInteger(R.styleable.YPCircleProgressBar_progress, 0);
        max = a.getInteger(R.styleable.YPCircleProgressBar_max, 100);

        // The stroke is centered on the arc path, so the bounds are inset by half its width to
        // keep the ring inside the view.
        halfRingWidth = ringWidth / 2;

        // 初始化中心圆画笔
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so its magnitude is the height above the baseline; placing the max
        // text's baseline this far below center puts its top about 1dp under the divider line.
        textOffset = Math.abs(centerPaint.getFontMetrics().ascent) + DensityUtil.dp2px(getContext(), 1);

        // 初始化圆环画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(progressColor);
        // Round caps give the progress arc rounded ends.
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        a.recycle();
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画环形
        ringPaint.setColor(ringColor);
        // Canvas angles start at three o'clock and run clockwise, so 270 starts the ring at twelve
        // o'clock.
        canvas.drawArc(arcBounds, 270, 360, false, ringPaint);

        // 画进度条 进度为0 情况不画进度条
        if (progress != 0) {
            ringPaint.setColor(progressColor);
            // The product is taken in int, then divided as float; for example progress 25 of max
            // 100 gives 90 degrees, ending at three o'clock.
            canvas.drawArc(arcBounds, 270, (float) (360 * progress) / max, false, ringPaint);
        }

        // 画中心圆
        centerPaint.setColor(centerColor);
        // The arc's stroke spans radius - ringWidth to radius, so a disc of radius - ringWidth
        // fills exactly up to the ring's inner edge.
        canvas.drawCircle(centerX, centerY, radius - ringWidth, centerPaint);

        // 设置进度文字
        if (showText) {
            centerPaint.setColor(textColor);
            centerPaint.setTextSize(textSize);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            // The progress number's baseline sits 4dp above center, above the divider, and the max
            // goes below it.
            canvas.drawText(String.valueOf(progress), centerX, centerY - DensityUtil.dp2px(getContext(), 4), centerPaint);
            canvas.drawText(String.valueOf(max), centerX, centerY + textOffset, centerPaint);

            // 中心菱形和横线
            centerPaint.setColor(0XFFAD691B);
            canvas.drawPath(path, centerPaint);
            // The line spans radius/3 on each side of centerX, so it stays centred in any aspect.
            canvas.drawLine(centerX - radius / 3.0f, centerY, centerX + radius / 3.0f, centerY, centerPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        // The half of the smaller side is used so the circle fits any aspect; a 200x120 view gives
        // center (100, 60) and radius 60.
        radius = Math.min(centerX, centerY);

        arcBounds.set(centerX - radius + halfRingWidth, centerY - radius + halfRingWidth, centerX + radius - halfRingWidth, centerY + radius - halfRingWidth);

        path = new Path();
        // Diamond corners are 4 pixels, not dp, from the center.
        path.moveTo(centerX - 4, centerY);
        path.lineTo(centerX, centerY - 4);
        path.lineTo(centerX + 4, centerY);
        path.lineTo(centerX, centerY + 4);
        path.close();
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Negative values are ignored; zero is accepted.
        if (max < 0) {
            return;
        }
        this.max = max;
        postInvalidate();
    }

    /**
     * 同步设置进度条
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Clamps into 0..max: with max 100, setProgress(150) stores 100 and setProgress(-5) stores
        // 0.
        if (progress < 0) progress = 0;

        this.progress = progress > max ? max : progress;
        postInvalidate();
    }
}
