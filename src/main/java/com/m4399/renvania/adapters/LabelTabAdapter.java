/*
 * Supplies MagicIndicator tab titles built from a list of labels. getTitleView styles one title
 * per label and forwards its click with the index and label. The selected look comes from a
 * background selector toggled by the title's selected state, not from a color change. No indicator
 * line is drawn, and setLabels replaces the list and asks the navigator to rebuild.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Label;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 标签化指示器Adapter
 */
public class LabelTabAdapter extends CommonNavigatorAdapter {

    private OnLabelClickListener listener;
    private List<Label> labels;

    @Override
    public int getCount() {
        // A null label list counts as zero tabs, so getTitleView is not called before setLabels.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Horizontal padding is 14dp and the minimum width is 78dp, both converted to pixels for
        // the given context.
        int padding = DensityUtil.dip2px(context, 14);
        LabelTitleView title = new LabelTitleView(context);
        title.setText(labels.get(index).getName());
        title.setTextSize(13f);
        title.setPadding(padding, 0, padding, 0);
        title.setMinWidth(DensityUtil.dip2px(context, 78f));
        // Normal and selected colors are the same resource, so the text color never signals
        // selection.
        title.setNormalColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));
        title.setSelectedColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));
        title.setBackgroundResource(R.drawable.m4399_xml_selector_active_label_tab_bg);
        title.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // The label is looked up when the click happens, from whatever list is set at
                    // that moment.
                    listener.onLabelClick(index,labels.get(index));
                }
            }
        });
        return title;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null leaves the navigator without an indicator.
        return null;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(int position, Label label);
    }


    /**
     * tab标题类
     */
    private static class LabelTitleView extends SimplePagerTitleView {

        public LabelTitleView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The cast assumes the title sits in a LinearLayout; when params exist, a 12dp right
            // margin spaces the tabs.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 12f);
            }
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            // Mirroring the navigator's selection into the view's selected state lets the
            // background selector switch drawables.
            setSelected(false);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setSelected(true);
        }
    }
}
