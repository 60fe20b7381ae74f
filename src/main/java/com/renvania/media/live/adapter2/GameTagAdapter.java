/*
 * Supplies tab titles to a MagicIndicator CommonNavigator from a list of GameTag entries. setTags
 * replaces the list and notifies the navigator, and getCount reports the list's size. getTitleView
 * builds one padded, width-bounded title per tag and forwards its click, with the index and the
 * tag, to an optional listener. getIndicator supplies no indicator.
 */
package com.renvania.media.live.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.GameTag;
import com.renvania.media.live.res.R;

import java.util.List;

import app.ui.click.SingleClickListener;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class GameTagAdapter extends CommonNavigatorAdapter {

    private OnTagClickListener listener;
    private List<GameTag> tags;

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    @Override
    public int getCount() {
        // Treats a null list as zero tabs, which is the state before setTags is first called.
        return this.tags == null ? 0 : this.tags.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        final int paddingHorizontal = DensityUtil.dpToPx(context, 12.0F);
        GameTagTitleView gameTagTitleView = new GameTagTitleView(context);
        gameTagTitleView.setText(this.tags.get(i).getName());
        gameTagTitleView.setTextSize(13.0f);
        gameTagTitleView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        gameTagTitleView.setMinWidth(DensityUtil.dpToPx(context, 50.0F));
        gameTagTitleView.setMaxWidth(DensityUtil.dpToPx(context, 76.0F));
        gameTagTitleView.setNormalColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));
        // Normal and selected colors use the same resource, so the text color does not change on
        // selection; the selector background shows it instead, driven by setSelected in the title
        // view.
        gameTagTitleView.setSelectedColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));
        gameTagTitleView.setBackgroundResource(R.drawable.m4399_xml_selector_accompany_square_label_tab_bg);
        gameTagTitleView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener and the tag are both read when the click happens, so a listener set
                // after the titles were built still receives clicks.
                if (listener != null) {
                    listener.onTagClick(i, tags.get(i));
                }

            }
        });
        return gameTagTitleView;
    }

    public void setTags(List<GameTag> result) {
        this.tags = result;
        notifyDataSetChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Title view that copies the navigator's selection into View.setSelected, so state-list
     * drawables respond to it, and adds a fixed right margin once it is attached.
     */
    private static class GameTagTitleView extends SimplePagerTitleView {
        public GameTagTitleView(Context context) {
            super(context);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            setSelected(false);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setSelected(true);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Layout params are read after attachment, once the parent has assigned them; the cast
            // assumes a LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 8.0F);
            }
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position, GameTag tag);
    }
}
