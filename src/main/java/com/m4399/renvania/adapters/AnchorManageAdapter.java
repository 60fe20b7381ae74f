/*
 * Lists a room's managers and lets the host remove one. Binding shows each user's avatar, talent
 * flag and nickname, and wires a remove button. A click records the user's id in selectedUserId
 * and then hands the user to OnRemoveListener. Once the removal has been carried out, the owner
 * calls removeSelectedUser to drop the matching row.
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

/**
 * 主播房管理列表数据适配器
 */

public class AnchorManageAdapter extends SimpleRecyclerAdapter<User> {

    /**
     * 用户解除房管后需要删除列表中的此user
     */
    private String selectedUserId;
    /**
     * While this is null, a click on the remove button still logs the analytics event, but it
     * neither records selectedUserId nor reports the user.
     */
    private OnRemoveListener removeListener;

    /**
     * Compares each row's id with the id saved by the last remove click. If no click has happened
     * yet, selectedUserId is null, equals returns false for every row, and nothing is removed.
     */
    public void removeSelectedUser() {
        for (int i = 0; i < getDataSize(); i++) {
            if (getItem(i).getId().equals(selectedUserId)) {
                remove(i);
            }
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final User item, int position) {
        holder.loadImage(R.id.civ_user, item.getUserPhoto(), ImageUtil.DefaultImageType.USER);
        ((CircleImageView) holder.getView(R.id.civ_user)).setTalentFlag(item.getCertificationType());
        holder.setText(R.id.tv_user_nick, item.getUserNick());
        // The analytics event is sent on every debounced click, before the listener check, so it
        // is counted even when no listener is set.
        holder.setOnClickListener(R.id.tv_remove, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("类型", "房管");
                AnalyticsUtil.trackEventWithParams("livemanage_button_cancel_click", eventMap);
                if (null != removeListener) {
                    // The id is saved before onRemove runs, so the listener can call
                    // removeSelectedUser from inside the callback or at any later time.
                    selectedUserId = item.getId();
                    removeListener.onRemove(item);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_anchor_manage_list_item;
    }

    /**
     * 设置解除管理员监听
     *
     * @param removeListener
     */
    public void setRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * 解除管理员点击事件
     */
    public interface OnRemoveListener {
        void onRemove(User item);
    }

}
