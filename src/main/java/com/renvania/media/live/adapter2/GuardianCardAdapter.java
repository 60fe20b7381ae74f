/*
 * Lists guardian cards in a refreshable list, giving each row its card and the CardListener that
 * reports clicks.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.GuardianCardInfo;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GuardianCardView;

public class GuardianCardAdapter extends BaseRefreshAdapter<GuardianCardInfo, GuardianCardView> {

    /**
     * Read at bind time, so set it before rows bind; rows bound earlier keep whatever listener
     * they got, possibly null.
     */
    private CardListener listener;
    public void setListener(CardListener listener) {
        this.listener = listener;
    }
    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_guardian_card_list_item;
    }

    @Override
    protected void onBindItemViewHolder(GuardianCardView holder, GuardianCardInfo info, int position) {
        holder.bind(info, listener);
    }
    @Override
    protected GuardianCardView createItemViewHolder(View view, int viewType) {
        return new GuardianCardView(view.getContext(), view);
    }
    public interface CardListener {
        void onCardClick(GuardianCardInfo cardInfo);
    }
}
