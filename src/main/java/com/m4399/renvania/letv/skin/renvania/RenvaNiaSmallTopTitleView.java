/*
 * Displays a back button and a scrolling title above the small player. initView inflates the
 * layout and finds the title view. initData registers this view as a player observer and fills in
 * the title from playerConfig, and a later state 4 refreshes it. initData(PlayerConfig) shows or
 * hides the whole view according to the config's top-title-hidden flag.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lecloud.leutils.ReUtils;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.letv.skin.base.BaseView;
import com.m4399.renvania.letv.skin.utils.PlayerConfig;
import com.m4399.renvania.widget.MarqueeTextView;

import java.util.Observable;

public class RenvaNiaSmallTopTitleView extends BaseView implements UIObserver {
    private MarqueeTextView titleText;

    public RenvaNiaSmallTopTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaSmallTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaSmallTopTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        // Registers before filling in the title, so title changes reported from this point on
        // reach update.
        playerController.attachObserver(this);
        updateTitle();
    }

    @Override
    public void initData(PlayerConfig config) {
        super.initData(config);
        if (playerConfig != null) {
            // Visibility is set only when a config is present; with a null config the current
            // visibility is kept.
            if (playerConfig.isTopTitleHidden()) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A null config or a null title leaves the previous text in place rather than clearing it.
     */
    private void updateTitle() {
        if (playerConfig != null) {
            String title = playerConfig.getTitle();
            if (title != null) {
                titleText.setText(title);
            }
        }
    }

    @Override
    protected void initView(final Context context) {
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_small_top_title_layout"), this);
        findViewById(ReUtils.getId(context, "btn_video_play_back")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back order as RenvaNiaSmallTopBackView: finish on config or in screen mode
                // 2000, otherwise switch to resolution 2012.
                if (playerConfig != null) {
                    if (playerConfig.isOnlyFullScreen()) {
                        ((Activity) context).finish();
                    } else if (playerConfig.getScreenType(context) == 2000) {
                        ((Activity) context).finish();
                    } else if (playerController != null) {
                        playerController.setScreenResolution(2012);
                    }
                }
            }
        });
        // updateTitle writes to this field, so this lookup must have run before initData or update
        // call it.
        titleText = (MarqueeTextView) findViewById(ReUtils.getId(context, "mtv_full_title"));
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        Bundle bundle = (Bundle) arg1;
        // Only state 4 is handled; every other state is ignored.
        switch (bundle.getInt("state")) {
            case 4:
                updateTitle();
                break;
        }
    }

}
