/*
 * Binds each activity of the hot page to a picture cell. convert loads the picture, sets the title
 * and registers a debounced tap that opens the activity's detail page by its id. One layout serves
 * every view type, and the context is kept only to start that page.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.HotPageInfo;

/**
 * Activity pictures of the hot page; a tap opens the activity.
 */
public class ActivePictureAdapter extends SimpleRecyclerAdapter<HotPageInfo.Activity> {

    private Context context;

    public ActivePictureAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HotPageInfo.Activity activity, int position) {
        holder.loadImage(R.id.iv_active, activity.getPicUrl())
                .setText3(R.id.tv_active_title, activity.getTitle())
                .setOnClickListener2(R.id.iv_active, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The id is read at tap time from the item bound to this cell.
                        ActiveDetailPageActivity.enterActivity(context, activity.getActId());
                    }
                });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_hot_active_picture_item;
    }
}
