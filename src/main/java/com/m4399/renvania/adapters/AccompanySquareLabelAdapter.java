/*
 * Supplies the tab titles for a MagicIndicator CommonNavigator from a list of Label objects, one
 * LabelTitleView per label. Every tab gets the same text size, padding, minimum width and text
 * color, so a selected tab is told apart only by its selector background, which follows the
 * selected flag set in onSelected and onDeselected. A tap passes the tab index and its label to
 * the optional OnLabelClickListener. setLabels swaps the list and asks the navigator to rebuild,
 * and getIndicator returns null, so no indicator is drawn under the tabs.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Label;
import com.renvania.framework.util.DensityUtil;

import app.ui.click.SingleClickListener;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 陪玩广场标签列表适配器
 */

public class AccompanySquareLabelAdapter extends CommonNavigatorAdapter {

    private List<Label> labels;
    private OnLabelClickListener labelClickListener;

    @Override
    public int getCount() {
        // A null list counts as zero tabs, so the adapter can be attached to a navigator before
        // setLabels is called.
        return null == labels ? 0 : labels.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Horizontal padding of 12 dp, converted to pixels for this context's screen density.
        int padding = DensityUtil.dpToPx(context, 12);

        LabelTitleView titleView = new LabelTitleView(context);
        titleView.setText(labels.get(index).getName());
        titleView.setTextSize(13);
        titleView.setPadding(padding, 0, padding, 0);

        titleView.setMinWidth(DensityUtil.dpToPx(context, 50));
        titleView.setNormalColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));
        // Normal and selected colors are the same resource, so the text color never changes on
        // selection.
        titleView.setSelectedColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));

        // The selector drawable reacts to the view's selected state, which onSelected and
        // onDeselected below keep in step with the navigator.
        titleView.setBackgroundResource(R.drawable.m4399_xml_selector_accompany_square_label_tab_bg);

        titleView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != labelClickListener) {
                    // The label is read from the current list when the tap happens, using the
                    // index captured when the title view was built.
                    labelClickListener.onLabelClick(index, labels.get(index));
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null means the navigator draws no indicator.
        return null;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
        // The navigator only rebuilds its title views after this notification, so the new labels
        // appear here and not on a later layout.
        notifyDataSetChanged();
    }

    public void setOnLabelClickListener(OnLabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(int position, Label label);
    }

    private static class LabelTitleView extends SimplePagerTitleView {

        public LabelTitleView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The cast expects the navigator to host the titles in a LinearLayout; the null check
            // covers a view without layout params yet.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                // Adds 12 dp of space to the right of each tab.
                layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 12);
            }
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            // Clears the selected state so the selector background shows the normal look.
            setSelected(false);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            // Sets the selected state so the selector background shows the selected look.
            setSelected(true);
        }
    }
}
