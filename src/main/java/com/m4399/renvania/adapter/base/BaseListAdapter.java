package com.m4399.renvania.adapter.base;

import java.util.List;

/**
 * RecyclerView adapter base of the user lists; its rows, header, footer and click listeners are
 * BaseRecyclerAdapter's.
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseListAdapter() {
        super();
    }

    public BaseListAdapter(List<T> items) {
        super(items);
    }
}
