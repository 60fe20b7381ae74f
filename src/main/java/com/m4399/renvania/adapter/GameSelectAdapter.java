/*
 * Keeps the selection on the Game objects themselves through their checked flag, so it stays with
 * each object wherever it sits in the list. When selectAll is on, setData and addData mark
 * incoming games checked before they are added. The id getters scan the items for checked games in
 * list order, and a tap flips a game's flag, redraws and tells the listener whether any game is
 * checked.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.ImageUtil;

import java.util.List;

/**
 * Grid of games to subscribe to; a tap selects or unselects a game (its checked flag).
 */
public class GameSelectAdapter extends SimpleListAdapter<Game> {

    /**
     * Read only when data arrives, so turning it on does not check games already shown, and
     * turning it off unchecks nothing.
     */
    private boolean selectAll;
    private OnSelectionChangeListener selectionChangeListener;

    public GameSelectAdapter(Context context) {
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    /**
     * With true, the games given from now on start selected.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    @Override
    public void setData(List<Game> games) {
        // The games are marked before they reach the adapter, so the first draw already shows them
        // selected.
        markSelected(games);
        super.setData(games);
    }

    public void addData(List<Game> games) {
        markSelected(games);
        addAll(games);
    }

    public void clearData() {
        clear();
    }

    /**
     * With selectAll false, each game keeps whatever checked flag it came with, and a null list is
     * left alone.
     */
    private void markSelected(List<Game> games) {
        if (selectAll && games != null) {
            for (Game game : games) {
                game.setChecked(true);
            }
        }
    }

    public int getSelectedCount() {
        // Builds the whole id array only to take its length.
        return getSelectedGameIds().length;
    }

    public int[] getSelectedGameIds() {
        // Two passes: the first counts checked games to size the array, and the second fills it in
        // list order. Checked games with ids 3 and 8 give [3, 8].
        int count = 0;
        for (Game game : getItems()) {
            if (game.isChecked()) {
                count++;
            }
        }
        int[] ids = new int[count];
        int i = 0;
        for (Game game : getItems()) {
            if (game.isChecked()) {
                ids[i++] = game.getId();
            }
        }
        return ids;
    }

    /**
     * The selected game ids joined by commas.
     */
    public String getSelectedIdString() {
        StringBuilder ids = new StringBuilder();
        for (int id : getSelectedGameIds()) {
            // The separator goes before every id but the first, so [3, 8] gives "3,8" and no
            // selection gives "".
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        return ids.toString();
    }

    /**
     * Returns the same string as getSelectedIdString.
     */
    public String getSelectedIds() {
        return getSelectedIdString();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_game_select_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, final Game game, int position) {
        holder.loadImage(R.id.iv_game_icon, game.getGameIconURL(), ImageUtil.DefaultImageType.ICON)
                .setText4(R.id.tv_game_name, game.getGameName())
                .setVisible(R.id.iv_selected, game.isChecked());
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the Game, so it survives redraws and belongs to the item, not
                // to the reused cell.
                game.setChecked(!game.isChecked());
                notifyDataSetChanged();
                if (selectionChangeListener != null) {
                    // The listener learns only whether anything is checked, not how many games
                    // are.
                    selectionChangeListener.onSelectionChanged(getSelectedCount() > 0);
                }
            }
        });
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(boolean hasSelect);
    }
}
