/*
 * The single callback the load-more footer uses to ask for more data.
 */
package com.renvania.framework.refresh.loadmore;

public interface LoadMoreListener {
    void onLoadMore();
}
