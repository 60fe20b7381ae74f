package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.adapters.FansFollowAdapter;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The follow (list type 0) or fans (other types) list of a personal page; rows and follow buttons
 * are FansFollowAdapter's.
 */
public class UserListAdapter extends FansFollowAdapter {

    private String pageName;
    private OnAdapterListener adapterListener;

    public UserListAdapter(Context context) {
        super(context, 0);
        setLoginListener(new OnLoginRequiredListener() {
            @Override
            public void onLoginRequired() {
                if (adapterListener != null) {
                    adapterListener.onLoginRequired();
                }
            }
        });
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * The page the list shows on, sent with each follow change.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.adapterListener = listener;
    }

    /**
     * Takes each listed user's relation from the map of user id to relation.
     */
    public void updateParams(HashMap<String, String> relations) {
        for (User user : items) {
            String relation = relations.get(user.getId());
            if (relation != null) {
                user.setRelation(Integer.parseInt(relation));
            }
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void resetItems() {
        clear();
    }

    public void addData(List<User> users) {
        addAll(users);
    }

    @Override
    protected void onFollowChanged(User user, boolean followed) {
        HashMap<String, String> params = new HashMap<>();
        params.put("页面", pageName == null ? "" : pageName);
        params.put("action", followed ? "follow" : "unfollow");
        AnalyticsUtil.trackEventWithParams("user_list_follow_change", params);
        if (adapterListener != null) {
            if (followed) {
                adapterListener.onFollowed();
            } else {
                adapterListener.onUnfollowed();
            }
        }
    }

    public interface OnAdapterListener {
        void onLoginRequired();

        void onFollowed();

        void onUnfollowed();
    }
}
