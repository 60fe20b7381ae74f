/*
 * Lets subclasses extend BaseRecyclerAdapter unchanged; both constructors only forward, with or
 * without an initial list.
 */
package com.m4399.renvania.adapter.base;

import java.util.List;

/**
 * 简单的RecyclerView界面adapter
 *
 */
public abstract class SimpleRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {


    public SimpleRecyclerAdapter(List<T> datas) {
        super(datas);
    }

    public SimpleRecyclerAdapter() {
        super();
    }


}
