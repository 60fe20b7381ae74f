/*
 * Builds the tab titles for the personal center bar. Each tab gets a custom layout with a title
 * and a red dot. Selected and unselected tabs take their bold, size, colour and padding from the
 * base adapter's tab config. Each created dot is kept in redPoints so callers can show or hide it
 * by tab index. Tapping a title moves the ViewPager to that tab.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.renvania.media.im.tab.SimpleTabAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 我的个人中心 标签栏
 */

public class MyCircleTabAdapter extends SimpleTabAdapter {
    /**
     * Filled in the order getTitleView is called, so an index here matches a tab index only when
     * each tab's view is built once, in order.
     */
    private List<View> redPoints = new ArrayList<>();

    public MyCircleTabAdapter(Context context, ViewPager viewPager) {
        super(context, viewPager);
    }

    /**
     * 隐藏小红点
     *
     * @param index
     */
    public void hideRedPoint(int index) {
        // An index past the dots created so far is ignored, so calls made before the tabs are
        // built have no effect.
        if (redPoints != null && redPoints.size() > index) {
            redPoints.get(index).setVisibility(View.GONE);
        }
    }

    /**
     * 显示小红点
     *
     * @param index
     */
    public void showRedPoint(int index) {
        if (redPoints != null && redPoints.size() > index) {
            redPoints.get(index).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        // load custom layout
        commonPagerTitleView.setContentView(R.layout.m4399_view_my_circle_tab_item);

        final TextView titleView = (TextView) commonPagerTitleView.findViewById(R.id.tv_tab_title);
        View redView = commonPagerTitleView.findViewById(R.id.view_red_point);
        redPoints.add(redView);

        // 自定义选中状态Title
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void onSelected(int index, int totalCount) {
                // Fake bold is turned on here and off in onDeselected only when the config enables
                // bold selection. Otherwise the paint is not touched.
                if (getTabConfig().isTextSelectBold()) {
                    titleView.getPaint().setFakeBoldText(true);
                }
                // Sizes are applied in raw pixels, so the config values must already be pixel
                // values.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTabConfig().getTextSelectSize());
                titleView.setTextColor(getTabConfig().getTextSelectColor());
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                if (getTabConfig().isTextSelectBold()) {
                    titleView.getPaint().setFakeBoldText(false);
                }
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTabConfig().getTextUnSelectSize());
                titleView.setTextColor(getTabConfig().getTextUnSelectColor());
            }

            // These are left empty, so the title does not change style mid-swipe. The style
            // switches at once in onSelected or onDeselected.
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        });

        titleView.setPadding(getTabConfig().getTextLeftPadding(), getTabConfig().getTextTopPadding(),
                getTabConfig().getTextRightPadding(), getTabConfig().getTextBottomPadding());
        // Each index must be within getTabTitles(), otherwise the array access throws.
        titleView.setText(getTabTitles()[index]);

        // 点击事件
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewPager().setCurrentItem(index);
            }
        });

        return commonPagerTitleView;
    }
}
