/*
 * Shows recommended users in cells with their photo and author name, using the default user image
 * type. The list given to the constructor is passed to SimpleRecyclerAdapter.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.HomePageInfo;
import com.renvania.framework.util.ImageUtil;

import java.util.List;

/**
 * Recommended users of the hot page: photo and name.
 */
public class UserAdapter extends SimpleRecyclerAdapter<HomePageInfo.User> {

    public UserAdapter(Context context, List<HomePageInfo.User> users) {
        super(users);
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        // Clicks are routed through SimpleRecyclerAdapter's item click listener.
        setOnItemClickListener(callback);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, HomePageInfo.User user, int position) {
        // USER selects the default image type used for the photo.
        holder.loadImage(R.id.iv_user_photo, user.getAuthorImg(), ImageUtil.DefaultImageType.USER)
                .setText3(R.id.tv_user_nick, user.getAuthor());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_hot_user_item;
    }
}
