/*
 * Configures the large controller bar. It names the layout and the child view ids, then casts the
 * resolved children by their position in that list. The position and duration labels are fed from
 * the seek bar's player timer. States 1 and 201 from the player reset the controller and the
 * position label. Getters expose the seek bar and the danmaku switch to callers.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.letv.controller.interfacev1.ISplayerController;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.R;
import com.m4399.renvania.letv.skin.base.BasePlayerSeekBar;
import com.m4399.renvania.letv.skin.controller.BaseMediaController;

import java.util.Observable;
import java.util.Observer;

public class RenvaNiaLargeMediaController extends BaseMediaController {

    private BasePlayerSeekBar seekbar;
    private RenvaNiaTextTimerView positionTimer;
    private RenvaNiaTextTimerView durationTimer;
    private RenvaNiaShowDanmakuBtn danmakuBtn;

    public RenvaNiaLargeMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaLargeMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaLargeMediaController(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        layoutName = "m4399_skin_renvania_controller_large_media_layout";
        // bindChildViews reads childViews at indices 1, 2, 3, 5 and 6, which match sb_progress,
        // tv_position, btn_change_screen, btn_danmu_switch and tv_duration in this list. Any
        // reordering here must be mirrored there.
        childViewIds.add("btn_play");
        childViewIds.add("sb_progress");
        childViewIds.add("tv_position");
        childViewIds.add("btn_change_screen");
        childViewIds.add("rtb_rate");
        childViewIds.add("btn_danmu_switch");
        childViewIds.add("tv_duration");
        childViewIds.add("btn_danmu_create");
    }

    @Override
    protected void bindChildViews() {
        seekbar = (BasePlayerSeekBar) childViews.get(1);
        positionTimer = (RenvaNiaTextTimerView) childViews.get(2);
        positionTimer.setTextColor(R.color.cheng_F1B71A);
        durationTimer = (RenvaNiaTextTimerView) childViews.get(6);
        danmakuBtn = (RenvaNiaShowDanmakuBtn) childViews.get(5);
        ((RenvaNiaChgScreenBtn) childViews.get(3)).showZoomOutStyle();
    }

    @Override
    protected void onPlayerSet() {
        observePlayerTimer(player);
        // The observer is anonymous and no reference to it is kept, so this class cannot detach it
        // later.
        player.attachObserver(new UIObserver() {
            @Override
            public void update(Observable o, Object arg) {
                switch (((Bundle) arg).getInt("state")) {
                    case 1:
                    case 201:
                        reset();
                        break;
                }
            }
        });
    }

    private void observePlayerTimer(ISplayerController player) {
        seekbar.getPlayerTimer().getObservable().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Bundle bun = (Bundle) data;
                int state = bun.getInt("state");
                // Only state 4901 carries times. Position and duration are read as ints under
                // key_position and key_duration and passed to the labels as they are.
                if (state == 4901) {
                    int p = bun.getInt("key_position");
                    int d = bun.getInt("key_duration");
                    positionTimer.setTextTimer(p);
                    durationTimer.setTextTimer(d);
                }
            }
        });
    }

    @Override
    protected void reset() {
        // Only the position label is cleared. The duration label keeps its last value until the
        // timer sends a new one.
        super.reset();
        positionTimer.resetTime();
    }

    public BasePlayerSeekBar getSeekbar() {
        return seekbar;
    }

    public RenvaNiaShowDanmakuBtn getShowDanmakuBtn() {
        return danmakuBtn;
    }

}
