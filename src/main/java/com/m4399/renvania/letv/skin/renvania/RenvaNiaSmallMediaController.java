/*
 * Builds the compact playback control bar. setupIds names the layout and the child ids, and
 * bindViews takes the children from childViews by the same index order, so the two lists must stay
 * aligned. initData hides the screen-switch button and pins the secondary progress for play type
 * 12. It then subscribes twice: to the seek bar's timer, whose state 4901 carries position and
 * duration for the two text timers, and to the player controller, whose states 1 and 201 reset the
 * shown time.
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

public class RenvaNiaSmallMediaController extends BaseMediaController {
    private BasePlayerSeekBar seekBar;
    private RenvaNiaTextTimerView positionTimer;
    private RenvaNiaTextTimerView durationTimer;
    private RenvaNiaChgScreenBtn chgScreenBtn;

    public RenvaNiaSmallMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaSmallMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaSmallMediaController(Context context) {
        super(context);
    }

    @Override
    protected void setupIds() {
        // The id order is the index order bindViews relies on: 0 play button (not bound here), 1
        // seek bar, 2 position timer, 3 duration timer, 4 screen-change button.
        layoutName = "m4399_skin_renvania_controller_small_media_layout";
        ids.add("btn_play");
        ids.add("sb_progress");
        ids.add("tv_position");
        ids.add("tv_duration");
        ids.add("btn_change_screen");
    }

    @Override
    protected void bindViews() {
        seekBar = (BasePlayerSeekBar) childViews.get(1);
        positionTimer = (RenvaNiaTextTimerView) childViews.get(2);
        // Takes a color resource id; RenvaNiaTextTimerView resolves it to a color.
        positionTimer.setTextColor(R.color.cheng_F1B71A);
        durationTimer = (RenvaNiaTextTimerView) childViews.get(3);
        chgScreenBtn = (RenvaNiaChgScreenBtn) childViews.get(4);
        chgScreenBtn.initStyle();
    }

    @Override
    protected void initData() {
        // For play type 12 the screen-change button is removed, and the secondary progress is set
        // to 1000 with its display turned off.
        if (playerConfig != null && playerConfig.getPlayType() == 12) {
            chgScreenBtn.setVisibility(GONE);
            seekBar.setShowSecondaryProgress(false);
            seekBar.setSecondaryProgress(1000);
        }

        // Must run after bindViews, because observePlayerTimer reads seekBar, positionTimer and
        // durationTimer.
        observePlayerTimer(playerController);

        playerController.attachObserver(new UIObserver() {
            @Override
            public void update(Observable observable, Object data) {
                Bundle bundle = (Bundle) data;
                // States 1 and 201 both clear the time, and every other state is ignored.
                switch (bundle.getInt("state")) {
                    case 1:
                    case 201:
                        resetTime();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void observePlayerTimer(ISplayerController playerControllerBase) {
        // 监听时间
        seekBar.getPlayerTimer().getObservable().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Bundle bundle = (Bundle) data;
                switch (bundle.getInt("state")) {
                    case 4901:
                        // Values are in milliseconds, and setTextTimer divides them by 1000:
                        // key_position 125000 is shown as 125 seconds.
                        int current = bundle.getInt("key_position");
                        int duration = bundle.getInt("key_duration");
                        positionTimer.setTextTimer(current);
                        durationTimer.setTextTimer(duration);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void resetTime() {
        // The base reset runs first, and then only the position label is cleared; the duration
        // label keeps its last value.
        super.resetTime();
        positionTimer.resetTime();
    }


    public BasePlayerSeekBar getSeekbar() {
        return seekBar;
    }
}
