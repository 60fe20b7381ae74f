/*
 * Styles a tab strip bound to a ViewPager. The constructor fills the shared TabConfig with colors
 * and 12dp side padding, and getIndicator and getTitleView read those values back for each tab.
 * Titles are cut to six characters and grow from 14dp to 20dp when selected, and a tap jumps the
 * pager straight to that page.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.tab.TabConfig;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ViewPagerTabAdapter extends SimpleTabAdapter {
    public ViewPagerTabAdapter(Context context, ViewPager viewPager) {
        super(context, viewPager);
        // getIndicator and getTitleView read these values later, so they must be set before the
        // strip builds its views.
        getTabConfig().setTextUnSelectColor(context.getResources().getColor(R.color
                .m4399youpai_text_label_color))
                .setTextSelectColor(context.getResources().getColor(R.color.m4399youpai_primary_color))
                .setIndicatorColor(context.getResources().getColor(R.color.m4399youpai_primary_color))
                .setTextLeftPadding(DensityUtil.dip2px(context,12))
                .setTextRightPadding(DensityUtil.dip2px(context,12));
    }

    private String ellipsize(String title){
        if (title == null){
            return "";
        }
        // Titles longer than 6 characters keep their first 6 plus "...", so an 8-character title
        // becomes 9 characters; a null title gives an empty tab.
        return title.length() > 6 ? title.substring(0, 6) + "..." : title;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        TabConfig tabConfig = getTabConfig();
        // MODE_EXACTLY keeps the line at the fixed 16dp width under each title instead of matching
        // the title's width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setRoundRadius(DensityUtil.dip2px(context,2));
        indicator.setLineHeight(DensityUtil.dip2px(context,4));
        indicator.setLineWidth(DensityUtil.dip2px(context,16));
        indicator.setColors(tabConfig.getIndicatorColor());
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        // Each size change runs after the superclass callback has applied the selected or normal
        // color.
        SimplePagerTitleView titleView = new SimplePagerTitleView(context){
            @Override
            public void onDeselected(int index, int totalCount) {
                super.onDeselected(index, totalCount);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            }

            @Override
            public void onSelected(int index, int totalCount) {
                super.onSelected(index, totalCount);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        };
        TabConfig tabConfig = getTabConfig();
        // Padding comes from the config, so the constructor's 12dp goes on each side of every
        // title.
        titleView.setPadding(tabConfig.getTextLeftPadding(),0,tabConfig.getTextRightPadding(),0);
        titleView.setText(ellipsize(getTabTitles()[position]));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setNormalColor(tabConfig.getTextUnSelectColor());
        titleView.setSelectedColor(tabConfig.getTextSelectColor());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false switches pages without the smooth scroll animation.
                getViewPager().setCurrentItem(position,false);
            }
        });
        return titleView;
    }
}
