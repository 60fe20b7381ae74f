/*
 * Lists unfinished downloads from a DownloadManager2 cursor and keeps the parent fragment
 * informed. The cursor is opened in the constructor, so the count getters work before any view
 * exists. While resumed, a data-set observer toggles the empty view and sends the row count to the
 * parent's unfinished title. A content observer asks the parent to refresh its storage tips. Both
 * observers cast getParentFragment() to DownloadVideoFragment, so this fragment has to be hosted
 * as that fragment's child.
 */
package com.m4399.renvania.controllers.download;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.DownloadingAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.download.DownloadManager2;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * Description: 正在下载的视频
 */

public class CachingVideoFragment extends BaseFragment implements EditableTab {
    private RelativeLayout emptyView;
    private DownloadingAdapter adapter;
    private DownloadManager2 downloadManager2;
    private Cursor cursor;
    private CursorDataObserver dataObserver = new CursorDataObserver();
    private CursorContentObserver contentObserver = new CursorContentObserver();
    private ListView listView;

    /**
     * The query runs at construction, so the cursor exists before initViews and before the parent
     * reads getCachingCount.
     */
    public CachingVideoFragment() {
        downloadManager2 = DownloadManager2.getInstance();
        downloadManager2.setAccessAllDownloads(true);
        cursor = downloadManager2.queryCaching(
                new DownloadManager2.DownloadQuery().setUnfinishedOnly(true));
    }

    @Override
    protected void loadData() {
    }

    protected void showContent() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 未完成的缓存数
     */
    public int getCachingCount() {
        // Gives 0 for a null or closed cursor; getCount checks only for null.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    protected void initViews() {
        setPageTitle("未完成视频");
        emptyView = (RelativeLayout) getActivity().findViewById(R.id.rl_empty_view2);
        listView = (ListView) getActivity().findViewById(R.id.lv_caching_videos);
        if (cursor != null) {
            adapter = new DownloadingAdapter(getActivity(), cursor);
            adapter.setOnItemDeleteListener(new DownloadingAdapter.OnItemDeleteListener() {
                @Override
                public void onItemDelete(long downloadId) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("way", "未完成");
                    AnalyticsUtil.trackEventWithParams("download_item_delete_click", map);
                    // Unfinished items are always removed with remove, never with removeWithFiles.
                    downloadManager2.remove(new long[]{downloadId});
                }
            });
            listView.setAdapter(adapter);
            if (cursor.getCount() == 0) {
                showEmpty();
            }
        }
    }

    @Override
    protected void hideEmpty() {
        // Hides the empty view, which is the same action showContent takes.
        emptyView.setVisibility(View.GONE);
    }

    public int getCount() {
        if (cursor == null) return 0;
        return cursor.getCount();
    }

    public boolean hasItems() {
        if (cursor == null) return false;
        return cursor.getCount() > 0;
    }

    @Override
    public void exitEditMode() {
        if (adapter != null) {
            adapter.disableEditMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasDeletableItems() {
        return cursor != null && cursor.getCount() != 0;
    }

    @Override
    public void clearAll() {
        if (adapter != null) {
            // Switches the list into edit mode instead of deleting directly.
            adapter.enableEditMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_caching_video, container, false);
    }

    @Override
    public void onDestroy() {
        // The isClosed check stops the cursor being closed a second time.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cursor != null) {
            cursor.unregisterDataSetObserver(dataObserver);
            cursor.unregisterContentObserver(contentObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cursor != null) {
            cursor.registerDataSetObserver(dataObserver);
            cursor.registerContentObserver(contentObserver);
        }
        // Runs the data observer at once so the empty view and the parent's title match the
        // current count after a pause.
        dataObserver.onChanged();
    }


    private class CursorContentObserver extends ContentObserver {

        public CursorContentObserver() {
            // The no-argument Handler binds to the looper of the thread that creates this
            // fragment, and onChange is delivered on that thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Throws if the parent is missing or of another type.
            DownloadVideoFragment downloadVideoFragment = (DownloadVideoFragment) getParentFragment();
            downloadVideoFragment.updateStorageTips();
        }
    }

    private class CursorDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {

            // The parent's title gets the live row count, or 0 when the cursor is null or empty.
            if (cursor != null && cursor.getCount() != 0) {
                showContent();
                DownloadVideoFragment downloadVideoFragment = (DownloadVideoFragment) getParentFragment();
                downloadVideoFragment.updateUnfinishedTitle(cursor.getCount());
            } else {
                DownloadVideoFragment downloadVideoFragment = (DownloadVideoFragment) getParentFragment();
                downloadVideoFragment.updateUnfinishedTitle(0);
                showEmpty();
            }

        }


    }

}
