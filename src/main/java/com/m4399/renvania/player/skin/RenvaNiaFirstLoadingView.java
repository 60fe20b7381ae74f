/*
 * Loading cover for the first load that hides itself and stops listening when state 102 or 501
 * arrives. Its click listener does nothing, but it keeps taps from reaching views underneath.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.m4399.renvania.player.base.BaseLoadingView;

import java.util.Observable;

/**
 * 首次加载界面
 */
public class RenvaNiaFirstLoadingView extends BaseLoadingView {

    public RenvaNiaFirstLoadingView(Context context) {
        super(context);
        init();
    }

    public RenvaNiaFirstLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RenvaNiaFirstLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // consume the click event
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to do
            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        Bundle b = (Bundle) arg;
        int event = b.getInt("state");
        switch (event) {
            case 102:
            case 501:
                hideLoading();
                if (playbackController != null) {
                    // Unregistering after the first match means later 102 or 501 states no longer
                    // reach this view, so it reacts only once.
                    playbackController.removeObserver(this);
                }
                // Logged once per view when a controller is present, since the observer is removed
                // just above.
                Log.e("RenvaNiaFirstLoadingView", "MEDIA_EVENT_FIRST_RENDER");
                break;
        }
    }
}
