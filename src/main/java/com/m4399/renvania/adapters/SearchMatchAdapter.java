/*
 * Lists search suggestions and highlights the current keyword inside each suggestion in the
 * primary color. A row tap passes the suggestion text to OnMatchClickListener.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.renvania.framework.widget.ColourTextView;

/**
 * 搜索词匹配适配器
 */
public class SearchMatchAdapter extends BaseRecyclerAdapter<String> {

    private String keyword;
    private OnMatchClickListener matchListener;

    @Override
    protected void convert(RecyclerViewHolder holder, final String item, int position) {
        ColourTextView nameView = holder.getView(R.id.tv_search_match_name);

        // The name text is set only through the highlight call, so with an empty keyword this
        // row's text is not updated.
        if (!TextUtils.isEmpty(keyword)) {
            nameView.setHighlightText(item, R.color.m4399youpai_primary_color, false, new String[]{keyword});
        }

        // The listener is checked at bind time, so rows bound before setMatchListener keep no
        // click handler until they are bound again.
        if (null != matchListener) {
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    matchListener.onMatchClick(item);
                }
            });
        }

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_search_match_list_item;
    }

    /**
     * 设置关键词
     *
     * @param keyword 关键词
     */
    public void setKeyword(String keyword) {
        // Does not refresh the list. The new keyword applies from the next bind onward.
        this.keyword = keyword;
    }

    /**
     * 设置点击事件
     *
     * @param matchListener 点击事件
     */
    public void setMatchListener(OnMatchClickListener matchListener) {
        this.matchListener = matchListener;
    }

    /**
     * 匹配项点击事件
     */
    public interface OnMatchClickListener {
        void onMatchClick(String keyword);
    }
}
