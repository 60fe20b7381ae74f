/*
 * A distinct list of download items that also keeps a second distinct list holding only items
 * whose display type is 1. add and both remove overloads update the two lists together, and
 * VisibleCount and getVisibleItems read the second one.
 */
package com.m4399.download;

import com.m4399.framework.utils.DistinctArrayList;

public class VisibleArrayList<T extends DownloadItem> extends DistinctArrayList<DownloadItem> {
    private static final long serialVersionUID = 1L;
    private DistinctArrayList<DownloadItem> mList = new DistinctArrayList<>();

    public int VisibleCount() {
        return mList.size();
    }

    @Override
    public boolean contains(Object object) {
        return super.contains(object);
    }

    public DistinctArrayList<? extends DownloadItem> getVisibleItems(){
        return mList;
    }

    @Override
    public boolean add(DownloadItem downloadItem) {
        // The display type is checked only when the item is added. An item whose type changes
        // later is not moved into or out of the mirror.
        if (downloadItem.getDisplayType() == 1) {
            mList.add(downloadItem);
        }
        return super.add(downloadItem);
    }

    @Override
    public DownloadItem remove(int location) {
        DownloadItem rst = super.remove(location);
        // Removed from the mirror whatever its display type is now, as remove(Object) does.
        if (rst != null) {
            mList.remove(rst);
        }
        return rst;
    }

    @Override
    public boolean remove(Object object) {
        // The mirror is updated first and regardless of the outcome, and the result comes from the
        // main list alone.
        mList.remove(object);
        return super.remove(object);
    }
}
