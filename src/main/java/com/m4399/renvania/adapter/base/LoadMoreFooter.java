/*
 * Draws the list footer that shows loading, failure or end of list by toggling three child views
 * of its layout on a RecyclerViewHolder. render keeps the holder it is given, so a tap on the
 * failure view can switch back to loading and redraw that same holder in place. Each render in the
 * loading state, whether the first one or one after a retry, calls the LoadMoreBinder so the
 * adapter can fetch the next page.
 */
package com.m4399.renvania.adapter.base;

import android.view.View;

import com.m4399.renvania.R;

/**
 * 加载更多的底部
 *
 */
public class LoadMoreFooter implements View.OnClickListener {

    public static final int STATE_IDLE = 0; // 未开始加载
    public static final int STATE_LOADING = 1; // 加载中
    public static final int STATE_FAILED = 2; // 加载失败
    public static final int STATE_END = 3;// 加载结束

    private BaseRecyclerAdapter.LoadMoreBinder loadMoreListener;

    /**
     * Starts in loading, so the first render already asks the binder for more data.
     */
    private int state = STATE_LOADING;

    /**
     * -1 means unset and leaves the layout's own colours. Opaque white is also -1 as a colour int,
     * so it cannot be applied here.
     */
    private int textColor = -1;

    private RecyclerViewHolder holder;

    public void render(RecyclerViewHolder holder) {
        // 用于失败重试
        this.holder = holder;
        switch (state) {
            case STATE_IDLE:
                holder.setVisible(R.id.loading_view, false);
                holder.setVisible(R.id.load_fail_view, false);
                holder.setVisible(R.id.load_end_view, false);
                break;
            case STATE_LOADING:
                holder.setVisible(R.id.loading_view, true);
                holder.setVisible(R.id.load_fail_view, false);
                holder.setVisible(R.id.load_end_view, false);
                // Runs on every render in this state, so each rebind of the footer while it is
                // loading calls bind again.
                if (loadMoreListener != null)
                    loadMoreListener.bind();
                break;
            case STATE_FAILED:
                holder.setVisible(R.id.loading_view, false);
                holder.setVisible(R.id.load_fail_view, true);
                holder.setVisible(R.id.load_end_view, false);

                // Only in the failed state does the footer become the click listener; onClick
                // redraws the holder saved above.
                holder.setOnClickListener2(R.id.load_fail_view,this);
                break;
            case STATE_END:
                holder.setVisible(R.id.loading_view, false);
                holder.setVisible(R.id.load_fail_view, false);
                holder.setVisible(R.id.load_end_view, true);
                break;

        }
        if (textColor != -1) {
            holder.setTextColor2(R.id.tv_loading_more, textColor);
            holder.setTextColor2(R.id.tv_loading_fail, textColor);
            holder.setTextColor2(R.id.tv_loading_end, textColor);
        }
    }


    /**
     * 获取状态
     */
    public int getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        state = STATE_LOADING;
        render(holder);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Only stores the state; the footer shows it the next time render runs.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setLoadMoreListener(BaseRecyclerAdapter.LoadMoreBinder loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public int getLayoutId(){
        return R.layout.m4399_layout_load_more;
    }
}
