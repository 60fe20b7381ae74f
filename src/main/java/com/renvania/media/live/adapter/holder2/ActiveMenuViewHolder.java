/*
 * Shows one activity-panel entry: an icon chosen by the item's string key, and the item's title.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.live.player.entity.ActiveMenuItem;
import com.renvania.media.live.res.R2;

public class ActiveMenuViewHolder extends RefreshViewHolder {

    private ImageView iconView;
    private TextView nameView;

    public ActiveMenuViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(ActiveMenuItem item, int position) {
        // Each known key reads its own image field from the item and passes the default drawable
        // that matches that key to ImageUtil.load. A key with no case leaves the icon untouched,
        // but the title is still set below. The position argument is not read.
        switch (item.getKey()) {
            case "carry":
                ImageUtil.load(getContext(), item.getCarryImage(), iconView, R2.drawable.m4399_pysdk_png_active_panel_carry_default);
                break;
            case "draw":
                ImageUtil.load(getContext(), item.getDrawImage(), iconView, R2.drawable.m4399_pysdk_png_active_panel_luck_default);
                break;
            case "guess":
                ImageUtil.load(getContext(), item.getGuessImage(), iconView, R2.drawable.m4399_pysdk_png_active_panel_guess_default);
                break;
            case "sunshine":
                ImageUtil.load(getContext(), item.getSunshineImage(), iconView, R2.drawable.m4399_pysdk_png_active_panel_sunshine_default);
                break;
            case "accompany":
                ImageUtil.load(getContext(), item.getAccompanyImage(), iconView, R2.drawable.m4399_pysdk_png_active_panel_accompany_default);
                break;
            case "ad":
                ImageUtil.load(getContext(), item.getActiveImage(), iconView, R2.drawable.m4399_pysdk_png_active_panel_active_default);
                break;
        }
        nameView.setText(item.getTitle());
    }


    @Override
    protected void initView() {
        // Views are found through itemView directly, not through the base holder's findViewById
        // used elsewhere.
        iconView = itemView.findViewById(R2.id.iv_active);
        nameView = itemView.findViewById(R2.id.tv_active_name);
    }
}
