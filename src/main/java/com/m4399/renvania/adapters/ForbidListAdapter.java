/*
 * Lists muted users, each row showing an avatar with certification flag, a nickname and a remove
 * control. Tapping remove records an analytics event and hands that user to the registered
 * OnForbidClickListener. removeUserById lets the caller drop rows by user id.
 */
package com.m4399.renvania.adapters;

import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

public class ForbidListAdapter extends SimpleRecyclerAdapter<User> {

    private OnForbidClickListener forbidListener;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_anchor_forbid_list_item;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final User user, int position) {
        // The avatar is loaded with the user placeholder, then the same view is cast to
        // CircleImageView to show the certification type.
        holder.loadImage(R.id.civ_user, user.getUserPhoto(), ImageUtil.DefaultImageType.USER);
        CircleImageView civ_user = (CircleImageView) holder.getView(R.id.civ_user);
        civ_user.setTalentFlag(user.getCertificationType());
        holder.setText3(R.id.tv_user_nick, user.getUserNick());
        // The event is tracked even when no listener is set; the null check only guards the
        // callback.
        holder.setOnClickListener2(R.id.tv_remove, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("类型", "禁言");
                AnalyticsUtil.trackEventWithParams("livemanage_button_cancel_click", map);
                if (forbidListener != null) {
                    forbidListener.onForbid(user);
                }
            }
        });
    }

    /**
     * Compares ids with equals on each item's id, so every item's getId must be non-null; matching
     * rows are removed inside the index loop.
     */
    public void removeUserById(String userId) {
        for (int i = 0; i < getDataSize(); i++) {
            if (getItem(i).getId().equals(userId)) {
                remove(i);
            }
        }
    }

    public void setOnForbidClickListener(OnForbidClickListener listener) {
        this.forbidListener = listener;
    }

    /**
     * Receives the user whose remove control was tapped.
     */
    public interface OnForbidClickListener {
        void onForbid(User user);
    }
}
