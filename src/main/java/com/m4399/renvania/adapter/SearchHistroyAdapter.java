/*
 * Binds search-history entries, held as plain strings, to a grid item layout through QuickAdapter,
 * which creates and recycles the item views and calls convert once per row with that row's string.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;

import java.util.List;

public class SearchHistroyAdapter extends QuickAdapter<String> {

    private Context mContext;

    /**
     * Uses the search-history grid item layout, so the text view that convert fills exists in each
     * row.
     */
    public SearchHistroyAdapter(Context context) {
        super(context, R.layout.m4399_view_search_history_grid_item);
        this.mContext = context;
    }

    public SearchHistroyAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.mContext = context;
    }

    public SearchHistroyAdapter(Context context, int layoutResId, List<String> data) {
        super(context, layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, String gameName) {
        helper.setText(R.id.tv_search_histroy_name, gameName);
    }

}
