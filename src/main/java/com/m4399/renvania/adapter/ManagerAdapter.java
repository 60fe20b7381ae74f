package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.adapters.AnchorManageAdapter;
import com.m4399.renvania.entity.User;

/**
 * Room managers of the anchor; the rows are AnchorManageAdapter's. A tap on a row's remove button
 * reaches the item click listener with the row's position.
 */
public class ManagerAdapter extends AnchorManageAdapter {

    public ManagerAdapter(Context context, int listType) {
    }

    public void setOnItemClickListener(final com.m4399.renvania.listener.OnItemClickListener listener) {
        setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemove(User user) {
                listener.onItemClick(null, items.indexOf(user));
            }
        });
    }

    /**
     * Takes the row out of the list; the caller tells the list view.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < getDataSize()) {
            items.remove(position);
        }
    }
}
