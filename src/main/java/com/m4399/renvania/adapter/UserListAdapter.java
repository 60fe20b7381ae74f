/*
 * Adds to FansFollowAdapter's follow and fans rows: relation overrides read from maps of user id
 * to relation string, an analytics event on each follow change, and forwarding of login and follow
 * events to OnAdapterListener. asListAdapter wraps the same data in a BaseAdapter for a ListView.
 * It binds rows through this adapter's onCreateViewHolder and convert, and refreshes on every data
 * change this adapter reports.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.m4399.renvania.adapter.base.RecyclerViewHolder;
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

    /**
     * Sent in the analytics parameters of each follow change.
     */
    private String pageName;
    private OnAdapterListener adapterListener;
    /**
     * Applied in setData to each list of users until resetFollowState clears it. addData goes
     * through addAll and does not apply it.
     */
    private HashMap<String, String> followState;

    public UserListAdapter(Context context) {
        // Starts with list type 0 (follow); setListType changes it later.
        super(context, 0);
        // The listener is read when the event fires, so setOnAdapterListener may be called after
        // this constructor.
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
        // Only sets the field. Rows change the next time they are bound.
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
        // Users missing from the map keep their relation. A value such as "1" becomes 1 through
        // Integer.parseInt, and a value that isn't a number throws NumberFormatException out of
        // this method.
        for (User user : items) {
            String relation = relations.get(user.getId());
            if (relation != null) {
                user.setRelation(Integer.parseInt(relation));
            }
        }
        // Refreshes every row, because any of them may have changed.
        notifyDataSetChanged();
    }

    /**
     * Keeps the relations (user id to relation) for the rows set after it.
     */
    public void setFollowState(HashMap<String, String> followState) {
        this.followState = followState;
    }

    public void resetFollowState() {
        followState = null;
    }

    @Override
    public void setData(List<User> users) {
        // A null map means that no relations are overridden.
        if (followState != null) {
            for (User user : users) {
                String relation = followState.get(user.getId());
                if (relation != null) {
                    user.setRelation(Integer.parseInt(relation));
                }
            }
        }
        // Relations are set before the data is handed on, so the first bind already shows them.
        super.setData(users);
    }

    /**
     * The same rows for a ListView, kept in step with this adapter's data.
     */
    public BaseAdapter asListAdapter() {
        final BaseAdapter listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return getDataSize();
            }

            @Override
            public Object getItem(int position) {
                return UserListAdapter.this.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                // The id is only the position, so it does not stay with a user when the list
                // changes.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view carries its holder in the tag set below. A new view is built
                // with view type 0.
                RecyclerViewHolder holder = convertView == null
                        ? onCreateViewHolder(parent, 0) : (RecyclerViewHolder) convertView.getTag();
                holder.itemView.setTag(holder);
                convert(holder, UserListAdapter.this.getItem(position), position);
                return holder.itemView;
            }
        };
        // Any change reported by this adapter makes the ListView redraw in full, which keeps both
        // views on the same items.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                listAdapter.notifyDataSetChanged();
            }
        });
        return listAdapter;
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
        // A null page name is sent as an empty string.
        params.put("页面", pageName == null ? "" : pageName);
        params.put("action", followed ? "follow" : "unfollow");
        AnalyticsUtil.trackEventWithParams("user_list_follow_change", params);
        if (adapterListener != null) {
            // Forwarded after the event is tracked. Nothing is forwarded if no listener is set.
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
