/*
 * Drives a queue header row with a count, a refresh icon that spins while refreshing, and a
 * switch. initView wires clicks on the count info and the icon to QueueHeaderListener.onRefresh,
 * and the switch to onSwitchChanged. Callers start and stop the spin around their refresh and push
 * the switch state in with setSwitchChecked.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.media.live.R;
import app.ui.click.SingleClickListener;

public class QueueHeaderHolder extends RefreshViewHolder {

    private TextView queueSizeText;
    private View queueSizeInfoView;
    private View refreshView;
    private CheckBox switchBox;

    private Animation rotateAnimation;

    public QueueHeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void setQueueSize(int size) {
        queueSizeText.setText(String.valueOf(size));
    }

    @Override
    protected void initView() {
        queueSizeText = (TextView) findViewById(R.id.tv_queue_size);
        queueSizeInfoView = findViewById(R.id.tv_queue_size_info);
        refreshView = findViewById(R.id.iv_refresh);
        switchBox = (CheckBox) findViewById(R.id.cb_switch);

        SingleClickListener refreshListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) listener.onRefresh();
            }
        };
        queueSizeInfoView.setOnClickListener(refreshListener);
        refreshView.setOnClickListener(refreshListener);
        // This is a click listener, so only user taps are reported. By then the CheckBox has
        // toggled, so isChecked gives the new state. setSwitchChecked does not trigger it.
        switchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSwitchChanged(switchBox.isChecked());
            }
        });

        // One full turn about the icon's centre every 500 ms, repeating until cancelled.
        rotateAnimation = new RotateAnimation(
                0F, 360F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
    }

    public void startRefresh() {
        refreshView.startAnimation(rotateAnimation);
    }

    /**
     * Cancels whatever animation is attached, if any, so calling it while not refreshing does
     * nothing.
     */
    public void stopRefresh() {
        if (refreshView.getAnimation() != null) {
            refreshView.getAnimation().cancel();
        }
    }

    private QueueHeaderListener listener;

    public void setListener(QueueHeaderListener queueHeaderListener) {
        listener = queueHeaderListener;
    }

    public interface QueueHeaderListener {

        void onRefresh();

        void onSwitchChanged(boolean isChecked);

    }

    public void setSwitchChecked(boolean queueAcceptOrder) {
        switchBox.setChecked(queueAcceptOrder);
    }

}
