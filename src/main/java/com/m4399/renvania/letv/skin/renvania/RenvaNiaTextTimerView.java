/*
 * Holds one text label for a playback time. initView inflates the timer layout and adds it as a
 * child. setTextTimer turns milliseconds into whole seconds and formats them with TimerUtils,
 * resetTime shows a zeroed time, and setTextColor takes a color resource id.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lecloud.leutils.ReUtils;
import com.lecloud.leutils.TimerUtils;
import com.m4399.renvania.letv.skin.base.BaseView;

public class RenvaNiaTextTimerView extends BaseView {
    private TextView timeText;

    public RenvaNiaTextTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaTextTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaTextTimerView(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Context context) {
        View timer = LayoutInflater.from(context).inflate(
                ReUtils.getLayoutId(context, "m4399_skin_renvania_controller_text_timer"), null);
        timeText = (TextView) timer.findViewById(ReUtils.getId(context, "tv_time"));
        addView(timer);
    }

    @Override
    public void resetTime() {
        timeText.setText("00:00");
    }

    public void setTextColor(int colorId) {
        // colorId must be a color resource id, not an ARGB value; getColor throws
        // Resources.NotFoundException for an id it cannot find.
        timeText.setTextColor(context.getResources().getColor(colorId));
    }

    public void setTextTimer(int millisecond) {
        // Integer division drops the remainder, so 59999 ms is formatted as 59 seconds.
        timeText.setText(TimerUtils.stringForTime(millisecond / 1000));
    }
    
}
