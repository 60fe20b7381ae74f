/*
 * Configures a MagicIndicator navigator whose tabs drive a ViewPager. The constructor fills one
 * shared TabConfig with paddings, colours and indicator sizes, and getIndicator and getTitleView
 * read from it whenever the navigator asks for views. The titles list is held as given and is the
 * only source for the tab count and the tab labels.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.widget.GradientPagerTitleView;
import com.renvania.media.im.tab.TabConfig;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ChannelTabAdapter extends CommonNavigatorAdapter {

    protected Context context;
    protected ViewPager viewPager;
    protected List<String> tabTitles;

    protected final TabConfig tabConfig;

    public ChannelTabAdapter(Context context, ViewPager viewPager) {
        // Falls back to the application context when none is passed, so the dip conversions and
        // resource lookups in applyTabStyle always have a context.
        this.context = context == null ? RenvaNiaApplication.getContext() : context;
        this.viewPager = viewPager;
        // The config must exist before applyTabStyle runs, because that method writes every value
        // into it.
        tabConfig = new TabConfig(this.context);
        applyTabStyle();
    }

    /**
     * Converts every size from dip to pixels for the current screen density, so the 16 dip
     * indicator line is wider in pixels on denser screens. The top and bottom text padding stay at
     * zero.
     */
    private void applyTabStyle() {
        tabConfig.setTextLeftPadding(DensityUtil.dipToPx(context, 12.0F))
                .setTextRightPadding(DensityUtil.dipToPx(context, 12.0F))
                .setTextTopPadding(0).setTextBottomPadding(0)
                .setTextUnSelectColor(Color.parseColor("#666666"))
                .setIndicatorLineHeight(DensityUtil.dipToPx(context, 4.0F))
                .setIndicatorLineWidth(DensityUtil.dipToPx(context, 16.0F))
                .setIndicatorRoundRadius(DensityUtil.dipToPx(context, 2.0F))
                .setIndicatorColor(context.getResources().getColor(R.color.m4399youpai_primary_color));
    }

    @Override
    public int getCount() {
        // A null title list counts as zero tabs, so the navigator can be built before any titles
        // arrive.
        return tabTitles == null ? 0 : tabTitles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The local variable comes from getTabConfig, so a subclass overriding it changes only the
        // indicator colour; radius, height and width still come from the field.
        TabConfig tabConfig = getTabConfig();
        indicator.setMode(2);
        indicator.setRoundRadius(this.tabConfig.getIndicatorRoundRadius());
        indicator.setLineHeight(this.tabConfig.getIndicatorLineHeight());
        indicator.setLineWidth(this.tabConfig.getIndicatorLineWidth());
        indicator.setColors(tabConfig.getIndicatorColor());
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return indicator;
    }

    public TabConfig getTabConfig() {
        return tabConfig;
    }

    public List<String> getTabTitles() {
        return tabTitles;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        GradientPagerTitleView titleView = new GradientPagerTitleView(context);
        titleView.setPadding(tabConfig.getTextLeftPadding(),
                tabConfig.getTextTopPadding(),
                tabConfig.getTextRightPadding(),
                tabConfig.getTextBottomPadding());
        titleView.setIncludeFontPadding(false);
        // 设置为加粗字体
        titleView.getPaint().setFakeBoldText(true);
        // 设置默认时的颜色
        titleView.setTextColor(tabConfig.getTextUnSelectColor());
        // Titles longer than six characters are cut to six and given an ellipsis, so "abcdefgh"
        // becomes "abcdef...". A null list here throws, but getCount reports zero tabs in that
        // case.
        String title = tabTitles.get(index);
        if (title.length() > 6) {
            title = title.substring(0, 6) + "...";
        }
        titleView.setText(title);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false switches the page without a smooth scroll.
                viewPager.setCurrentItem(index, false);
            }
        });

        return titleView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Only stores the list and does not refresh the navigator.
     */
    public void setTabTitles(List<String> tabTitles) {
        this.tabTitles = tabTitles;
    }
}
