/*
 * Binds each RechargeRecord row with the payment channel icon, the title, a labelled pay time, and
 * a coloured status text chosen by getPayStatus.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.RechargeRecord;

/**
 * 充值记录
 */

public class RechargeRecordAdapter extends SimpleRecyclerAdapter<RechargeRecord> {

    @Override
    protected void convert(RecyclerViewHolder holder, RechargeRecord rechargeRecord, int i) {
        holder.loadImage(R.id.icon, rechargeRecord.getChannelIcon());
        holder.setText3(R.id.title, rechargeRecord.getTitle());
        // The pay time is shown exactly as returned, after a fixed label.
        holder.setText3(R.id.time, "充值时间：" + rechargeRecord.getPayTime());
        // The status view is made visible on every bind, whatever the status code.
        holder.setVisible(R.id.status,true);
        // Codes 0 to 3 each set a label and a colour resource. Any other code matches no case, so
        // the text and colour stay as the reused view last had them.
        switch (rechargeRecord.getPayStatus()) {
            //0等待
            case 0:
                holder.setText3(R.id.status,"等待中");
                holder.setTextColorRes(R.id.status,R.color.m4399youpai_primary_color);
                break;
                //1成功
            case 1:
                holder.setText3(R.id.status,"成功");
                holder.setTextColorRes(R.id.status,R.color.m4399youpai_success_color);
                break;
                //2取消
            case 2:
                holder.setText3(R.id.status,"已取消");
                holder.setTextColorRes(R.id.status,R.color.m4399youpai_cancel_color);
                break;
                //3异常
            case 3:
                holder.setText3(R.id.status,"异常");
                holder.setTextColorRes(R.id.status,R.color.m4399youpai_error_color);
                break;
        }
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_layout_recharge_record_item;
    }
}
