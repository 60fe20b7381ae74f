/*
 * Wraps a given view without finding children or binding data, so the row shows that view as it
 * is.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.view.View;

import com.renvania.framework.refresh.RefreshViewHolder;

public class PlaceholderHolder extends RefreshViewHolder {

    public PlaceholderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // nothing
    }

}
