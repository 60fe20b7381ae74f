/*
 * Keeps the follow grid's choice as the set of ids the user unselected, not those selected, so
 * every user starts selected without extra state. setData empties that set. The counters and the
 * comma list walk the items and skip unselected ids. A tap toggles the id, redraws and tells the
 * listener whether any user is still selected.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.User;
import com.renvania.framework.util.ImageUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of users to follow. Every user given starts selected; a tap unselects or selects again.
 */
public class FollowAdapter extends SimpleListAdapter<User> {

    /**
     * Holds user ids, and an id here means that user is unselected. Ids of users no longer in the
     * items do not affect the counts.
     */
    private Set<String> unselectedIds = new HashSet<>();
    private OnFollowCountChangeListener countChangeListener;

    public FollowAdapter(Context context) {
    }

    public void setOnFollowCountChangeListener(OnFollowCountChangeListener listener) {
        this.countChangeListener = listener;
    }

    @Override
    public void setData(List<User> users) {
        // Cleared before the new list is shown, so a fresh list starts all selected and an old
        // unselected id does not carry over to a user with the same id.
        unselectedIds.clear();
        super.setData(users);
    }

    /**
     * With no items the count is 0. Two items with the same id count twice and toggle together.
     */
    public int getSelectedCount() {
        int count = 0;
        for (User user : getItems()) {
            if (!unselectedIds.contains(user.getId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The selected user ids joined by commas.
     */
    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        for (User user : getItems()) {
            if (!unselectedIds.contains(user.getId())) {
                // The comma goes before every id but the first: selected ids 7 and 9 give "7,9",
                // and none selected gives "".
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(user.getId());
            }
        }
        return ids.toString();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_follow_choose_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, final User user, int position) {
        holder.loadImage(R.id.iv_user_photo, user.getUserPhoto(), ImageUtil.DefaultImageType.USER)
                .setText4(R.id.tv_user_nick, user.getUserNick())
                .setVisible(R.id.iv_selected, !unselectedIds.contains(user.getId()));
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the id was absent, meaning the user was selected, so
                // the id is added to unselect them. A true return has already reselected the user.
                if (!unselectedIds.remove(user.getId())) {
                    unselectedIds.add(user.getId());
                }
                // The whole list is redrawn so this cell's selected mark updates.
                notifyDataSetChanged();
                if (countChangeListener != null) {
                    countChangeListener.onFollowCountChanged(getSelectedCount() > 0);
                }
            }
        });
    }

    public interface OnFollowCountChangeListener {
        void onFollowCountChanged(boolean hasSelected);
    }
}
