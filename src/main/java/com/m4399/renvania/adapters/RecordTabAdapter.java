/*
 * Builds the indicator and tab titles for a record pager in which the first tab carries a switch
 * arrow. Tab 0's title, arrow and layout are cached in fields when its view is created, and
 * getSelectedView, setTitleText, setArrowSelected and refreshLayouts act on them afterwards. Taps
 * on tab 0's overlay, or on its title while page 0 is current, go to the OnArrowClickListener with
 * the arrow view; other taps switch pages. A content-position provider centres the indicator under
 * each tab's text and leaves room for the arrow on tab 0.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class RecordTabAdapter extends SimpleTabAdapter {

    private OnArrowClickListener arrowClickListener;
    private TextView selectedTitle;
    private ImageView selectedArrow;
    private LinearLayout selectedLayout;
    private LinearLayout unselectedLayout;
    /**
     * The same pager passed to the superclass, kept here for the tab 0 title click logic.
     */
    private ViewPager viewPager2;

    public RecordTabAdapter(Context context, ViewPager viewPager,
                            OnArrowClickListener clickListener) {
        super(context, viewPager);
        this.viewPager2 = viewPager;
        this.arrowClickListener = clickListener;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(1);
        // Radius, line height, line width and color all come from the tab config; the position
        // provider below uses the same line width to centre the line.
        indicator.setRoundRadius(getTabConfig().getIndicatorRoundRadius());
        indicator.setLineHeight(getTabConfig().getIndicatorLineHeight());
        indicator.setLineWidth(getTabConfig().getIndicatorLineWidth());
        indicator.setColors(getTabConfig().getIndicatorColor());
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        final CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.m4399_view_hebirecord_tab_item);
        final TextView tv_title = (TextView) titleView.findViewById(R.id.tv_tab_title);
        // Only the first tab gets the arrow and overlay, and its views are cached for the public
        // methods below.
        if (index == 0) {
            selectedLayout = (LinearLayout) titleView.findViewById(R.id.ll_title);
            selectedTitle = tv_title;
            // Tab 0 starts in the selected text size and the other tabs in the unselected size,
            // before any selection callback arrives.
            selectedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getTabConfig().getTextSelectSize());
            selectedArrow = (ImageView) titleView.findViewById(R.id.view_switch);
            selectedArrow.setSelected(true);
            selectedArrow.setVisibility(View.VISIBLE);
            View layerView = titleView.findViewById(R.id.view_layer);
            layerView.setVisibility(View.VISIBLE);
            // The overlay hands the arrow view to the listener regardless of which page is
            // current.
            layerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arrowClickListener.onArrowClick(selectedArrow);
                }
            });
            // Taps on the title text itself open the arrow action on page 0 and switch to page 0
            // from page 1; on any other page they do nothing.
            selectedTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager2.getCurrentItem() == 0) {
                        arrowClickListener.onArrowClick(selectedArrow);
                    } else if (viewPager2.getCurrentItem() == 1) {
                        viewPager2.setCurrentItem(0);
                    }
                }
            });
        } else {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getTabConfig().getTextUnSelectSize());
            // Overwritten for each non-zero index, so only the last such tab created is kept.
            unselectedLayout = (LinearLayout) titleView.findViewById(R.id.ll_title);
        }
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void onSelected(int index, int totalCount) {
                // Bold is changed only when the config enables it, the same as in the other tab
                // adapter.
                if (getTabConfig().isTextSelectBold()) {
                    tv_title.getPaint().setFakeBoldText(true);
                }
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTabConfig().getTextSelectSize());
                tv_title.setTextColor(getTabConfig().getTextSelectColor());
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                if (getTabConfig().isTextSelectBold()) {
                    tv_title.getPaint().setFakeBoldText(false);
                }
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getTabConfig().getTextUnSelectSize());
                tv_title.setTextColor(getTabConfig().getTextUnSelectColor());
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }

        });
        // Padding from the tab config applies to every tab's title.
        tv_title.setPadding(getTabConfig().getTextLeftPadding(),
                getTabConfig().getTextTopPadding(),
                getTabConfig().getTextRightPadding(),
                getTabConfig().getTextBottomPadding());
        tv_title.setText(getTabTitles()[index]);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewPager().setCurrentItem(index);
            }
        });
        // Reports content bounds so the indicator line, whose width is the config line width, sits
        // centred. Tab 0 centres within its width minus 22 dp to skip the arrow: at left 0, width
        // 200 px, a 40 px line and 22 dp equal to 44 px, left is (200 - 44 - 40) / 2 = 58 and
        // right is (200 - 44 + 40) / 2 = 98.
        titleView.setContentPositionDataProvider(new CommonPagerTitleView.ContentPositionDataProvider() {
            @Override
            public int getContentLeft() {
                if (index == 0) {
                    return titleView.getLeft() + (titleView.getWidth()
                            - DensityUtil.dipToPx(titleView.getContext(), 22.0F) - getTabConfig().getIndicatorLineWidth()) / 2;
                } else {
                    return titleView.getLeft() + (titleView.getWidth() - getTabConfig().getIndicatorLineWidth()) / 2;
                }
            }

            @Override
            public int getContentTop() {
                // Vertical bounds span the whole title view; only the horizontal extent is
                // adjusted.
                return titleView.getTop();
            }

            @Override
            public int getContentRight() {
                if (index == 0) {
                    return titleView.getLeft() + (titleView.getWidth()
                            - DensityUtil.dipToPx(titleView.getContext(), 22.0F) + getTabConfig().getIndicatorLineWidth()) / 2;
                } else {
                    return titleView.getLeft() + (titleView.getWidth() + getTabConfig().getIndicatorLineWidth()) / 2;
                }
            }

            @Override
            public int getContentBottom() {
                return titleView.getBottom();
            }
        });
        return titleView;
    }

    /**
     * Returns tab 0's title only while its arrow is visible, and null if tab 0 has not been
     * created.
     */
    public View getSelectedView() {
        if (selectedArrow != null && selectedArrow.getVisibility() == View.VISIBLE) {
            return selectedTitle;
        }
        return null;
    }

    /**
     * Requests layout on the cached first tab and on the last other tab created.
     */
    public void refreshLayouts() {
        if (selectedLayout != null) {
            selectedLayout.requestLayout();
        }
        if (unselectedLayout != null) {
            unselectedLayout.requestLayout();
        }
    }

    /**
     * Changes tab 0's text; selectedTitle is set only once tab 0's view exists, so this must be
     * called after that.
     */
    public void setTitleText(String text) {
        selectedTitle.setText(text);
    }

    /**
     * The arrow is selected only for position 0; before tab 0 exists the call does nothing.
     */
    public void setArrowSelected(int position) {
        if (selectedArrow != null) {
            if (position == 0) {
                selectedArrow.setSelected(true);
            } else {
                selectedArrow.setSelected(false);
            }
        }
    }

    public interface OnArrowClickListener {
        void onArrowClick(View arrowView);
    }
}
