/*
 * Binds earnings detail rows for a RecyclerView. Type 2 uses a guardian layout with nick, date and
 * amount, and other types use a common layout with a caption and an amount. Amounts of 10000 or
 * more are shortened to units of 万, and the nick or caption view is capped at the screen width
 * left after subtracting a fixed dp margin and the drawn amount text.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.ProfitDetail;
import com.m4399.renvania.util.DateUtils;
import com.renvania.framework.util.DensityUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ProfitDetailMoreAdapter extends SimpleRecyclerAdapter<ProfitDetail> {
    private Context context;
    private int type;

    public ProfitDetailMoreAdapter(Context context,int type){
        this.context = context;
        this.type = type;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return (type==2)?R.layout.m4399_view_profit_detail_more_guardian_item:R.layout.m4399_view_profit_detail_more_common_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ProfitDetail item, int position) {

        if(type==2){
            int maxWidth=0;
            TextView nick = (TextView)holder.getView(R.id.tv_nick);

            String date = DateUtils.formatSecondsWithFormat(item.getDate(), DateUtils.DASH_MONTH_MINUTE_FORMAT);
            String hb = "+"+notifyIfAtSize(item.getHbNum())+"盒币";
            // The nick's room is the screen width minus 68 dp minus the width of 开通守护 plus the
            // date plus the amount, as measured in the nick's paint.
            maxWidth = calcMaxWidthWithPrefix( nick, date, hb);
            nick.setMaxWidth(maxWidth);
            holder.setText3(R.id.tv_time, date)
                    .setText3(R.id.tv_hebi, hb)
                    .setText3(R.id.tv_nick,item.getNick());
        }else{
            int maxWidth=0;
            TextView hebi = (TextView)holder.getView(R.id.tv_hebi);
            TextView time = (TextView)holder.getView(R.id.tv_time);
            String hb = "+"+notifyIfAtSize(item.getHbNum())+"盒币";
            maxWidth = calcMaxWidth(hebi, hb);

            time.setMaxWidth(maxWidth);
            holder.setText3(R.id.tv_hebi, hb);
            if(type==1){
                time.setText(DateUtils.formatSecondsWithFormat(item.getDate(), DateUtils.TIME_FORMAT)+"直播");
            }else if(type==3){
                time.setText(DateUtils.formatSecondsWithFormat(item.getDate(), DateUtils.TIME_FORMAT)+"竞猜");
            }else if(type==4){
                time.setText(item.getVideoName());
            }
        }
    }

    /**
     * Values below 10000 are shown as they are; larger ones are divided by 10000 and truncated,
     * not rounded, to at most two decimals, so 123456 gives 12.34万 and 10000 gives 1万.
     */
    private String notifyIfAtSize(int size){
        if(size<10000){
            return size+"";
        }else{
            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(size/10000.0)+"万";
        }
    }

    private int calcMaxWidth( TextView tv, String hebi){
        int maxWidth = (int) (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 60) -
                tv.getPaint().measureText(hebi));
        // Clamped at zero so that a long amount on a narrow screen never yields a negative max
        // width.
        if(maxWidth<0){
            maxWidth=0;
        }
        return maxWidth;
    }

    private int calcMaxWidthWithPrefix( TextView tv, String date, String hebi){
        String a = "开通守护"+date+hebi;
        int maxWidth = (int) (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 68) -
                tv.getPaint().measureText(a));
        if(maxWidth<0){
            maxWidth=0;
        }
        return maxWidth;
    }
}
