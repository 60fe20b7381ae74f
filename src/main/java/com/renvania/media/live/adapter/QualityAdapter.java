/*
 * Lists the available live stream qualities as tags with one highlighted; setQualities replaces
 * the whole list along with the index to highlight. Tapping a tag makes it the selection, stores
 * its key in shared preferences under "live_quality", shows a toast, redraws every row and then
 * tells the registered listener, if any. Highlighted rows get the filled background and white
 * text, while the rest get the selector background and gray.
 */
package com.renvania.media.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.LiveQuality;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.widget.QualitySelectDialog;

import app.ui.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> {

    private List<LiveQuality> qualities = new ArrayList<>();
    private int selectedIndex = 0;
    private QualitySelectDialog.OnQualitySelectListener listener;
    @Override
    public int getItemCount() {
        return qualities.size();
    }

    @NonNull
    @Override
    public QualityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(LiveResources.LayoutRes.m4399_ypsdk_view_item_live_quality, viewGroup, false);
        return new QualityViewHolder(viewGroup.getContext(), itemView);
    }

    public void setOnQualitySelectedListener(QualitySelectDialog.OnQualitySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Copies into the adapter's own list instead of keeping the caller's, so later changes to the
     * caller's list don't show up until this is called again.
     */
    public void setQualities(List<LiveQuality> qualities, int selectedQualityIndex) {
        this.qualities.clear();
        this.qualities.addAll(qualities);
        selectedIndex = selectedQualityIndex;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull QualityViewHolder holder, int position) {
        // The position is kept in the view's tag and read back on click, so the listener acts on
        // the position this row was last bound to.
        holder.nameView.setTag(position);
        holder.nameView.setText(qualities.get(position).getName());
        holder.nameView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                    selectedIndex = (int) v.getTag();
                    LiveQuality quality = qualities.get(selectedIndex);
                    //缓存选中的画质
                    SharedPreferencesUtil.putString(v.getContext(),"live_quality",quality.getKey());
                    ToastUtil.showToast(v.getContext(), "画质切换成功");
                    // The full redraw moves the highlight from the old row to the tapped one, say
                    // from index 0 to 2, before the listener hears of the change.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onQualitySelected(quality);
                    }

            }
        });
        if(selectedIndex == position) {
            holder.nameView.setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_xml_shape_game_tag_item_bg);
            holder.nameView.setTextColor(holder.getContext().getResources().getColor(LiveResources.Color2.m4399youpai_white_color));
        } else {
            holder.nameView.setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_xml_selector_hot_game_tv_bg);
            holder.nameView.setTextColor(Color.parseColor("#808080"));
        }
    }

    static class QualityViewHolder extends RefreshViewHolder {

        TextView nameView;
        public QualityViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            nameView = (TextView) findViewById(LiveResources.IdRes.tv_live_quality_name);
        }
    }
}
