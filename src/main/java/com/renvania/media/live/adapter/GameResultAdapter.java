/*
 * Backs a list view of game search results from a list passed in at construction, treating a null
 * list as empty. getView reuses recycled rows through a holder stored in the row's tag, so view
 * lookups happen once per inflated row. Each bind sets the name, hides the divider on the final
 * row and shows the extra icon only for entries flagged as not found.
 */
package com.renvania.media.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.live.LiveResources;

import java.util.List;

public class GameResultAdapter extends BaseAdapter {

    private List<GameInfo> games;
    private Context context;
    private LayoutInflater inflater;
    public GameResultAdapter(Context context, List<GameInfo> games) {
        this.context = context;
        this.games = games;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public GameInfo getItem(int i) {
        return games == null ? null : games.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GameResultViewHolder holder;
        // A fresh row is inflated unattached and its child views are cached in the tag; a recycled
        // row already carries that holder, so the lookups are skipped.
        if(convertView == null) {
            convertView = inflater.inflate(LiveResources.LayoutRes.m4399_ypsdk_view_item_game_result, parent, false);
            holder = new GameResultViewHolder();
            holder.nameView = (TextView) convertView.findViewById(LiveResources.IdRes.tv_game_name);
            holder.divider = convertView.findViewById(LiveResources.IdRes.divider);
            holder.moreIcon = (ImageView) convertView.findViewById(LiveResources.IdRes.iv_game_more);
            convertView.setTag(holder);
        } else {
            holder = (GameResultViewHolder) convertView.getTag();
        }

        // Visibility is set in both branches because recycled rows keep their old state; with 5
        // items only position 4 loses its divider.
        if(position == getCount()-1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        GameInfo gameInfo = getItem(position);
        holder.nameView.setText(gameInfo.getName());
        if(gameInfo.isNotFound()) {
            holder.moreIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moreIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class GameResultViewHolder {
        TextView nameView;
        View divider;
        ImageView moreIcon;
    }
}
