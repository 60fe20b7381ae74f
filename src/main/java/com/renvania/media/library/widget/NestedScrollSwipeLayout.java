/*
 * Keeps the pull-to-refresh gesture from starting while a registered WebView can still scroll up.
 */
package com.renvania.media.library.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 解决WebView与下拉刷新控件的嵌套滚动冲突
 */
public class NestedScrollSwipeLayout extends SwipeRefreshLayout {
    
    private WebView scrollChild;

    public NestedScrollSwipeLayout(Context context) {
        super(context);
    }

    public NestedScrollSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChild(WebView scrollChild) {
        this.scrollChild = scrollChild;
    }

    /**
     * Direction -1 checks upward scrolling; with no WebView set, or with it at its top, the
     * default child check decides.
     */
    @Override
    public boolean canChildScrollUp() {
        return (scrollChild != null && scrollChild.canScrollVertically(-1)) ||
                super.canChildScrollUp();
    }
}
