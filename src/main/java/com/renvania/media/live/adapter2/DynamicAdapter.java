/*
 * Shows a refreshable list of Dynamic entries in two kinds of row: each item's getType value
 * becomes the view type, which picks both the layout and the holder class. Binding checks the
 * holder's class and passes the item, its position and the shared DynamicActionListener, which
 * stays null until setListener is called.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.media.im.entity.Dynamic;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.OriginDynamicViewHolder;
import com.renvania.media.live.adapter.holder2.VideoDynamicViewHolder;

/**
 * 直播间动态适配器
 */
public class DynamicAdapter extends BaseRefreshAdapter<Dynamic,RefreshViewHolder> {

    private DynamicActionListener listener;

    @Override
    protected int getItemLayoutId(int viewType) {
        // Type 1 gets the first layout; every other value, including unexpected ones, falls
        // through to the second.
        if (viewType == 1) {
            return R.layout.m4399_ypsdk_view_live_anchor_dynamic_original;
        }
        return R.layout.m4399_ypsdk_view_live_anchor_dynamic_repost;
    }

    @Override
    protected int getDataItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    protected void onBindItemViewHolder(RefreshViewHolder base, Dynamic dynamic, int pos) {
        // A holder of any other class is left unbound.
        if (base instanceof VideoDynamicViewHolder) {
            VideoDynamicViewHolder vh = (VideoDynamicViewHolder) base;
            vh.bind(dynamic, pos, listener);
        } else if (base instanceof OriginDynamicViewHolder) {
            OriginDynamicViewHolder vh =(OriginDynamicViewHolder) base;
            vh.bind(dynamic, pos, listener);
        }
    }

    @Override
    protected RefreshViewHolder createItemViewHolder(View view, int viewType) {
        // Must stay in step with getItemLayoutId: type 1 pairs with VideoDynamicViewHolder and
        // everything else with OriginDynamicViewHolder.
        if (viewType == 1) {
            return new VideoDynamicViewHolder(view.getContext(), view);
        }
        return new OriginDynamicViewHolder(view.getContext(), view);
    }

    public void setListener(DynamicActionListener listener) {
        this.listener = listener;
    }

    /**
     * 动态操作监听
     * */
    public interface DynamicActionListener {
        void onAction();
    }
}
