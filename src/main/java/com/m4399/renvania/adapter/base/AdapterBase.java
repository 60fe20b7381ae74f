package com.m4399.renvania.adapter.base;

import java.util.List;

/**
 * RecyclerView adapter base of the home and game modules; its rows, header, footer and click
 * listeners are BaseRecyclerAdapter's.
 */
public abstract class AdapterBase<T> extends BaseRecyclerAdapter<T> {

    public AdapterBase() {
        super();
    }

    public AdapterBase(List<T> items) {
        super(items);
    }
}
