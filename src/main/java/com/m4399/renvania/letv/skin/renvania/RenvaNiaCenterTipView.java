/*
 * Shows a short centered tip with the name of the current rate type after a rate change. A state
 * 250 notification stores the chosen rate in shared preferences and arms a pending flag. The next
 * state 2 notification consumes the flag and, if the config yields a non-empty rate name, shows
 * that name for two seconds. A tap hides the tip early. The view observes the player once it is
 * set and removes itself from the player's observers when detached.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lecloud.leutils.ReUtils;
import com.lecloud.leutils.SPHelper;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.letv.skin.base.BaseView;
import com.m4399.renvania.letv.skin.model.RateTypeItem;

import java.util.Observable;

public class RenvaNiaCenterTipView extends BaseView implements UIObserver {

    private TextView tipText;
    /**
     * Set by state 250 and cleared by the next state 2, so one rate change produces at most one
     * tip.
     */
    private boolean tipPending;

    public RenvaNiaCenterTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaCenterTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaCenterTipView(Context context) {
        super(context);
    }

    @Override
    protected void onPlayerSet() {
        player.attachObserver(this);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_center_tip_layout"), this);
        tipText = (TextView) findViewById(ReUtils.getId(context, "tv_rate"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        setVisibility(GONE);
    }

    public void saveSelectedRate(int selectedRate) {
        // Writes under the key rate in the preferences file named user_select_rate; each call
        // overwrites the previous value.
        new SPHelper(context, "user_select_rate").putInt("rate", selectedRate);
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        switch (bundle.getInt("state")) {
            case 2:
                if (tipPending) {
                    tipPending = false;
                    String selectedRate = getTipRate();
                    if (!TextUtils.isEmpty(selectedRate)) {
                        tipText.setText(selectedRate);
                        setVisibility(VISIBLE);
                        bringToFront();
                        // The tip hides after 2000 ms. If a tap has already hidden it, the
                        // runnable just sets GONE again.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(GONE);
                            }
                        }, 2000);
                    }
                }
                break;

            case 250:
                tipPending = true;
                // The rate is read from the bundle under a key equal to the state number, and
                // defaults to 0 when absent.
                saveSelectedRate(bundle.getInt("250", 0));
                break;
        }
    }

    /**
     * Returns an empty string when there is no config or the current rate type id has no item;
     * update then skips the tip.
     */
    private String getTipRate() {
        String selectedRate = "";
        if (playerConfig != null) {
            RateTypeItem rateTypeItem = playerConfig.getRateTypeItem(playerConfig
                    .getCurrentRateTypeId());
            selectedRate = rateTypeItem == null ? "" : rateTypeItem.getName();
        }
        return selectedRate;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (player != null) {
            // Without this, the view would stay registered on the player's observable after
            // leaving the window.
            player.getObserver().deleteUIObserver(this);
        }
        super.onDetachedFromWindow();
    }

}
