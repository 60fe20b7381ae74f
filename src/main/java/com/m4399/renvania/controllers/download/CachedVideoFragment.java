/*
 * Lists completed downloads from a DownloadManager2 cursor filtered by status 8, switching between
 * the list and an empty view. initViews runs the query and attaches the adapter with a delete
 * handler. onResume registers a data-set observer and runs it once, onPause unregisters it, and
 * onDestroy closes the cursor. EditableTab calls switch the adapter in and out of delete mode.
 */
package com.m4399.renvania.controllers.download;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.CachedVideoAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.download.DownloadManager2;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.StorageUtil;
import com.renvania.media.library.util.LogUtil;

import java.util.HashMap;

/**
 * Description: 下载完成的视频
 */
public class CachedVideoFragment extends BaseFragment implements EditableTab {

    private RelativeLayout emptyView;
    private CachedVideoAdapter adapter;
    private DownloadManager2 downloadManager2;
    private Cursor cursor;
    private ListView listView;
    /**
     * One instance is kept so that onPause unregisters the same observer that onResume registered.
     */
    private CompletedDataObserver dataObserver = new CompletedDataObserver();


    protected void showContent() {
        // 隐藏空文案
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        LogUtil.i("CachedVideoFragment", "initUI");
        setPageTitle("下载完成视频");
        // Views are looked up in the activity rather than in this fragment's own view.
        emptyView = (RelativeLayout) getActivity().findViewById(R.id.rl_empty_view);
        listView = (ListView) getActivity().findViewById(R.id.lv_cached_videos);
        downloadManager2 = DownloadManager2.getInstance();
        downloadManager2.setAccessAllDownloads(true);
        // 8: 已下载完成
        DownloadManager2.DownloadQuery query = new DownloadManager2.DownloadQuery().setUnfinishedOnly(false)
                .setFilterByStatus(8);
        cursor = downloadManager2.query(query);
        // A null cursor leaves the list without an adapter; the edit-mode methods check adapter
        // for null for this reason.
        if (cursor != null) {
            adapter = new CachedVideoAdapter(getActivity(), cursor);
            adapter.setOnDeleteListener(new CachedVideoAdapter.OnVideoDeleteListener() {
                @Override
                public void onVideoDelete(long videoId) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("way", "已完成");
                    AnalyticsUtil.trackEventWithParams("download_item_delete_click", map);
                    // Nothing is removed while the cursor is empty.
                    if (cursor.getCount() == 0) {
                        return;
                    }
                    // local_uri is read from whatever row the cursor is positioned on when the
                    // callback runs.
                    String localUriString = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));
                    // When that row's path contains the app's download subpath, the record and its
                    // files are removed; a null uri or any other path removes only the record.
                    if (localUriString != null && Uri.parse(localUriString).getPath().contains(StorageUtil.getDownloadSubPath(activity))) {
                        downloadManager2.removeWithFiles(new long[]{videoId});
                    } else {
                        downloadManager2.remove(new long[]{videoId});
                    }
                }
            });
            listView.setAdapter(adapter);
            // Shows the empty state at once when nothing has finished downloading.
            if (cursor.getCount() == 0) {
                showEmpty();
            }
        }
    }

    @Override
    protected void hideEmpty() {
        // 显示空文案
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void exitEditMode() {
        if (adapter != null) {
            adapter.exitDeleteMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasDeletableItems() {
        // True only when a non-null cursor has at least one row.
        return cursor != null && cursor.getCount() != 0;
    }


    @Override
    public void clearAll() {
        if (adapter != null) {
            adapter.enterDeleteMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_cached_video, container, false);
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
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cursor != null) {
            cursor.registerDataSetObserver(dataObserver);
        }
        // Runs the observer straight away so the empty view matches changes made while the
        // fragment was paused and unobserved.
        dataObserver.onChanged();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getActivity().findViewById(R.id.fl_container_1);
    }

    /**
     * Shows the list when the cursor has rows, otherwise the empty state.
     */
    private class CompletedDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            if (cursor != null && cursor.getCount() != 0) {
                showContent();
            } else {
                showEmpty();
            }
        }
    }

}
