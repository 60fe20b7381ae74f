/*
 * Wires a MagicIndicator tab strip to a ViewPager through a CommonNavigator backed by the given
 * adapter.
 */
package com.renvania.media.im.util;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.renvania.media.im.tab.SimpleTabAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TabUtil {

    public static void init(Context context, MagicIndicator indicator, SimpleTabAdapter adapter, ViewPager viewPager,String[] tabs, boolean isFill) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Titles are set before the adapter is attached, so the navigator builds its tabs from
        // them.
        adapter.setTabTitles(tabs);
        commonNavigator.setAdapter(adapter);
        // With isFill true, the tabs split the available width instead of scrolling.
        commonNavigator.setAdjustMode(isFill);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
