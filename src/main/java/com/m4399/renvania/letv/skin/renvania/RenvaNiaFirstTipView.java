/*
 * Shows a first-play tip until a boolean in shared preferences is set. initView inflates and shows
 * the portrait tip. onPlayerSet then swaps in the portrait or landscape variant based on the
 * config's screen type and starts observing the player; several player states then hide the tip.
 * When the stored flag is already true, both steps return early and the view stays empty.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lecloud.leutils.ReUtils;
import com.lecloud.leutils.SPHelper;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.letv.skin.base.BaseView;

import java.util.Observable;

public class RenvaNiaFirstTipView extends BaseView implements UIObserver {

    private final String configName = "letv_play_config";

    private final String firstPlayKey = "letv_first_play";

    public RenvaNiaFirstTipView(Context context) {
        super(context);
    }

    public RenvaNiaFirstTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaFirstTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Writes true under letv_first_play in letv_play_config. Later instances then skip the tip
     * entirely.
     */
    public void markFirstPlayed() {
        SPHelper sp = new SPHelper(context, configName);
        sp.putBoolean(firstPlayKey, true);
    }

    /**
     * Returns the stored flag, which is false if it was never written. A true result makes both
     * initView and onPlayerSet return without showing anything.
     */
    public boolean isFirstPlay() {
        SPHelper sp = new SPHelper(context, configName);
        return sp.getBoolean(firstPlayKey, false);
    }

    @Override
    protected void onPlayerSet() {
        if (isFirstPlay()) {
            return;
        }
        player.attachObserver(this);
        if (playerConfig != null) {
            // Clears the tip inflated in initView before inflating the variant, so the two layouts
            // never stack. Screen type 2000 selects the portrait layout; any other value selects
            // the landscape one.
            removeAllViewsInLayout();
            if (playerConfig.getScreenType(context) == 2000) {
                LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_portrait_first_tip_layout"), this);
            } else {
                LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_landscape_first_tip_layout"), this);
            }
        }
    }

    @Override
    protected void initView(Context context) {
        if (isFirstPlay()) {
            return;
        }
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_portrait_first_tip_layout"), this);
        setVisibility(VISIBLE);
        bringToFront();
    }

    @Override
    public void update(Observable observable, Object data) {
        Bundle bun = (Bundle) data;
        // Any of states 72, 100, 101, 202 or 400 hides the tip, and nothing in this class shows it
        // again afterwards.
        switch (bun.getInt("state")) {
            case 72:
            case 100:
            case 101:
            case 202:
            case 400:
                setVisibility(GONE);
                break;
        }
    }

}
