/*
 * An image button that flips the host Activity between portrait and landscape when clicked, swaps
 * its icon using the two drawable names the subclass supplies, and records each click as an
 * analytics event carrying the new orientation label. The click listener is registered only when
 * setPlayer is called. onPlayerEvent supplies the PlayerSettings that lockTemporarily marks with
 * setFullScreen(true) right after a flip and with setFullScreen(false) three seconds later,
 * through a posted Runnable. That Runnable is removed on detach so it does not fire after the view
 * leaves the window.
 */
package com.m4399.renvania.player.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.ResourceLookup;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.Observable;

/**
 * 切换屏幕按钮
 */
public abstract class BaseChgScreenBtn extends ImageView implements PlayerObserver, View.OnClickListener {

    private MediaPlayerHost controller;

    /**
     * Target of setLock; it stays null until onPlayerEvent runs, and until then setLock does
     * nothing.
     */
    private PlayerSettings lockListener;

    /**
     * Created on the first flip and reused afterwards, so removeCallbacks can cancel the pending
     * unlock by identity.
     */
    private Runnable unlockTask;

    public BaseChgScreenBtn(Context context) {
        super(context);
        init();
    }

    public BaseChgScreenBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseChgScreenBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs from the constructor, so a subclass's getZoomInStyle is called before that
        // subclass's own field initializers have run.
        refreshZoomInIcon();
    }

    /**
     * 获取进入全屏时的图标名字
     */
    protected abstract String getZoomInStyle();


    /**
     * 获取离开全屏时的图标名字
     */
    protected abstract String getZoomOutStyle();


    /**
     * 旋转按钮不关注播放器状态
     */
    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * 状态切换时会回调，供更新相关UI
     */
    public void refreshZoomInIcon() {
        // ResourceLookup resolves the name returned by the subclass to a drawable id at runtime.
        this.setImageResource(ResourceLookup.getDrawableId(getContext(), getZoomInStyle()));
    }

    /**
     * 状态切换时会回调，供更新相关UI
     */
    public void refreshZoomOutIcon() {
        this.setImageResource(ResourceLookup.getDrawableId(getContext(), getZoomOutStyle()));
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        // The value is the label returned by toggleOrientation, which is empty when the context is
        // not an Activity.
        map.put("切换状态", toggleOrientation());
        AnalyticsUtil.trackEventWithParams("playvideo_player_button_fullscreen_click", map);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending unlock so setLock(false) does not run after the view is detached.
        removeCallbacks(unlockTask);
    }

    /**
     * 切换屏幕方向
     */
    public String toggleOrientation() {
        Activity activity;
        String strToast = "";
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();

            // Only an exact PORTRAIT request counts as portrait. Any other requested value,
            // including unspecified or sensor, takes the else branch and forces portrait.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                //进入全屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                strToast = "横屏";
            } else {
                //退出全屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                strToast = "竖屏";
            }
            // Locking happens only when an orientation was actually requested.
            lockTemporarily();
        }
        return strToast;
    }

    @Override
    public void setPlayer(MediaPlayerHost controller) {
        this.controller = controller;
        setOnClickListener(this);
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        this.lockListener = playerSettings;
    }


    /**
     * 切换屏向后锁定，3秒后解除
     */
    private void lockTemporarily() {
        if (unlockTask == null) {
            unlockTask = new Runnable() {
                @Override
                public void run() {
                    setLock(false);
                }
            };
        }
        // Removing the old task first makes repeated taps restart the 3000 ms window instead of
        // stacking unlocks. For example, taps at 0 s and 2 s give a single unlock at 5 s.
        removeCallbacks(unlockTask);
        setLock(true);
        postDelayed(unlockTask, 3000);
    }

    /**
     * 设置锁定状态
     */
    private void setLock(boolean flag) {
        if (lockListener != null) {
            lockListener.setFullScreen(flag);
            Log.e("setLock", "setLockFlag:" + flag);
        }
    }
}
