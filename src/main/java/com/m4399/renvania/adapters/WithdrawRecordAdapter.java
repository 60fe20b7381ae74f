/*
 * Binds withdrawal records in one of two layouts chosen at construction: recordType 1 shows coins
 * exchanged with the cash gained and a date and time, and 2 shows cash deducted with a date only.
 * Any other recordType gives layout id 0 and binds nothing.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.WithdrawRecordInfo;
import com.m4399.renvania.util.DateUtils;

/**
 * 提款记录的纪录的adapter
 */
public class WithdrawRecordAdapter extends BaseRecyclerAdapter<WithdrawRecordInfo> {

    private int recordType;

    public WithdrawRecordAdapter(int recordType) {
        this.recordType = recordType;
    }

    /**
     * 获得数据项的布局
     */
    @Override
    protected int getItemLayoutId(int position) {
        // Stays 0 for any recordType other than 1 or 2.
        int itemId = 0;
        switch (recordType) {
            case 1:
                itemId = R.layout.m4399_view_exchange_record_list_item;
                break;
            case 2:
                itemId = R.layout.m4399_view_case_record_list_item;
                break;
            default:
                break;
        }
        return itemId;
    }

    /**
     * 设置数据
     */
    @Override
    protected void convert(RecyclerViewHolder holder, WithdrawRecordInfo item, int position) {

        switch (recordType) {
            case 1:
                holder.setText3(R.id.tv_hb_num, "兑换盒币 " + item.getHbNum());
                // Example: a cash amount of 5 shows "零钱 +5元".
                holder.setText3(R.id.tv_cash_num, "零钱 +" + item.getCashNum() + "元");
                // createTime is in seconds; the date formatter takes it as a string, while the
                // time formatter takes the number with DateUtils.TIME_FORMAT.
                holder.setText3(R.id.tv_date, DateUtils.formatDateFromSeconds(String.valueOf(item.getCreateTime())));
                holder.setText3(R.id.tv_time, DateUtils.formatSecondsWithFormat(item.getCreateTime(), DateUtils.TIME_FORMAT));
                break;
            case 2:
                // Type 2 shows only the deducted amount and the date, so its layout has no coin or
                // time fields.
                holder.setText3(R.id.tv_cash_num, "零钱 -" + item.getCashNum() + "元");
                holder.setText3(R.id.tv_date, DateUtils.formatDateFromSeconds(String.valueOf(item.getCreateTime())));
                break;
            default:
                break;
        }

    }
}
