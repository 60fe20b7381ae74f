package com.m4399.renvania.adapter.base;

import java.util.List;

/**
 * 简单的List界面adapter
 *
 */
public abstract class SimpleListAdapter2<T> extends SimpleListAdapter<T> {

    /**
     * Adds nothing to SimpleListAdapter; both constructors just forward to it.
     */
    public SimpleListAdapter2() {
        super();
    }

    public SimpleListAdapter2(List<T> datas) {
        super(datas);
    }


}
