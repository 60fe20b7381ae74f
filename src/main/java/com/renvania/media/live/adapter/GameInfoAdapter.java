/*
 * Lists game names in a BaseAdapter, reusing row views through a holder stored as each view's tag.
 */
package com.renvania.media.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.im.R;

import java.util.List;

/**
 * 游戏选择列表
 */
public class GameInfoAdapter extends BaseAdapter {

    private Context context;
    private List<GameInfo> gameInfos;
    private LayoutInflater inflater;


    public GameInfoAdapter(Context context, List<GameInfo> gameInfos) {
        this.context = context;
        this.gameInfos = gameInfos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is never asked for a row of it.
        return null == gameInfos ? 0 : gameInfos.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GameInfoViewHolder holder = null;
        // New rows are inflated and tagged with their holder; recycled rows get the holder back
        // from the tag, skipping findViewById.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.m4399_ypsdk_view_item_hot_game, parent, false);
            holder = new GameInfoViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_game_name);
            convertView.setTag(holder);
        } else {
            holder = (GameInfoViewHolder) convertView.getTag();
        }

        GameInfo data = gameInfos.get(position);
        holder.nameText.setText(data.getName());

        return convertView;
    }

    @Override
    public GameInfo getItem(int position) {
        // Null-safe like getCount; an index out of range still throws from List.get.
        return null == gameInfos ? null : gameInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    class GameInfoViewHolder {
        TextView nameText;
    }
}
