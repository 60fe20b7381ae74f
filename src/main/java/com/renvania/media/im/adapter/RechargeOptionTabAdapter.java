/*
 * Builds one SimplePagerTitleView per tab for a MagicIndicator navigator tied to the pager. The
 * label is the amount followed by 元, the text colours come from config strings with fixed
 * fallbacks, and a tap sets the pager's current item. No indicator is supplied, so tab backgrounds
 * alone mark the selection.
 */
package com.renvania.media.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvania.media.im.entity.RechargeConfig;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The recharge amounts as tabs over the gift pages: the selected tab gets the selected background,
 * the tab colours come from the config, and a tap shows that tab's page.
 */
public class RechargeOptionTabAdapter extends CommonNavigatorAdapter {

    private final ViewPager pager;
    private final List<String> tabs;
    private final Drawable selectedBackground;
    private final RechargeConfig config;

    public RechargeOptionTabAdapter(ViewPager pager, List<String> tabs, Drawable selectedBackground, RechargeConfig config) {
        this.pager = pager;
        this.tabs = tabs;
        this.selectedBackground = selectedBackground;
        this.config = config;
    }

    /**
     * As many tabs as the pager has pages.
     */
    @Override
    public int getCount() {
        // Example: five labels over a pager with three pages give three tabs; with no pager
        // adapter yet, every label counts. Keeping within both lists means no tab asks tabs.get or
        // setCurrentItem for an index past the end.
        return pager.getAdapter() == null ? tabs.size() : Math.min(tabs.size(), pager.getAdapter().getCount());
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context) {
            @Override
            public void onSelected(int index, int totalCount) {
                super.onSelected(index, totalCount);
                // The navigator calls onSelected and onDeselected as pages change, so the one
                // drawable moves to whichever tab is selected and is cleared from the one left.
                setBackgroundDrawable(selectedBackground);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                super.onDeselected(index, totalCount);
                setBackgroundDrawable(null);
            }
        };
        titleView.setText(tabs.get(index) + "元");
        titleView.setNormalColor(parseColor(config.getTabTextColor(), Color.GRAY));
        titleView.setSelectedColor(parseColor(config.getTabTextSelectedColor(), Color.WHITE));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the captured final parameter, so each tab moves the pager to its own
                // page.
                pager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string such as "red1" and
     * fails on null too; catching RuntimeException covers both. For example, "#FF8800" parses,
     * while null gives the fallback.
     */
    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
