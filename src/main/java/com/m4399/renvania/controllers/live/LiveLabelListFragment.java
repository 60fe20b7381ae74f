/*
 * Shows the live rooms of one block in a two-column grid and flags which of their anchors are new.
 * newInstance stores the block id, type and title in the arguments, initIntentData reads them
 * back, and loadData and addRequestParams turn them into the request for the list endpoint. When a
 * page is reached, onLastPageReached fills the adapter, adds a spacing decoration once and sends
 * the uids of the latest items to a second provider. That provider's listener marks matching list
 * entries as new anchors and redraws the adapter. Both providers run with caching turned off.
 */
package com.m4399.renvania.controllers.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.LiveItemDecorations.GridSpacingDecoration;
import com.m4399.renvania.adapter.LiveItemDecorations.LinearSpacingDecoration;
import com.m4399.renvania.adapter.LiveLabelListAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.AnchorListListener;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.ResponseInfo;
import com.m4399.renvania.dataprovider.k.AnchorDataProvider;
import com.m4399.renvania.dataprovider.k.LiveLabelDataProvider;
import com.m4399.renvania.util.EventStats;
import com.renvania.media.im.entity.LiveInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 标签直播列表
 */
public class LiveLabelListFragment extends BasePullToRefreshRecyclerFragment {
    public static final String ARG_BLOCK_ID = "blockId";
    public static final String ARG_BLOCK_TYPE = "blockType";
    public static final String ARG_BLOCK_TITLE = "blockTitle";

    private int blockId;
    private int blockType;
    private String blockTitle;

    private LiveLabelListAdapter adapter;

    private LiveLabelDataProvider dataProvider;

    private AnchorDataProvider anchorProvider;

    public static LiveLabelListFragment newInstance(int blockId, int blockType, String blockTitle) {
        LiveLabelListFragment fragment = new LiveLabelListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BLOCK_ID, blockId);
        args.putInt(ARG_BLOCK_TYPE, blockType);
        args.putString(ARG_BLOCK_TITLE, blockTitle);
        fragment.setArguments(args);
        // The title is set on the page directly and is also stored in the arguments, which
        // initIntentData reads back into blockTitle for the adapter.
        fragment.setPageTitle(blockTitle);
        return fragment;
    }

    protected int getListType() {
        return 2;
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // Values come from getArguments, not from the bundle or intent passed in, so the fragment
        // has to be built through newInstance or be given the same keys.
        blockId = getArguments().getInt(ARG_BLOCK_ID);
        blockType = getArguments().getInt(ARG_BLOCK_TYPE);
        blockTitle = getArguments().getString(ARG_BLOCK_TITLE);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(activity, 2);
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        dataProvider = new LiveLabelDataProvider();
        dataProvider.setCacheEnabled(false);
        return dataProvider;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        adapter = new LiveLabelListAdapter(getActivity(), blockType, blockTitle);
        return adapter;
    }

    @Override
    protected void initData() {
        super.initData();
        anchorProvider = new AnchorDataProvider();
        anchorProvider.setCacheEnabled(false);
        // Each response from the anchor provider marks new anchors in the list that is currently
        // loaded.
        anchorProvider.setDataListener(new AnchorListListener() {
            @Override
            public void onAnchorsLoaded() {

                if (getActivity() == null || anchorProvider.getData() == null || anchorProvider.getData().size() < 1) {
                    return;
                }

                // When the provider has extra items, the last index is left out here and index 0
                // is skipped below, so only the entries between them are read as LiveInfo; with a
                // size of 5 the loop scans indices 1 to 3.
                int dataSize = dataProvider.getData().size();
                if (dataProvider.hasExtraItems()) {
                    --dataSize;
                }

                // Each returned uid marks at most one entry, the first one whose uid matches, and
                // entries with no match keep their current flag.
                for (String uid : anchorProvider.getData()) {
                    int i = dataProvider.hasExtraItems() ? 1 : 0;
                    for (; i < dataSize; i++) {
                        LiveInfo entity = (LiveInfo) dataProvider.getData().get(i);
                        if (uid.equals(entity.getUid())) {
                            entity.setNewAnchor(true);
                            break;
                        }
                    }
                }
                // One full redraw after all uids are applied, rather than one redraw per match.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFailed(Throwable e, String error, ResponseInfo responseInfo, JSONObject jsonObject) {

            }
        });

    }

    @Override
    protected void onLastPageReached() {
        if (getActivity() == null) {
            return;
        }
        adapter.setData(dataProvider.getData());
        // Added only while the list has no decoration, so repeated pages don't stack spacing; the
        // style is picked once, grid when the provider has extra items and linear otherwise.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dataProvider.hasExtraItems() ? new GridSpacingDecoration() : new LinearSpacingDecoration());
        }
        // Only the latest batch is checked, not the whole list.
        if (dataProvider.getLatestData() != null && dataProvider.getLatestData().size() > 0) {
            checkNewAnchors(dataProvider.getLatestData());
        }
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // For blockType 1 with blockId -100, only type=1 is sent and no id. addRequestParams applies the
        // same rule, so the two must stay in sync.
        if (blockType == 1 && blockId == -100) {
            params.put("type", 1);
        } else {
            params.put("id", blockId);
            params.put("type", blockType);
        }
        dataProvider.loadData("tvPage-list.html", 0, params);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    protected void handleRefresh() {
        // Pull-down and pull-up report to the same stats event with different operation labels.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("页面操作", "下拉刷新");
        EventStats.report("livelist_page_operate", map);
        loadData();
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("页面操作", "上拉加载");
        EventStats.report("livelist_page_operate", map);
        // Same id and type rule as loadData, added to the params the base class supplies.
        if (blockType == 1 && blockId == -100) {
            params.put("type", 1);
        } else {
            params.put("id", blockId);
            params.put("type", blockType);
        }
        // Sends the request from here, to the same endpoint and with the same 0 argument as
        // loadData.
        dataProvider.loadData("tvPage-list.html", 0, params);
    }

    @Override
    protected View getEmptyView() {
        // Shown with the empty drawable and a no-live message when the list has nothing to show.
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "当前暂无直播");
    }

    /**
     * 检查列表中的主播是否为新主播
     */
    private void checkNewAnchors(List<LiveInfo> data) {
        // The early return also keeps the trailing-comma trim below from running on an empty
        // string.
        if (data == null || data.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (LiveInfo entity : data) {
            sb.append(entity.getUid()).append(",");
        }
        String uids = sb.toString();
        // Drops the trailing comma: uids a and b build "a,b," and are sent as "a,b".
        uids = uids.substring(0, uids.length() - 1);
        RequestParams params = new RequestParams();
        params.put("uids", uids);
        // The response arrives in onAnchorsLoaded, in the listener set up in initData.
        anchorProvider.loadData("tvList-isNew.html", 0, params);
    }

}
