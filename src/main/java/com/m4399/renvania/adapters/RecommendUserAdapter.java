/*
 * Binds recommended users into a RecyclerView adapter, passing each full replacement of the list
 * through UserFilter first. Users added by other routes are not filtered.
 */
package com.m4399.renvania.adapters;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseListAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.User;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Users recommended to follow: photo, nick and sign. Only the users that pass the selected filters
 * are shown.
 */
public class RecommendUserAdapter extends BaseListAdapter<User> {

    /**
     * Values UserFilter matches on the next replaceAll; null keeps every user.
     */
    private HashMap<String, String> filters;

    public RecommendUserAdapter(Context context) {
    }

    public void setFilters(HashMap<String, String> filters) {
        // Affects only the next replaceAll; rows already shown stay as they are.
        this.filters = filters;
    }

    @Override
    public void replaceAll(List<User> users) {
        // Only this replacement path filters: the superclass receives UserFilter's new list of the
        // matching users.
        super.replaceAll(UserFilter.apply(users, filters));
    }

    @Override
    protected void convert(RecyclerViewHolder holder, User user, int position) {
        // Each row binds photo, nick and sign, with the USER default image type for the photo.
        holder.loadImage(R.id.iv_user_photo, user.getUserPhoto(), ImageUtil.DefaultImageType.USER)
                .setText3(R.id.tv_user_nick, user.getUserNick())
                .setText3(R.id.tv_sign, user.getSign());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_recommend_user_item;
    }
}
