/*
 * Shows a one-time gesture tip, laid out for the current orientation, the first time this view is
 * built. Every constructor checks a stored flag, inflates the landscape or portrait layout and
 * sets the flag, so later instances skip this. The close button hides the tip. The player observer
 * methods are empty, so player events have no effect.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.settings.FirstTimePreferences;

import java.util.Observable;

/**
 * 弹出首次提示
 */
public class RenvaNiaFirstTipView extends RelativeLayout implements PlayerObserver {

    public RenvaNiaFirstTipView(Context context) {
        super(context);

        checkFirstShow();
    }

    public RenvaNiaFirstTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkFirstShow();
    }

    public RenvaNiaFirstTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        checkFirstShow();
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {

    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {

    }

    @Override
    public void update(Observable observable, Object arg) {

    }

    private void checkFirstShow() {
        // 如果显示过就不显示了
        if (!isTipShown()) {
            rebuildView();

            setVisibility(View.VISIBLE);

            // The tip is marked as shown as soon as it is displayed, not when it is closed, so it
            // appears once even if never dismissed.
            markTipShown();
        }
    }

    private boolean isTipShown() {
        // False when the key was never stored, which lets the first run show the tip.
        return FirstTimePreferences.getInstance().getBooleanWithDefault("first_gesture_tip", false);
    }

    private void markTipShown() {
        FirstTimePreferences.getInstance().putBooleanAndCommit("first_gesture_tip", true);
    }

    public void rebuildView() {
        // Earlier children are cleared so that a repeated call replaces the layout rather than
        // adding a second copy.
        removeAllViewsInLayout();

        int orientationLayoutId;
        if (DisplayUtils.isLandscape(getContext())) {
            orientationLayoutId = R.layout.m4399_skin_renvania_landscape_first_tip_layout;
        } else {
            orientationLayoutId = R.layout.m4399_skin_renvania_portrait_first_tip_layout;
        }

        inflate(getContext(), orientationLayoutId, this);
        // Both layouts must contain btn_close, or this lookup returns null.
        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 消失
     */
    public void dismiss() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(GONE);
        }
    }

}
