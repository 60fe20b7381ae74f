/*
 * Lists daily earnings rows, each showing a date and that day's coin amount with a sign and unit.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.ProfitDaily;

public class ProfitDailyAdapter extends SimpleRecyclerAdapter<ProfitDaily> {

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_item_profit_group;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ProfitDaily o, int position) {
        String hb;
        // Amounts above 99,999,999 show a fixed capped label instead of the number. For example,
        // 100000000 shows the capped label, while 250 shows "+250盒币".
        if (o.getHbNum() > 99999999) {
            hb = "1亿盒币+";
        } else {
            hb = "+"+o.getHbNum()+"盒币";
        }
        holder.setText3(R.id.tv_profit_count, hb)
                .setText3(R.id.tv_profit_date, o.getDate());
    }
}
