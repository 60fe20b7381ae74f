/*
 * Fills a ListView of earnings records, whose label and date format depend on the type fixed at
 * construction.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.ProfitDetail;
import com.m4399.renvania.util.DateUtils;

public class ProfitDetailListAdapter extends SimpleListAdapter<ProfitDetail> {
    private int type;
    public ProfitDetailListAdapter(int type){
        this.type = type;
    }
    @Override
    protected void bindItemView(ListViewHolder holder, ProfitDetail item, int position) {
        // Type 1 is labelled live and type 3 a guess, while type 2 names the user who opened
        // guardianship. Type 1 and the default use the fixed time format, and types 2 and 3 use
        // the smart date format.
        switch(type){
            case 1:
                holder.setText4(R.id.tv_profit_type_string,"直播");
                holder.setText4(R.id.tv_date, DateUtils.formatSecondsWithFormat(item.getDate(), DateUtils.TIME_FORMAT));
                break;
            case 2:
                holder.setText4(R.id.tv_profit_type_string," "+item.getNick()+"开通守护");
                holder.setText4(R.id.tv_date, DateUtils.formatSmartDate(item.getDate()));
                break;
            case 3:
                holder.setText4(R.id.tv_profit_type_string,"竞猜");
                holder.setText4(R.id.tv_date,DateUtils.formatSmartDate(item.getDate()));
                break;
            default:holder.setText4(R.id.tv_profit_type_string,"");
                holder.setText4(R.id.tv_date, DateUtils.formatSecondsWithFormat(item.getDate(), DateUtils.TIME_FORMAT));
        }
        // Every row shows the amount with a plus sign and the 盒币 unit, so 50 becomes +50盒币.
        holder.setText4(R.id.tv_hebi, "+"+item.getHbNum()+"盒币");

    }


    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_profit_detail_more_list_item;
    }
}
