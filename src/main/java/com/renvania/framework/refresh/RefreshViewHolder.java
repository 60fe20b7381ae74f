/*
 * Base holder for adapter rows; it keeps a Context and lets subclasses find their child views.
 */
package com.renvania.framework.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一个支持作为`RecyclerView.Adapter`以下View的基类:
 */
public abstract class RefreshViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public RefreshViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        // initView runs inside this constructor, before subclass field initializers, so it must
        // not rely on them.
        initView();
    }

    protected abstract void initView();

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }
}
