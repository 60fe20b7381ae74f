/*
 * A MagicIndicator CommonNavigator adapter that builds one title view per tab title plus a single
 * line indicator. Both are styled from a TabConfig created in the constructor. Callers can adjust
 * that config through getTabConfig's chained setters before the navigator asks for views. Titles
 * come from setTabTitles, and a click on a title moves the ViewPager to that index. onSelected and
 * onDeselected read bold and text sizes from the config at call time, while colours, padding and
 * indicator values are copied when each view is created.
 */
package com.renvania.media.im.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SimpleTabAdapter extends CommonNavigatorAdapter {
    protected Context context;
    protected String[] tabTitles;
    protected final TabConfig tabConfig;
    protected ViewPager viewPager;

    public SimpleTabAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        this.tabConfig = new TabConfig(context);
    }

    @Override
    public int getCount() {
        // With no titles set, the navigator sees zero tabs rather than hitting a null array.
        return tabTitles == null ? 0 : tabTitles.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {

        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY makes the line use the configured fixed width instead of the title's width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setRoundRadius(tabConfig.getIndicatorRoundRadius());
        indicator.setLineHeight(tabConfig.getIndicatorLineHeight());
        indicator.setLineWidth(tabConfig.getIndicatorLineWidth());
        // Only one colour is passed, so every tab's indicator uses the same colour.
        indicator.setColors(tabConfig.getIndicatorColor());
        return indicator;
    }

    public TabConfig getTabConfig() {
        return tabConfig;
    }

    public String[] getTabTitles() {
        return tabTitles;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {

            @Override
            public void onDeselected(int index, int totalCount) {
                super.onDeselected(index, totalCount);
                // Bold is toggled only while the config flag is on.
                if(tabConfig.isTextSelectBold()){
                    getPaint().setFakeBoldText(false);
                }
                // TabConfig stores sizes already in pixels, hence COMPLEX_UNIT_PX.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,tabConfig.getTextUnSelectSize());
            }

            @Override
            public void onSelected(int index, int totalCount) {
                super.onSelected(index, totalCount);
                if(tabConfig.isTextSelectBold()){
                    getPaint().setFakeBoldText(true);
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX,tabConfig.getTextSelectSize());

            }
        };
        // Bottom gravity plus the config's bottom padding places the title text a fixed distance
        // above the indicator.
        simplePagerTitleView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        simplePagerTitleView.setPadding(tabConfig.getTextLeftPadding(),tabConfig.getTextTopPadding(),tabConfig.getTextRightPadding(),tabConfig.getTextBottomPadding());
        // Dropping font padding keeps the text's bottom edge close to the configured padding.
        simplePagerTitleView.setIncludeFontPadding(false);
        simplePagerTitleView.setSelectedColor(tabConfig.getTextSelectColor());
        simplePagerTitleView.setNormalColor(tabConfig.getTextUnSelectColor());
        // position must be below tabTitles.length, which getCount guarantees while the array is
        // not swapped.
        simplePagerTitleView.setText(tabTitles[position]);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position captured at creation is the page this title selects.
                viewPager.setCurrentItem(position);
            }
        });
        return simplePagerTitleView;
    }

    /**
     * Only stores the array and does not notify the navigator of the new count.
     */
    public void setTabTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
    }


}
