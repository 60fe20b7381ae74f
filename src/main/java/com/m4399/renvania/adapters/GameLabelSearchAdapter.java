/*
 * Renders a mixed list in which String entries become section-label rows and every other entry is
 * bound as a Game row. The view type from getDataItemViewType picks both the layout and the
 * binding branch.
 */
package com.m4399.renvania.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.DensityUtil;

public class GameLabelSearchAdapter extends SimpleRecyclerAdapter {

    private static final String TAG = "GameLabelSearchAdapter";

    public static final int TYPE_LABEL = 11;
    public static final int TYPE_GAME = 12;

    @Override
    protected int getDataItemViewType(int position) {
        // Any entry that is not a String is classed as a game and later cast to Game, so entries
        // of another type would throw ClassCastException at bind.
        if (items.get(position) instanceof String) {
            return TYPE_LABEL;
        }
        return TYPE_GAME;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Object item, int position) {
        if (getItemViewType(position) == TYPE_LABEL) {
            holder.setText3(R.id.tv_label, (String) item);
            TextView text = (TextView) holder.getView(R.id.tv_label);
            if (text.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
                // On the first bind of a view, its layout's original top margin is stored as a tag
                // on the view, so a recycled view can get it back.
                if (text.getTag(R.id.tv_label) == null) {
                    text.setTag(R.id.tv_label, lp.topMargin);
                }
                // Labels after the first row get a 20dp top gap, while the label at position 0
                // gets back the stored original margin; for example, a label at position 3 gets
                // 20dp.
                lp.topMargin = position > 0 ? DensityUtil.dpToPx(text.getContext(), 20f) : (Integer) text.getTag(R.id.tv_label);
            }
        } else {
            // Reads the game from items by position rather than from the item parameter.
            holder.setText3(R.id.tv_label, ((Game)items.get(position)).getGameName());
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == TYPE_LABEL) {
            return R.layout.m4399_view_game_label_search_item;
        }
        return R.layout.m4399_view_game_label_grid_item;
    }
}
