/*
 * Overlay that asks whether to keep playing on a mobile network. Continue forwards to the
 * ContinueListener. Cancel turns off PlayerConfig.sAllowMobileNetworkPlay and finishes the hosting
 * Activity. One SingleClickListener serves both buttons and the overlay itself, routing by view
 * id.
 */
package com.renvania.media.live.player.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.live.res.R2;
import app.ui.click.SingleClickListener;

public class MobileNetworkTipView extends FrameLayout {

    private Button continueButton, cancelButton;

    private ContinueListener continueListener;

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            int id = view.getId();
            if (id == R2.id.btn_continue) {
                onContinue();
            } else if (id == R2.id.btn_cancel) {
                checkNetworkAndExit();
            }
        }
    };

    public MobileNetworkTipView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MobileNetworkTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MobileNetworkTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R2.Layouts.m4399_ypsdk_base_mobile_network_tip, this);

        continueButton = findViewById(R2.id.btn_continue);
        cancelButton = findViewById(R2.id.btn_cancel);

        continueButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // The overlay's own id matches neither button, so taps on it do nothing, but having a
        // click listener makes it clickable and keeps those taps from reaching views beneath.
        setOnClickListener(clickListener);
    }

    public void setOnContinueClickListener(ContinueListener l) {
        this.continueListener = l;
    }

    private void checkNetworkAndExit() {
        // Does nothing when the context is not an Activity or the Activity is already destroyed.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (!ActivityUtil.isActivityDestroyed(activity)) {
                setVisibility(GONE);
                PlayerConfig.sAllowMobileNetworkPlay = false;
                activity.finish();
            }
        }
    }

    private void onContinue() {
        // The view is not hidden here; what follows is left to the listener.
        if (this.continueListener != null){
            this.continueListener.onContinue();
        }
    }

    public interface ContinueListener {
        void onContinue();
    }

}
