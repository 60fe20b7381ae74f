/*
 * Lists lucky fish rewards in one of two modes, gain or throw, set with setGainMode before
 * binding. Only items of type 291 are bound as user rows, showing avatar, nick and a reward amount
 * whose text pattern depends on the mode. Other types use a footer layout that also depends on the
 * mode, and convert leaves them untouched.
 */
package com.m4399.renvania.adapters;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.LuckyFishReward;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;

public class LuckyFishRankAdapter extends SimpleRecyclerAdapter<LuckyFishReward> {
    /**
     * Starts in gain mode; the flag changes how positions index items and which pattern and footer
     * are used.
     */
    private boolean gainMode = true;//默认是接投福鱼的人

    public void setGainMode(boolean gainMode) {
        this.gainMode = gainMode;
    }

    @Override
    protected int getDataItemViewType(int position) {
        // In gain mode, adapter position p reads items[p - 1], so position 1 maps to the first
        // item; in throw mode, positions map directly.
        if (gainMode) {
            return items.get(position - 1).getType();
        } else {
            return items.get(position).getType();
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Any view type other than 291 gets a footer chosen by the current mode.
        return viewType == 291 ? R.layout.m4399_view_dialog_lucky_fish_rank_list_item :
                gainMode ? R.layout.m4399_view_dialog_lucky_fish_rank_list_footer : R.layout.m4399_view_dialog_lucky_fish_throw_rank_footer;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, LuckyFishReward luckyFishReward, int position) {
        if (luckyFishReward.getType() == 291) {
            /**
             * 幸运用户
             */
            ImageUtil.load(holder.getContext(), luckyFishReward.getHeadImage(), (ImageView) holder.getView(R.id.iv_head),
                    ImageUtil.CacheType.CACHE_ALL, 0, R.drawable.m4399_png_guild_member_avatar_default, 0, false, null);
            holder.setText3(R.id.tv_nick, luckyFishReward.getNick());
            SpannableString strResource;
            TextView tvGainNum = holder.getView(R.id.tv_gain_hb_num);
            if (gainMode) {
                String strPattern = tvGainNum.getContext().getResources().getString(R.string.lucky_fish_rank_gain_hb_num);
                strResource = new SpannableString(String.format(strPattern, luckyFishReward.getHb()));
            } else {
                String strPattern = tvGainNum.getContext().getResources().getString(R.string.lucky_fish_rank_throw_hb_num);
                strResource = new SpannableString(String.format(strPattern, luckyFishReward.getHb()));
                // In throw mode only the row at position 0 gets an 8dp top margin; setting every
                // other row to 0 clears a margin left on a recycled row.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getItemView().getLayoutParams();
                layoutParams.topMargin = position == 0 ? DensityUtil.dip2px(holder.getContext(), 8f) : 0;
                holder.getItemView().setLayoutParams(layoutParams);
            }
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(tvGainNum.getContext().getResources().getColor(R.color.renvania_framework_primary_color));
            // Colors from index 2 to the end, leaving the first two characters in the default
            // color; the formatted text must be at least two characters long or setSpan throws.
            strResource.setSpan(foregroundColorSpan, 2, strResource.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGainNum.setText(strResource);
        }

    }
}
