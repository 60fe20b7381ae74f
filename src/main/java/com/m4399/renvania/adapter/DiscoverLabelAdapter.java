/*
 * Binds each Label into a grid item through QuickAdapter, loading the label's picture from its URL
 * into civ_label and putting its name into tv_labelname. The one-argument constructor uses the
 * default grid layout; the other accepts any layout that holds both views.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.Label;

public class DiscoverLabelAdapter extends QuickAdapter<Label> {

    private final Context mContext;

    public DiscoverLabelAdapter(Context context) {
        this(context, R.layout.m4399_view_discover_label_grid_item);
    }

    public DiscoverLabelAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Label label) {
        helper.setImageUrl(R.id.civ_label, label.getPictureURL());
        helper.setText(R.id.tv_labelname,label.getName());
    }
}
