/*
 * Lists recharge options in four layouts picked by the option type code: 1 default, 2 activity, 3
 * ad, 4 custom. convert binds each type's fields. Every type except the ad gets a touch listener
 * that calls updateSelectionColor, which highlights the text and background while pressed and
 * restores them on release or cancel.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.RechargeOption;
import com.m4399.renvania.manager.TypefaceManager;
import com.renvania.framework.util.ImageUtil;

/**
 * 充值方式Adapter
 */
public class RechargeOptionAdapter extends SimpleRecyclerAdapter<RechargeOption> {

    private Context context;
    public RechargeOptionAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Reads the item one slot before the given position, so positions here run one ahead of
        // indices in items.
        return items.get(position - 1).getType();
    }

    @Override
    protected int getItemLayoutId(int position) {
        int layoutId;
        // The value is matched against the option type codes used in convert, and any unknown
        // value falls back to the default layout.
        switch (position) {
            case 1: //默认充值方式
                layoutId = R.layout.m4399_view_recharge_option_list_default_item;
                break;
            case 2: //活动方式
                layoutId = R.layout.m4399_view_recharge_option_list_active_item;
                break;
            case 3: //广告
                layoutId = R.layout.m4399_view_recharge_option_list_ad_item;
                break;
            case 4: //自定义
                layoutId = R.layout.m4399_view_recharge_option_list_custom_item;
                break;
            default: //默认充值方式
                layoutId = R.layout.m4399_view_recharge_option_list_default_item;
                break;
        }

        return layoutId;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final RechargeOption item, int position) {
        // 如果是广告
        if (item.getType() == 3) {
            // 去除事件
            holder.itemView.setOnTouchListener(null);
            if (item.getAdInfo() == null) {
                // 隐藏广告位
                holder.setVisible(R.id.iv_ad, false);
            } else {
                // 显示广告位
                holder.setVisible(R.id.iv_ad, true)
                        .loadImage(R.id.iv_ad, item.getAdInfo().getPoster());
            }
            return;
        }

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {   // 按下时显示选中颜色
                    updateSelectionColor(holder, item, true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) { //恢复背景颜色
                    updateSelectionColor(holder, item, false);
                }
                // Returning false leaves the event unconsumed, so normal click handling still runs
                // after the highlight.
                return false;
            }
        });

        // 自定义
        if (item.getType() == 4) {
            return;
        }

        // 金额
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        tvMoney.setTypeface(TypefaceManager.getInstance().getTypeface());
        tvMoney.setText(item.getMoney());

        // 赠送图标
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        // isEmpty covers both null and "" and hides the gift icon.
        if (TextUtils.isEmpty(item.getGiftImage())) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ImageUtil.load(context, item.getGiftImage(), ivIcon);
        }

        // 活动模板
        if (item.getType() == 2) {
            // 描述
            holder.setText3(R.id.tv_desc, item.getDescription());

            // 角标
            ImageView ivLabelIcon = (ImageView) holder.getView(R.id.iv_label_icon);
            if (TextUtils.isEmpty(item.getCornerImage())) {
                ivLabelIcon.setVisibility(View.GONE);
            } else {
                ivLabelIcon.setVisibility(View.VISIBLE);
                ImageUtil.load(context, item.getCornerImage(), ivLabelIcon);
            }
        }
    }


    /**
     * Chooses which text views to recolor from the type: custom has only tv_custom, activity also
     * recolors the description, and default recolors the amount and currency. The background
     * view's selected state follows the press for every type that reaches here.
     */
    private void updateSelectionColor(RecyclerViewHolder holder, RechargeOption item, boolean isSelected) {
        int selectedColor = context.getResources().getColor(R.color.m4399youpai_primary_color);
        int normalMoney = context.getResources().getColor(R.color.m4399_fbsdk_text_normal_color);
        if (item.getType() == 4) {
            holder.setTextColor2(R.id.tv_custom, isSelected ? selectedColor : normalMoney);
        } else if (item.getType() == 2) {
            int normalDesc = context.getResources().getColor(R.color.m4399youpai_text_label_color);
            holder.setTextColor2(R.id.tv_desc, isSelected ? selectedColor : normalDesc)
                    .setTextColor2(R.id.tv_money, isSelected ? selectedColor : normalMoney)
                    .setTextColor2(R.id.tv_rmb, isSelected ? selectedColor : normalMoney);
        } else if (item.getType() == 1) {
            holder.setTextColor2(R.id.tv_money, isSelected ? selectedColor : normalMoney)
                    .setTextColor2(R.id.tv_rmb, isSelected ? selectedColor : normalMoney);
        }
        holder.setSelected2(R.id.v_bg, isSelected);
    }
}
