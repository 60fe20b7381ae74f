/*
 * Binds each FamilyTask row of the task list: the name, coin and activity rewards, a
 * completed/total count, a percentage progress bar, and an operation button whose text, enabled
 * state and selected state follow getIsGain. Only the claimable state gets a click handler. A
 * debounced click on it plays a keyframed scale bounce on the button and passes the task id and
 * bound position to the OnTaskGainListener. The running animator is kept in the button's view tag:
 * playScaleAnimation reads it to avoid restarting, and onViewDetachedFromWindow reads it to
 * cancel.
 */
package com.m4399.renvania.adapters;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.FamilyTask;

/**
 * 公会任务列表
 */
public class FamilyTaskAdapter extends SimpleRecyclerAdapter<FamilyTask> {
    /**
     * 未完成
     */
    private static final int GAIN_STATUS_INCOMPLETE = 0;
    /**
     * 可领取
     */
    private static final int GAIN_STATUS_CLAIMABLE = 1;
    /**
     * 已领取
     */
    public static final int GAIN_STATUS_CLAIMED = 2;
    /**
     * Set through setTaskGainListener. While it is null, a click on a claimable button neither
     * animates nor reports anything.
     */
    private OnTaskGainListener taskGainListener;

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The tag holds an ObjectAnimator only after playScaleAnimation has run on this button,
        // and any other tag is left alone.
        View click = holder.getView(R.id.tv_operation);
        if (click != null && click.getTag() != null && click.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) click.getTag()).cancel();
            // ObjectAnimator.cancel leaves the scale at whatever value it had reached, so both
            // axes go back to 1 before the recycled view shows another task. Without this, a view
            // detached mid-bounce would reappear shrunk or enlarged.
            click.setScaleX(1f);
            click.setScaleY(1f);
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, FamilyTask t, int position) {
        holder.setText3(R.id.tv_task_name, t.getTitle())
                .setText3(R.id.tv_guild_coin, "x" + t.getGoldNum())
                .setText3(R.id.tv_guild_combat, "x" + t.getActiveValue())
                .setText3(R.id.tv_progress, t.getTaskCompletedNum() + "/" + t.getNum());
        TextView operationView = (TextView) holder.getView(R.id.tv_operation);
        // The mapping is 0 to 未完成 (disabled, unselected), 1 to 领取 (enabled), and 2 to 已领取
        // (disabled, selected). Any other value matches no case, so the button keeps what it
        // showed for the row it was last bound to.
        switch (t.getIsGain()) {
            case GAIN_STATUS_CLAIMABLE:
                operationView.setText("领取");
                operationView.setEnabled(true);
                operationView.setSelected(false);
                // A new listener is attached on every bind so that it captures this row's task and
                // position.
                operationView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (taskGainListener != null) {
                            playScaleAnimation(operationView);
                            taskGainListener.onTaskGain(t.getTaskId(), position);
                        }
                    }
                });
                break;
            case GAIN_STATUS_CLAIMED:
                operationView.setText("已领取");
                operationView.setEnabled(false);
                operationView.setSelected(true);
                break;
            case GAIN_STATUS_INCOMPLETE:
                operationView.setText("未完成");
                operationView.setEnabled(false);
                operationView.setSelected(false);
                break;
        }
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.pb_task);
        int progress;
        // With a zero total, the double division would give infinity or NaN, so progress is pinned
        // to 0 instead.
        if (t.getNum() == 0) {
            progress = 0;
        } else {
            // The division is done in double and truncated toward zero. For example, 2 of 3 gives
            // 66.67, stored as 66, and 3 of 4 gives 75.
            progress = (int) (t.getTaskCompletedNum() * 100.0 / (double) t.getNum());
        }
        progressBar.setProgress(progress);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_family_task_list_item;
    }

    /**
     * Receives the task id and the position that convert was given for the clicked row.
     */
    public interface OnTaskGainListener {
        void onTaskGain(int taskId, int position);
    }

    public void setTaskGainListener(OnTaskGainListener taskGainListener) {
        this.taskGainListener = taskGainListener;
    }

    private void playScaleAnimation(final View view) {
        // Returns early while the animator stored in the tag is still running, so repeated clicks
        // do not restart the bounce from zero.
        if (view.getTag() != null && view.getTag() instanceof ObjectAnimator) {
            if (((ObjectAnimator) view.getTag()).isRunning()) return;
        }
        // Keyframe.ofFloat takes a fraction of the duration and a scale value. Both axes use the
        // same fractions, start at 0 so the button grows from nothing, overshoot above 1, and
        // settle at exactly 1 at fraction 1.
        Keyframe scaleX0 = Keyframe.ofFloat(0f, 0f);
        Keyframe scaleX1 = Keyframe.ofFloat(0.034f, 0.316f);
        Keyframe scaleX2 = Keyframe.ofFloat(0.047f, 0.45f);
        Keyframe scaleX3 = Keyframe.ofFloat(0.068f, 0.659f);
        Keyframe scaleX4 = Keyframe.ofFloat(0.094f, 0.883f);
        Keyframe scaleX5 = Keyframe.ofFloat(0.102f, 0.942f);
        Keyframe scaleX6 = Keyframe.ofFloat(0.136f, 1.123f);
        Keyframe scaleX7 = Keyframe.ofFloat(0.141f, 1.141f);
        Keyframe scaleX8 = Keyframe.ofFloat(0.175f, 1.208f);
        Keyframe scaleX9 = Keyframe.ofFloat(0.187f, 1.212f);
        Keyframe scaleX10 = Keyframe.ofFloat(0.213f, 1.196f);
        Keyframe scaleX11 = Keyframe.ofFloat(0.243f, 1.151f);
        Keyframe scaleX12 = Keyframe.ofFloat(0.252f, 1.134f);
        Keyframe scaleX13 = Keyframe.ofFloat(0.29f, 1.063f);
        Keyframe scaleX14 = Keyframe.ofFloat(0.299f, 1.048f);
        Keyframe scaleX15 = Keyframe.ofFloat(0.355f, 0.979f);
        Keyframe scaleX16 = Keyframe.ofFloat(0.367f, 0.972f);
        Keyframe scaleX17 = Keyframe.ofFloat(0.41f, 0.961f);
        Keyframe scaleX18 = Keyframe.ofFloat(0.444f, 0.966f);
        Keyframe scaleX19 = Keyframe.ofFloat(0.521f, 0.991f);
        Keyframe scaleX20 = Keyframe.ofFloat(0.598f, 1.006f);
        Keyframe scaleX21 = Keyframe.ofFloat(0.632f, 1.007f);
        Keyframe scaleX23 = Keyframe.ofFloat(0.752f, 1.001f);
        Keyframe scaleX24 = Keyframe.ofFloat(0.854f, 0.999f);
        Keyframe scaleX25 = Keyframe.ofFloat(0.906f, 0.999f);
        Keyframe scaleX26 = Keyframe.ofFloat(1.0f, 1.0f);

        Keyframe scaleY0 = Keyframe.ofFloat(0f, 0f);
        Keyframe scaleY1 = Keyframe.ofFloat(0.034f, 0.407f);
        Keyframe scaleY2 = Keyframe.ofFloat(0.047f, 0.599f);
        Keyframe scaleY3 = Keyframe.ofFloat(0.068f, 0.893f);
        Keyframe scaleY4 = Keyframe.ofFloat(0.094f, 1.168f);
        Keyframe scaleY5 = Keyframe.ofFloat(0.102f, 1.226f);
        // With the 1000 ms duration, fraction 0.136 falls at 136 ms. There scaleY reaches 1.332,
        // its highest value, while scaleX is at 1.123.
        Keyframe scaleY6 = Keyframe.ofFloat(0.136f, 1.332f);
        Keyframe scaleY7 = Keyframe.ofFloat(0.141f, 1.331f);
        Keyframe scaleY8 = Keyframe.ofFloat(0.175f, 1.239f);
        Keyframe scaleY9 = Keyframe.ofFloat(0.187f, 1.187f);
        Keyframe scaleY10 = Keyframe.ofFloat(0.213f, 1.069f);
        Keyframe scaleY11 = Keyframe.ofFloat(0.243f, 0.96f);
        Keyframe scaleY12 = Keyframe.ofFloat(0.252f, 0.938f);
        Keyframe scaleY13 = Keyframe.ofFloat(0.29f, 0.897f);
        Keyframe scaleY14 = Keyframe.ofFloat(0.299f, 0.899f);
        Keyframe scaleY15 = Keyframe.ofFloat(0.355f, 0.962f);
        Keyframe scaleY16 = Keyframe.ofFloat(0.367f, 0.979f);
        Keyframe scaleY17 = Keyframe.ofFloat(0.41f, 1.022f);
        Keyframe scaleY18 = Keyframe.ofFloat(0.444f, 1.032f);
        Keyframe scaleY19 = Keyframe.ofFloat(0.521f, 1.006f);
        Keyframe scaleY20 = Keyframe.ofFloat(0.598f, 0.99f);
        Keyframe scaleY21 = Keyframe.ofFloat(0.632f, 0.992f);
        Keyframe scaleY23 = Keyframe.ofFloat(0.752f, 1.003f);
        Keyframe scaleY24 = Keyframe.ofFloat(0.854f, 1.0f);
        Keyframe scaleY25 = Keyframe.ofFloat(0.906f, 0.999f);
        Keyframe scaleY26 = Keyframe.ofFloat(1.0f, 1.0f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe("scaleX", scaleX0, scaleX1, scaleX2, scaleX3, scaleX4, scaleX5, scaleX6,
                        scaleX7, scaleX8, scaleX9, scaleX10, scaleX11, scaleX12, scaleX13, scaleX14, scaleX15, scaleX16,
                        scaleX17, scaleX18, scaleX19, scaleX20, scaleX21, scaleX23, scaleX24, scaleX25, scaleX26),
                PropertyValuesHolder.ofKeyframe("scaleY", scaleY0, scaleY1, scaleY2, scaleY3, scaleY4, scaleY5, scaleY6,
                        scaleY7, scaleY8, scaleY9, scaleY10, scaleY11, scaleY12, scaleY13, scaleY14, scaleY15, scaleY16,
                        scaleY17, scaleY18, scaleY19, scaleY20, scaleY21, scaleY23, scaleY24, scaleY25, scaleY26)
        );
        animator.setDuration(1000L);
        // Storing the animator in the tag lets the running check above and
        // onViewDetachedFromWindow find it later. It replaces any animator kept there before.
        view.setTag(animator);
        animator.start();
    }
}
