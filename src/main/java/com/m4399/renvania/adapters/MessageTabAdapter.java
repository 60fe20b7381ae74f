/*
 * Builds tab titles for a ViewPager indicator, each with title text and an unread-count badge.
 * getTitleView appends each tab's badge TextView to countViews in creation order, and setBadgeText
 * and hideBadge look badges up by that index. Selection callbacks switch size, color and bold
 * state between the config's selected and unselected styles. A title tap moves the pager to its
 * tab.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MessageTabAdapter extends SimpleTabAdapter {

    /**
     * Entry i is the badge of the i-th title created; getTitleView only appends, so the index
     * matches the tab only when titles are created in order 0, 1, 2.
     */
    private List<TextView> countViews = new ArrayList<>();

    public MessageTabAdapter(Context context, ViewPager viewPager) {
        super(context, viewPager);
        // Uses one color for the indicator and the selected text, and sets a 28 dp indicator line
        // converted to pixels.
        getTabConfig().setIndicatorColor(Color.parseColor("#fdb300"))
                .setTextSelectColor(Color.parseColor("#fdb300"))
                .setTextUnSelectColor(Color.parseColor("#333333"))
                .setIndicatorLineWidth(DensityUtil.dipToPx(RenvaNiaApplication.getContext(), 28.0F));
    }

    /**
     * Calls for an index with no created title are ignored; each valid call makes the badge
     * visible again before setting its text.
     */
    public void setBadgeText(int position, String text) {
        if (countViews != null && countViews.size() > position) {
            TextView count = countViews.get(position);
            count.setVisibility(View.VISIBLE);
            count.setText(text);
        }
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);

        titleView.setContentView(R.layout.m4399_view_message_tab_item);
        final TextView tv_title = (TextView) titleView.findViewById(R.id.tv_tab_name);
        final TextView tv_unread_count = (TextView) titleView.findViewById(R.id.tv_msg_count);
        countViews.add(tv_unread_count);

        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void onSelected(int index, int totalCount) {
                // Bold is toggled only when the config enables it, so with the option off the
                // paint's bold state is never changed.
                if (getTabConfig().isTextSelectBold()) {
                    tv_title.getPaint().setFakeBoldText(true);
                }
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTabConfig().getTextSelectSize());
                tv_title.setTextColor(getTabConfig().getTextSelectColor());
                // Puts the badge in its selected state together with its title.
                tv_unread_count.setSelected(true);

            }

            @Override
            public void onDeselected(int index, int totalCount) {
                if (getTabConfig().isTextSelectBold()) {
                    tv_title.getPaint().setFakeBoldText(false);
                }
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getTabConfig().getTextUnSelectSize());
                tv_title.setTextColor(getTabConfig().getTextUnSelectColor());
                tv_unread_count.setSelected(false);

            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }

        });
        // getTabTitles must have an entry for every index the indicator requests.
        tv_title.setText(getTabTitles()[index]);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewPager().setCurrentItem(index);
            }
        });
        return titleView;
    }

    /**
     * GONE keeps the hidden badge from taking space; setBadgeText makes it visible again.
     */
    public void hideBadge(int tabIndex) {
        if (countViews != null && countViews.size() > tabIndex) {
            TextView count = countViews.get(tabIndex);
            count.setVisibility(View.GONE);
        }
    }
}
