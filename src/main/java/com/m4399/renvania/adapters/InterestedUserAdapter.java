/*
 * Shows the user rows on a list adapter, keeping only the users that UserFilter matches against
 * the current filters; the filtering happens once, when data is handed in through setData.
 */
package com.m4399.renvania.adapters;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.User;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Users the user may be interested in: photo, nick and sign. Only the users that pass the
 * selected filters are shown.
 */
public class InterestedUserAdapter extends SimpleListAdapter<User> {

    /**
     * Filter values applied on the next setData call; null means every user is kept.
     */
    private HashMap<String, String> filters;

    public InterestedUserAdapter(Context context) {
    }

    public void setFilters(HashMap<String, String> filters) {
        // Rows already shown are not filtered again; the new filters apply from the next setData
        // call.
        this.filters = filters;
    }

    @Override
    public void setData(List<User> users) {
        // A null list goes to the superclass unchanged, and any other list is replaced by
        // UserFilter's filtered copy.
        super.setData(users == null ? null : UserFilter.apply(users, filters));
    }

    public void clearData() {
        clear();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_recommend_user_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, User user, int position) {
        // The photo loads with the USER default image type, and nick and sign are set on the row.
        holder.loadImage(R.id.iv_user_photo, user.getUserPhoto(), ImageUtil.DefaultImageType.USER)
                .setText4(R.id.tv_user_nick, user.getUserNick())
                .setText4(R.id.tv_sign, user.getSign());
    }
}
