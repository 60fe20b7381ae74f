/*
 * Lists followed users, with each row showing an avatar with a certification flag and a nickname.
 * A debounced row click is reported to the listener given through setListener. setUsers only swaps
 * the list reference, so the caller must refresh the adapter after replacing it.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.listener.ItemClickListener;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;

import java.util.List;

/**
 * Followed users shown in chat. Clicks go to the listener passed to setListener.
 */
public class FollowUserAdapter extends RecyclerView.Adapter<FollowUserAdapter.FollowViewHolder> {

    private Context context;
    private ItemClickListener listener;
    private List<User> users;

    public FollowUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // There are zero rows until setUsers gives a non-null list, so onBindViewHolder is not
        // reached while users is still null.
        return users == null ? 0 : users.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.m4399_view_chat_follow_list_item, parent, false);
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FollowViewHolder holder, final int position) {
        User user = users.get(position);
        ImageUtil.load(context, user.getUserPhoto(), holder.avatar, ImageUtil.DefaultImageType.USER);
        holder.avatar.setTalentFlag(user.getCertificationType());
        holder.nickName.setText(user.getUserNick());
        // A new click listener is set on each bind, replacing the one left from the view's
        // previous position.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks, and a null one makes the click do nothing.
                if (listener != null) {
                    // The position reported is the one captured when this row was bound, not a
                    // fresh adapter position.
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    public void setUsers(List<User> users) {
        // Does not notify the adapter, so the caller calls notifyDataSetChanged or a similar
        // method afterwards.
        this.users = users;
    }


    class FollowViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nickName;

        public FollowViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.civ_playerPhoto);
            nickName = (TextView) itemView.findViewById(R.id.tv_userNick);
        }
    }
}
