/*
 * Shows a list of push nodes as game tags with one highlighted entry, tracked by a selected
 * position that starts at 0. Callers change the highlight through setSelectedPosition, which
 * redraws all rows, and read it back through getSelectedItem. getView gives the matching row a
 * filled background and white text, and every other row the selector background and a fixed gray.
 */
package com.renvania.media.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvania.media.im.entity.PushNodeInfo;
import com.renvania.media.live.LiveResources;

import java.util.List;

public class HotGameAdapter extends BaseAdapter {

    private int selectedPosition = 0;
    private List<PushNodeInfo> nodes;
    private Context context;
    private LayoutInflater inflater;
    private int unselectedColor;
    public HotGameAdapter(Context context, List<PushNodeInfo> nodes) {
        this.context = context;
        this.nodes = nodes;
        this.inflater = LayoutInflater.from(context);
        // Parsed once here rather than on every bind, since getView applies it to each unselected
        // row.
        unselectedColor = Color.parseColor("#808080");
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public PushNodeInfo getItem(int i) {
        return nodes == null ? null : nodes.get(i);
    }

    /**
     * Returns null when the stored position is past the end, for example position 3 with only 3
     * nodes, or when the list is null and the count is 0.
     */
    public PushNodeInfo getSelectedItem() {
        if(selectedPosition < getCount()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GameViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(LiveResources.LayoutRes.m4399_ypsdk_view_item_hot_game, parent, false);
            holder = new GameViewHolder();
            holder.nameView = (TextView) convertView.findViewById(LiveResources.IdRes.tv_game_name);
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }
        PushNodeInfo nodeInfo = nodes.get(position);
        holder.nameView.setText(nodeInfo.getName());

        // Both branches reset background and color because recycled rows may carry the other
        // style.
        if(selectedPosition == position) {
            holder.nameView.setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_xml_shape_game_tag_item_bg);
            holder.nameView.setTextColor(context.getResources().getColor(LiveResources.Color2.m4399youpai_white_color));
        } else {
            holder.nameView.setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_xml_selector_hot_game_tv_bg);
            holder.nameView.setTextColor(unselectedColor);
        }
        return convertView;
    }

    class GameViewHolder {
        TextView nameView;
    }
}
