/*
 * Lists game tags and highlights one selected tag. setSelectedPosition stores the index and
 * redraws, getView styles each row by comparing with it, and getSelectedItem returns the tag at
 * that index.
 */
package com.renvania.media.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvania.media.im.entity.GameTag;
import com.renvania.media.im.R;

import java.util.List;

/**
 * 热门游戏列表
 */
public class GameTagAdapter extends BaseAdapter {

    private Context context;
    private List<GameTag> gameTags;
    private LayoutInflater inflater;
    /**
     * 当前选中的标签位置
     */
    private int selectedPosition = 0;

    /**
     * Parsed once in the constructor and reused for every unselected row.
     */
    private int grayColor;


    public GameTagAdapter(Context context, List<GameTag> gameTags) {
        this.context = context;
        this.gameTags = gameTags;
        this.inflater = LayoutInflater.from(context);
        this.grayColor = Color.parseColor("#808080");
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        // Redraws all rows so the old highlight is cleared and the new one shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == gameTags ? 0 : gameTags.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GameTagViewHolder holder = null;
        // Rows are inflated once and then reused through the holder kept in the view tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.m4399_ypsdk_view_item_hot_game, parent, false);
            holder = new GameTagViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_game_name);
            convertView.setTag(holder);
        } else {
            holder = (GameTagViewHolder) convertView.getTag();
        }


        GameTag data = gameTags.get(position);

        holder.nameText.setText(data.getName());

        // Both branches set the background and the text color because a recycled row may still
        // carry the other state.
        if (selectedPosition == position) {
            holder.nameText.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_game_tag_item_bg);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.m4399youpai_white_color));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.m4399_ypsdk_xml_selector_hot_game_tv_bg);
            holder.nameText.setTextColor(grayColor);
        }

        return convertView;
    }

    @Override
    public GameTag getItem(int position) {
        return null == gameTags ? null : gameTags.get(position);
    }

    public GameTag getSelectedItem() {
        // Returns null when the index is not below the count, e.g. index 0 with an empty or null
        // list.
        if (selectedPosition < getCount()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class GameTagViewHolder {

        TextView nameText;
    }
}
