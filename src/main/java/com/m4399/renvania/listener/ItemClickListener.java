package com.m4399.renvania.listener;

import android.view.View;

public interface ItemClickListener {




    /**
     * 条目被点击之后的回调
     *
     * @param view
     * @param pos
     */
    public void onItemClick(View view, int pos);
}
