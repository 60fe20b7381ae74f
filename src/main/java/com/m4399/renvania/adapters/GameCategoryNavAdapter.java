/*
 * Builds the tab titles of a MagicIndicator common navigator for game category labels and ties
 * them to a ViewPager. Each title swaps between selected and unselected backgrounds as the
 * navigator reports selection. It shows the label title cut to eight characters, and a click jumps
 * the pager to its page. setLabels replaces the labels and notifies the navigator so it rebuilds
 * its titles.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.GameLiveLabel;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class GameCategoryNavAdapter extends CommonNavigatorAdapter {

    private ViewPager viewPager;
    private List<GameLiveLabel> labels;

    public GameCategoryNavAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Stays zero until setLabels gives a non-null list, so no title is requested before labels
        // exist.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator is drawn under the tabs; selection shows only through the title
        // backgrounds.
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
        pagerTitleView.setContentView(R.layout.m4399_view_home_game_category_tab_item);
        final TextView titleView = pagerTitleView.findViewById(R.id.tv_title);
        pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                titleView.setBackgroundResource(R.drawable.m4399_xml_shape_home_game_category_tab_selected_bg);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                titleView.setBackgroundResource(R.drawable.m4399_xml_shape_home_game_category_tab_unselected_bg);
            }

            // Scroll progress between tabs is ignored, so the background switches at once on
            // select and deselect rather than blending.
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        });
        // The title comes from the label at this tab's index.
        titleView.setText(truncateTitle(labels.get(position).getTitle()));
        pagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false turns off the smooth scroll, so the page changes in one jump.
                viewPager.setCurrentItem(position, false);
            }
        });
        return pagerTitleView;
    }

    public void setLabels(List<GameLiveLabel> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    private String truncateTitle(String title) {
        if (title == null) {
            return "";
        }
        // A 10-character title becomes its first 8 characters plus "...", 11 in all, while a title
        // of 8 or fewer is kept whole. Length and substring count UTF-16 units.
        return title.length() > 8 ? title.substring(0, 8) + "..." : title;
    }
}
