/*
 * Contract for a floating live-player window that can be shown or hidden with optional animators,
 * dragged, repositioned and closed, with a listener told on show and close. Its size constants are
 * pixel values, all at a 16:9 ratio, computed once from the application context's screen size when
 * the interface is first initialized.
 */
package com.renvania.media.live.player.window;

import android.animation.Animator;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.LiveManager;

/**
 * 通用悬浮窗组件
 */
public interface LiveWindow {

    int MARGIN = 20;
    int DEFAULT_TOP = 200;
    int SMALL_WIDTH = DensityUtil.dip2px(LiveManager.getInstance().getApplicationContext(),177);
    int SMALL_HEIGHT = SMALL_WIDTH * 9 / 16;
    int LARGE_WIDTH = DensityUtil.dip2px(LiveManager.getInstance().getApplicationContext(),250);
    int LARGE_HEIGHT = LARGE_WIDTH * 9 / 16;
    /**
     * Screen width minus MARGIN converted from dp; with a 1080 px screen and a 60 px margin this
     * gives 1020 wide and 1020 * 9 / 16 = 573 high after integer division.
     */
    int FULL_WIDTH = DensityUtil.getScreenWidth(LiveManager.getInstance().getApplicationContext()) - DensityUtil.dip2px(LiveManager.getInstance().getApplicationContext(),MARGIN);
    int FULL_HEIGHT = FULL_WIDTH * 9 / 16;
    /**
     * These offsets place a window of the matching size flush with the right and bottom screen
     * edges.
     */
    int LARGE_X = DensityUtil.getScreenWidth(LiveManager.getInstance().getApplicationContext()) - LARGE_WIDTH;
    int LARGE_Y = DensityUtil.getScreenHeight(LiveManager.getInstance().getApplicationContext()) - LARGE_HEIGHT;
    int FULL_X = DensityUtil.getScreenWidth(LiveManager.getInstance().getApplicationContext()) - FULL_WIDTH;
    int FULL_Y = DensityUtil.getScreenHeight(LiveManager.getInstance().getApplicationContext()) - FULL_HEIGHT;



    boolean show(Animator... animators);
    boolean show();

    void hide(Animator... animators);

    boolean isShowing();

    void setDragEnable(boolean enable);

    void close();

    void setOnWindowListener(WindowListener listener);

    void setPosition(int x, int y);

    interface WindowListener {

        void onShow();

        void onClose();
    }
}
