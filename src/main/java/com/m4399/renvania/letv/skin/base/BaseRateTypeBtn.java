/*
 * initView inflates the label and makes one popup, which every tap reuses. onPlayerSet hands the
 * popup the config and the player, subscribes this button to the player, and shows the name. Each
 * notification shows the name again.
 */
package com.m4399.renvania.letv.skin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lecloud.leutils.ReUtils;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.letv.skin.model.RateTypeItem;
import com.m4399.renvania.letv.skin.renvania.RenvaNiaRateTypePopupWindow;

import java.util.Observable;

/**
 * Definition button of the Letv skin: a TextView from the layout the subclass names, showing the
 * current definition's name. A tap opens the list of definitions above it.
 */
public abstract class BaseRateTypeBtn extends BaseView implements UIObserver, View.OnClickListener {

    private TextView button;
    private RenvaNiaRateTypePopupWindow popupWindow;

    public BaseRateTypeBtn(Context context) {
        super(context);
    }

    public BaseRateTypeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRateTypeBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract String getLayout();

    @Override
    protected void initView(Context context) {
        button = (TextView) LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, getLayout()), this, false);
        addView(button);
        button.setOnClickListener(this);
        popupWindow = new RenvaNiaRateTypePopupWindow(context);
    }

    @Override
    protected void onPlayerSet() {
        // The popup is filled from playerConfig at this point, so it lists what that config held
        // when the player was set.
        popupWindow.initData(playerConfig);
        popupWindow.setPlayer(player);
        player.attachObserver(this);
        showName();
    }

    private void showName() {
        // With no config, or no item for the current definition, the text keeps whatever it showed
        // before.
        RateTypeItem item = playerConfig == null ? null : playerConfig.getRateTypeItem(player.getCurrentDefinition());
        if (item != null) {
            button.setText(item.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Before a player is set, taps are ignored.
        if (player != null) {
            popupWindow.showPopup(this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification's data is ignored; the name is read again from the player's current
        // definition.
        showName();
    }
}
