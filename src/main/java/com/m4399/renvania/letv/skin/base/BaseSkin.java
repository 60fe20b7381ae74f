package com.m4399.renvania.letv.skin.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.letv.controller.interfacev1.ISplayerController;
import com.m4399.renvania.device.GestureController;
import com.m4399.renvania.letv.skin.utils.PlayerConfig;

/**
 * The Letv skin: a layer over the player view that holds the skin's views at the top, in the
 * centre and at the bottom. Marked views are made once (initMarkedViews); the others are the
 * controls, made for the current screen type (initControlViews) and made again when it changes. A
 * tap shows or hides the controls, which hide by themselves after 3 seconds.
 */
public abstract class BaseSkin extends RelativeLayout implements View.OnClickListener {

    private static final int HIDE_DELAY = 3000;

    protected Context context;
    protected ISplayerController player;
    protected PlayerConfig playerConfig;
    protected GestureController gestureController;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideControlViews();
        }
    };

    public BaseSkin(Context context) {
        super(context);
        this.context = context;
        setOnClickListener(this);
    }

    public BaseSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnClickListener(this);
    }

    public BaseSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOnClickListener(this);
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        applyPlayerConfig(playerConfig);
    }

    /**
     * Builds the skin for the player; the config is set before.
     */
    public void setPlayer(ISplayerController player) {
        this.player = player;
        removeAllViews();
        initMarkedViews();
        initControlViews();
        bindViews(this);
    }

    protected abstract void applyPlayerConfig(PlayerConfig playerConfig);

    protected abstract void initMarkedViews();

    protected abstract void initControlViews();

    protected void addTopView(BaseView view) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(view, lp);
    }

    protected void addCenterView(BaseView view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void addBottomView(BaseView view) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(view, lp);
    }

    /**
     * Hands the config and the player to every skin view below that has none yet.
     */
    private void bindViews(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BaseView && ((BaseView) child).player == null && player != null) {
                ((BaseView) child).initData(playerConfig);
                ((BaseView) child).setPlayer(player);
            }
            if (child instanceof ViewGroup) {
                bindViews((ViewGroup) child);
            }
        }
    }

    protected void hideControlViews() {
        removeCallbacks(hideTask);
        setControlsVisibility(GONE);
    }

    private void setControlsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseView && !((BaseView) child).isMark()) {
                child.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onClick(View v) {
        removeCallbacks(hideTask);
        setControlsVisibility(VISIBLE);
        postDelayed(hideTask, HIDE_DELAY);
    }

    protected void initGesture(View touchView, boolean landscape) {
        if (gestureController != null) {
            gestureController.release();
        }
        gestureController = new GestureController(context, touchView);
        gestureController.isLandscape = landscape;
    }

    /**
     * The controls are made again for the new screen type; the marked views stay.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player == null) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof BaseView && !((BaseView) child).isMark()) {
                removeViewAt(i);
            }
        }
        initControlViews();
        bindViews(this);
    }

    public void destroy() {
        removeCallbacks(hideTask);
    }
}
