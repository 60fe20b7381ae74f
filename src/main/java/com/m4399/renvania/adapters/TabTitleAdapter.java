/*
 * Supplies tab titles to a MagicIndicator common navigator that is bound to a ViewPager. Each
 * title view inflates a tab layout and switches its background between selected and unselected
 * shapes. Tapping a title jumps the pager to that page. Titles come from setTitles, which also
 * refreshes the navigator, and no indicator line is drawn.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TabTitleAdapter extends CommonNavigatorAdapter {
    private ViewPager viewPager;

    private List<String> titles;

    public TabTitleAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Before setTitles is called, or after a null list, the navigator shows no tabs.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.m4399_view_follow_live_tab_item);
        final TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                titleText.setBackgroundResource(R.drawable.m4399_xml_shape_follow_live_tab_selected_bg);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                titleText.setBackgroundResource(R.drawable.m4399_xml_shape_follow_live_tab_unselected_bg);
            }

            // Only the selected state is shown, so scroll progress between tabs is not animated.
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        });
        // index stays below getCount, so it is always a valid position in titles.
        titleText.setText(titles.get(index));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false jumps straight to the page with no scroll animation.
                viewPager.setCurrentItem(index, false);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null draws no indicator, so selection shows only through the title
        // backgrounds.
        return null;
    }

    public void setTitles(List<String> titles) {
        // The list is kept by reference; later changes to it show only after another notify or
        // setTitles call.
        this.titles = titles;
        notifyDataSetChanged();
    }
}
