/*
 * Hosts a rate label and a rate popup, and sends the player wiring on to the popup. setPlayer,
 * onPlayerEvent and update each reach the popup before the label is touched. The label takes the
 * selected rate's name when new settings arrive and when a state notice carries 107. A tap opens
 * the popup only once settings have arrived.
 */
package com.m4399.renvania.player.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.device.ResourceLookup;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.player.skin.popupwindow.RenvaNiaRateTypePopupWindow;

import java.util.Observable;

/**
 * 画质切换按钮: a TextView from the layout the subclass names, showing the selected rate's name. A
 * tap opens the list of rates above it.
 */
public abstract class BaseRateTypeBtn extends RelativeLayout implements PlayerObserver, View.OnClickListener {

    private TextView rateText;
    private RenvaNiaRateTypePopupWindow popupWindow;
    private PlayerSettings playerSettings;

    public BaseRateTypeBtn(Context context) {
        super(context);
        initView(context);
    }

    public BaseRateTypeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseRateTypeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected abstract String getLayout();

    private void initView(Context context) {
        // getLayout runs from the base constructor, before the subclass's fields are assigned, so
        // it must not read them. The layout's root must be a TextView for the cast; it is inflated
        // with attachToRoot false and then added by addView.
        rateText = (TextView) LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, getLayout()), this, false);
        addView(rateText);
        rateText.setOnClickListener(this);
        popupWindow = new RenvaNiaRateTypePopupWindow(context);
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        popupWindow.setPlayer(player);
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        this.playerSettings = playerSettings;
        popupWindow.onPlayerEvent(playerSettings);
        showRateName();
    }

    private void showRateName() {
        // When the settings or the selected rate is null, the label keeps its previous text.
        if (playerSettings != null && playerSettings.getSelectedRate() != null) {
            rateText.setText(playerSettings.getSelectedRate().getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first onPlayerEvent do nothing.
        if (playerSettings != null) {
            popupWindow.showPopup(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        popupWindow.update(o, arg);
        if (((Bundle) arg).getInt("state") == 107) {
            showRateName();
        }
    }
}
