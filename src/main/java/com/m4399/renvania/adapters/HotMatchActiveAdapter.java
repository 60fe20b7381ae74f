/*
 * Drives a looping list of match notices. setData stores the list and icon settings and inflates
 * the item count to a large multiple of the list size, and each bind folds the adapter position
 * back onto a real index with a modulo. A single notice is shown once without the inflated count,
 * so it does not repeat.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.HotPageInfo;
import com.renvania.framework.util.ImageUtil;

import java.util.List;

public class HotMatchActiveAdapter extends RecyclerView.Adapter<HotMatchActiveAdapter.HotMatchViewHolder> {

    /**
     * Stays null until setData; getItemCount reports zero before then, so no bind reads it.
     */
    private List<HotPageInfo.MactchActive> matchActives;
    private boolean showIcon;
    /**
     * 普通图标
     */
    private String normalIconUrl;
    /**
     * 专区图标
     */
    private String specialIconUrl;


    private int itemCount = 0;

    private Context context;

    public HotMatchActiveAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HotPageInfo.MactchActive> matchActives, boolean showIcon, String normalIconUrl, String specialIconUrl) {
        this.matchActives = matchActives;
        this.showIcon = showIcon;
        this.normalIconUrl = normalIconUrl;
        this.specialIconUrl = specialIconUrl;
        // The list must not be null, and an empty list would divide by zero in the else branch.
        if (this.matchActives.size() == 1) {//如果只有一条滚动公告信息则直接显示不需要滚动
            itemCount = 1;
        } else {
            // The count is the largest multiple of the size that fits in an int, so every real
            // index repeats equally: for 3 notices, 2147483647 / 3 = 715827882 and the count is
            // 2147483646.
            int startPosition = Integer.MAX_VALUE / this.matchActives.size();
            itemCount = this.matchActives.size() * startPosition;
        }
        notifyDataSetChanged();
    }

    public int getRealPosition(int currentPost){
        // Maps an adapter position to a list index; for example, position 7 with 3 notices gives
        // index 1.
        return currentPost % matchActives.size();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public
    @NonNull
    HotMatchViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m4399_view_home_hot_match_active_item, parent, false);
        return new HotMatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull HotMatchViewHolder holder, int position) {
        HotPageInfo.MactchActive item = matchActives.get(getRealPosition(position));
        holder.contentView.setText(item.getTitle());
        // Icon and divider use INVISIBLE, not GONE, so the text keeps its place whether or not
        // icons show.
        holder.icon.setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);
        holder.divider.setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);

        if (showIcon) {
            // Type 1 takes the special icon URL; every other type takes the normal one.
            String url = item.getType() == 1 ? specialIconUrl : normalIconUrl;
            ImageUtil.load(context, url, holder.icon);
        }
    }

    class HotMatchViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private View divider;
        private TextView contentView;

        public HotMatchViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            divider = itemView.findViewById(R.id.divider);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
