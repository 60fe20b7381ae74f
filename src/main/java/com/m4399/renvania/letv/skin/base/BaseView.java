package com.m4399.renvania.letv.skin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.letv.controller.interfacev1.ISplayerController;
import com.m4399.renvania.letv.skin.utils.PlayerConfig;

/**
 * Base of the Letv skin's views. The content is built in initView while the view is constructed;
 * the skin then hands in the config and the player, and the hooks bind to them. A marked view is
 * made once by the skin and kept when the controls are rebuilt.
 */
public abstract class BaseView extends RelativeLayout {

    protected Context context;
    protected ISplayerController player;
    /**
     * The same controller as player, under the names the other skin views read it by.
     */
    protected ISplayerController playerController;
    protected ISplayerController controller;
    protected PlayerConfig playerConfig;
    private boolean mark;

    public BaseView(Context context) {
        super(context);
        init(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initView(context);
    }

    protected abstract void initView(Context context);

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public boolean isMark() {
        return mark;
    }

    public void setPlayerConfig(PlayerConfig config) {
        playerConfig = config;
    }

    public void initData(PlayerConfig config) {
        setPlayerConfig(config);
    }

    /**
     * Hands the player in; the config is set before, so the hooks can read both.
     */
    public void setPlayer(ISplayerController player) {
        this.player = player;
        playerController = player;
        controller = player;
        onPlayerSet();
        bindData();
        initObserver();
        initData();
    }

    protected void onPlayerSet() {
    }

    protected void bindData() {
    }

    protected void initObserver() {
    }

    protected void initData() {
    }

    protected void reset() {
    }

    protected void resetTime() {
    }
}
