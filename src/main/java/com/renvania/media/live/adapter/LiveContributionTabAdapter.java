/*
 * Builds the tab strip for a ViewPager, one title view per position, each made from a layout
 * holding a title text and a red-dot view. Text color, bold state and padding come from the
 * inherited tab config, and the title comes from the inherited title array. A click on a tab moves
 * the pager to that position. The dot views are collected as tabs are built, so callers can show
 * or hide a tab's dot by index afterwards.
 */
package com.renvania.media.live.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.live.LiveResources;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class LiveContributionTabAdapter extends SimpleTabAdapter {

    /**
     * Dots are stored in creation order, so an index here means the n-th title view built. That
     * matches the tab position when each position is built once, in order.
     */
    private List<View> tabViews = new ArrayList<>();

    public LiveContributionTabAdapter(Context context, ViewPager viewPager) {
        super(context, viewPager);
    }

    /**
     * Indexes not yet built are ignored; with two tabs created, index 2 does nothing.
     */
    public void hideRedPoint(int index) {
        if(tabViews != null && tabViews.size() > index) {
            tabViews.get(index).setVisibility(View.GONE);
        }
    }

    public void showRedPoint(int index) {
        if(tabViews != null && tabViews.size() > index) {
            tabViews.get(index).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(LiveResources.LayoutRes.m4399_ypsdk_view_living_contribution_tab_item);
        final TextView textView = (TextView) titleView.findViewById(LiveResources.IdRes.tv_tab_title);
        View pointView = titleView.findViewById(LiveResources.IdRes.view_red_point);
        tabViews.add(pointView);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int i, int i1) {
                // Bold is only toggled when the config asks for it, so the deselect branch repeats
                // this check to undo it.
                if (getTabConfig().isTextSelectBold()) {
                    textView.getPaint().setFakeBoldText(true);
                }
                textView.setTextColor(getTabConfig().getTextSelectColor());
            }

            @Override
            public void onDeselected(int i, int i1) {
                if (getTabConfig().isTextSelectBold()) {
                    textView.getPaint().setFakeBoldText(false);
                }
                textView.setTextColor(getTabConfig().getTextUnSelectColor());
            }

            @Override
            public void onLeave(int i, int i1, float v, boolean b) {

            }

            @Override
            public void onEnter(int i, int i1, float v, boolean b) {

            }
        });
        textView.setPadding(getTabConfig().getTextLeftPadding(),
                getTabConfig().getTextTopPadding(),
                getTabConfig().getTextRightPadding(),
                getTabConfig().getTextBottomPadding());
        textView.setText(getTabTitles()[position]);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewPager().setCurrentItem(position);
            }
        });
        return titleView;
    }
}
