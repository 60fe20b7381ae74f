/*
 * Binds a list of User records into rows showing avatar and nickname, and forwards two taps to the
 * listener given at construction. A tap on the avatar passes the user id, and a tap on the remove
 * control passes the id plus the row position.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.User;
import com.renvania.framework.util.ImageUtil;

public class BlackListAdapter extends SimpleRecyclerAdapter<User> {

    private Context context;
    private OnBlackListListener listener;

    public BlackListAdapter(Context context, OnBlackListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_black_list_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final User user, final int position) {
        holder.loadImage(R.id.civ_user_photo, user.getUserPhoto(), ImageUtil.DefaultImageType.USER)
                .setText3(R.id.tv_user_nick, user.getUserNick())
                .setOnClickListener2(R.id.civ_user_photo, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The listener is read when the tap happens and may be null, in which case
                        // the tap is ignored.
                        if (null != listener) {
                            listener.onUserClick(user.getId());
                        }
                    }
                })
                .setOnClickListener2(R.id.ll_remove_black_list, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (null != listener) {
                            listener.onRemoveFromBlackList(user.getId(), position);
                        }
                    }
                });
    }

    /**
     * Callbacks the owner implements; the position in onRemoveFromBlackList lets the owner drop
     * that row after removing the user.
     */
    public interface OnBlackListListener {
        public void onUserClick(String userId);

        public void onRemoveFromBlackList(String userId, int position);
    }
}
