package com.renvania.media.im.adapter;

import android.view.View;

import java.util.List;

/**
 * The gift pages of the recharge dialog, one a tab.
 */
public class RechargeGiftPagerAdapet extends LiveEmojiPageAdapter {

    public RechargeGiftPagerAdapet(List<View> pageViews) {
        super(pageViews);
    }
}
