/*
 * Provides the three standard View constructors, each passing straight to the superclass, and
 * supplies its own layout resource through getLayoutID.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.R;
import com.m4399.renvania.live.view.PlayerView;

/**
 * Local video skin. It only chooses its layout, and all behaviour comes from VodVideoView.
 */
public class LocalVideoView extends VodVideoView implements PlayerView {

    public LocalVideoView(Context context) {
        super(context);
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.m4399_layout_play_local_video_view;
    }
}
