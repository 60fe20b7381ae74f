/*
 * Shows a back button over the small player and decides from playerConfig what back means. A
 * config marked only-full-screen, or a screen type of 2000, closes the hosting Activity; otherwise
 * the controller is asked for screen resolution 2012. A click does nothing until initData has
 * supplied a config.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.letv.skin.base.BaseView;
import com.m4399.renvania.letv.skin.utils.PlayerConfig;

public class RenvaNiaSmallTopBackView extends BaseView {
    public RenvaNiaSmallTopBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaSmallTopBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaSmallTopBackView(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initData(PlayerConfig playerConfig) {
        super.initData(playerConfig);
    }

    @Override
    protected void initView(final Context context) {
        // Inflates into this view itself, so the back button can be found with findViewById on
        // this view.
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_small_top_back_layout"), this);
        findViewById(ReUtils.getId(context, "btn_video_play_back")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerConfig != null) {
                    // Both finish branches cast the context to Activity, so this view must be
                    // created with an Activity context or the cast throws.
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
    }
}
