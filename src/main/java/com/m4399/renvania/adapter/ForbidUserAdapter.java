package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.adapters.ForbidListAdapter;
import com.m4399.renvania.entity.User;

/**
 * Users muted in the anchor's room; the rows are ForbidListAdapter's. A tap on a row's remove
 * button reaches the item click listener with the row's position.
 */
public class ForbidUserAdapter extends ForbidListAdapter {

    public ForbidUserAdapter(Context context, int listType) {
    }

    public void setOnItemClickListener(final com.m4399.renvania.listener.OnItemClickListener listener) {
        setOnForbidClickListener(new OnForbidClickListener() {
            @Override
            public void onForbid(User user) {
                listener.onItemClick(null, items.indexOf(user));
            }
        });
    }

    /**
     * Removes the first row of this user and returns its position, or -1 when it isn't listed.
     */
    public int removeUser(String uid) {
        for (int i = 0; i < getDataSize(); i++) {
            if (getItem(i).getId().equals(uid)) {
                items.remove(i);
                return i;
            }
        }
        return -1;
    }
}
