package com.m4399.renvania.dataprovider;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: each page's items are added to the list, and a request without a "startKey"
 * parameter (the first page) starts it afresh.
 */
public abstract class ListDataProvider<T> extends BaseDataProvider {
    protected final List<T> list = new ArrayList<>();
    private boolean firstPage = true;

    @Override
    public void request(String url, int mode, RequestParams params) {
        firstPage = params == null || !params.has("startKey");
        super.request(url, mode, params);
    }

    /**
     * Whether the answer being parsed is that of a first page.
     */
    protected boolean isFirstPage() {
        return firstPage;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public boolean hasData() {
        return !list.isEmpty();
    }

    @Override
    public void reset() {
        list.clear();
        setStartKey(null);
        setHasMore(false);
    }

    /**
     * Call at the start of parseResult: the first page replaces the old items.
     */
    protected void clearIfFirstPage() {
        if (firstPage) {
            list.clear();
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
