package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Round avatar (the circleimageview library's) that can carry a talent badge at its lower right:
 * flag 1 and 2 are the two kinds of certified users, any other value shows none. Screens that pick
 * an image also keep a mark of their own in the flag (GuildCreateFragment's 1 for a chosen logo).
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public static final int FLAG_TALENT_1 = 1;
    public static final int FLAG_TALENT_2 = 2;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int flag;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
        invalidate();
    }

    /**
     * 等同于 {@link #setFlag(int)}
     */
    public void setTalentFlag(int flag) {
        setFlag(flag);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flag != FLAG_TALENT_1 && flag != FLAG_TALENT_2) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 7f;
        float cx = getWidth() - radius;
        float cy = getHeight() - radius;
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(flag == FLAG_TALENT_1 ? 0xFFFF9800 : 0xFF2196F3);
        canvas.drawCircle(cx, cy, radius, badgePaint);
        badgePaint.setColor(Color.WHITE);
        badgePaint.setTextSize(radius * 1.4f);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("V", cx, cy + radius * 0.5f, badgePaint);
    }
}
