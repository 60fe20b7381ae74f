/*
 * Supplies tab titles for a MagicIndicator CommonNavigator linked to a ViewPager, one TabTitleView
 * per string. Titles longer than eight characters are cut short with an ellipsis. Tapping a tab
 * moves the pager to that page without animation. Every tab uses the same text color, so selection
 * shows only through the selector background that onSelected and onDeselected switch.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 视频标签列表适配器
 */

public class VideoLabelTabAdapter extends CommonNavigatorAdapter {

    private List<String> titles;
    /**
     * The pager whose page changes when a tab is tapped; it is given once, in the constructor.
     */
    private ViewPager viewPager;

    public VideoLabelTabAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // A null title list counts as zero tabs, so the navigator can be attached before
        // setTitles.
        return null == titles ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        int padding = DensityUtil.dip2px(context, 8);

        TabTitleView titleView = new TabTitleView(context);
        String text = titles.get(index);
        // Example: a 10-character title "ABCDEFGHIJ" is shown as "ABCDEFGH..."; a title of exactly
        // 8 characters is shown unchanged.
        titleView.setText(text.length() > 8 ? text.substring(0, 8) + "..." : text);
        titleView.setTextSize(13);
        titleView.setPadding(padding, 0, padding, 0);

        titleView.setMinWidth(DensityUtil.dip2px(context, 50));
        titleView.setNormalColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));
        // Normal and selected colors are the same, so only the background marks the selected tab.
        titleView.setSelectedColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));

        titleView.setBackgroundResource(R.drawable.m4399_xml_selector_video_label_tab_bg);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false jumps straight to the page without the smooth scroll animation.
                viewPager.setCurrentItem(index, false);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null means the navigator draws no indicator.
        return null;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        // The navigator rebuilds its title views only after this notification.
        notifyDataSetChanged();
    }

    private static class TabTitleView extends SimplePagerTitleView {

        public TabTitleView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The cast expects a LinearLayout parent; the null check covers a view with no layout
            // params yet.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                // Adds 12 dp of space to the right of each tab.
                layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 12);
            }
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            // Clearing the selected state switches the selector background back to normal.
            setSelected(false);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            // Setting the selected state switches the selector background to its selected look.
            setSelected(true);
        }
    }
}
