/*
 * Holds the Context, RecyclerView and SimpleRecyclerAdapter it is built with, plus visible-range
 * and last-played position fields, with lastPlayed starting at -1; the shown code only stores
 * these values.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;

/**
 * 通用RecyclerView处理工具类
 */

public class RecyclerViewHelper {
    private Context context;
    private RecyclerView recyclerView;
    private SimpleRecyclerAdapter adapter;

    private int firstVisible, lastVisible;
    private int lastPlayed = -1;

    public RecyclerViewHelper(Context context, RecyclerView recyclerView, SimpleRecyclerAdapter adapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

}
