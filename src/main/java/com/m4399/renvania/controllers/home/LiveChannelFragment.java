/*
 * Shows one tab of live channels in a four-column grid. The list is seeded from tab data passed in
 * by the total-list page and extended page by page through the live block provider. In normal mode
 * a tap opens that channel's game detail. In manage mode, switched by BooleanHolder events, a tap
 * checks or unchecks the block and posts a LiveBlockHolder event. Each registered channel fragment
 * receives that event and copies the checked state onto its matching item, while the total-list
 * page uses it to update its selected keys.
 */
package com.m4399.renvania.controllers.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.LiveChannelAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.live.LiveGameDetailActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.home2.LiveBlockProvider;
import com.m4399.renvania.entity.LiveBlock;
import com.m4399.renvania.entity.LiveModuleTabData;
import com.m4399.renvania.event.BooleanHolder;
import com.m4399.renvania.event.LiveBlockHolder;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveChannelFragment extends BasePullToRefreshRecyclerFragment {

    /**
     * Argument keys written by newInstance and read back in initIntentData.
     */
    private static final String ZONE_KEY_ARG = "zoneKey";
    private static final String DATA_ARG = "data";
    private static final String MAX_COUNT_ARG = "maxCount";
    private static final String ID_LIST_ARG = "idList";

    private String zoneKey;

    private LiveBlockProvider liveBlockProvider;

    private LiveChannelAdapter channelAdapter;

    private LiveModuleTabData tabData;

    private ArrayList<String> selectedIds;

    /**
     * Upper limit on checked blocks; 0 until the arguments or updateData set it.
     */
    private int maxCount = 0;
    /**
     * Set only by BooleanHolder events; it decides whether a tap toggles selection or opens the
     * detail page.
     */
    private boolean manageMode = false;

    public static LiveChannelFragment newInstance(String zoneKey, LiveModuleTabData data,
                                                  ArrayList<String> selectedIds, int maxCount) {
        LiveChannelFragment fragment = new LiveChannelFragment();
        Bundle args = new Bundle();
        args.putString(ZONE_KEY_ARG, zoneKey);
        args.putParcelable(DATA_ARG, data);
        args.putInt(MAX_COUNT_ARG, maxCount);
        args.putStringArrayList(ID_LIST_ARG, selectedIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_channel;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        if (getArguments() != null) {
            // Falls back to a default zone key when none was stored.
            zoneKey = getArguments().getString(ZONE_KEY_ARG, "g_sy");
            tabData = getArguments().getParcelable(DATA_ARG);
            maxCount = getArguments().getInt(MAX_COUNT_ARG);
            selectedIds = getArguments().getStringArrayList(ID_LIST_ARG);

            // tabData is used without a null check here, so callers of newInstance must pass
            // non-null data.
            setPageTitle(tabData.getTabName());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        final LiveBlock liveBlock = channelAdapter.getItem(position);
        if (manageMode) {
            // At the limit only already checked blocks can be toggled, so the user can uncheck but
            // not add. For example, with maxCount 4 and four ids selected, tapping an unchecked
            // block shows the toast and returns.
            if (selectedIds.size() == maxCount && !liveBlock.isChecked()) {
                ToastUtil.showToast(getActivity(), RenvaNiaApplication.getContext().getString(R.string.live_manage_toast, maxCount));
                return;
            }
            liveBlock.setChecked(!liveBlock.isChecked());
            channelAdapter.notifyItemChanged(position);
            // Every registered channel fragment and the total-list fragment receive this event.
            EventBus.getDefault().post(new LiveBlockHolder(liveBlock));
            Map<String, String> map = new HashMap<>();
            map.put("action", liveBlock.isChecked() ? "add" : "delete");
            AnalyticsUtil.trackEventWithParams("video_more_operation_click", map);
        } else {
            Map<String, String> params = new HashMap<>();
            // Normal mode logs the tap with this tab's zone key and opens the block's own zone.
            params.put("tab_id ", zoneKey);
            AnalyticsUtil.trackEventWithParams("hot_tabmore_item_click", params);

            LiveGameDetailActivity.enterActivity(getActivity(), liveBlock.getZoneKey());
        }
    }

    @Override
    protected void loadData() {
        // Shows the first page from the data passed in, without a network call; the provider gets
        // hasMore and the start key so later pages continue from there.
        if (tabData != null) {
            liveBlockProvider.setHasMore(tabData.isHasMore());
            liveBlockProvider.setStartKey(tabData.getStartKey());
            onSuccess();
            channelAdapter.replaceAll(tabData.getModuleList());

        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        liveBlockProvider = new LiveBlockProvider();
        // The provider receives the selected keys here and again in updateData.
        liveBlockProvider.setCheckedZoneKeys(selectedIds);
        return liveBlockProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Later pages are appended after the seeded first page.
        channelAdapter.addAll(liveBlockProvider.getBlocks());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // A new adapter is created on each call and the field is reassigned.
        channelAdapter = new LiveChannelAdapter();
        return channelAdapter;
    }


    @Override
    protected void handleRefresh() {
        // A refresh reseeds from tabData rather than starting a network request.
        loadData();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 4);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveBlockHolder holder) {
        LiveBlock event = holder.getBlock();
        // Copies the checked state onto the first item with the event's zone key and stops; if no
        // item matches, nothing changes.
        if (channelAdapter != null && channelAdapter.getDataSize() > 0) {
            for (int i = 0; i < channelAdapter.getDataSize(); i++) {
                LiveBlock liveBlock = channelAdapter.getItem(i);
                if (event.getZoneKey().equals(liveBlock.getZoneKey())) {
                    liveBlock.setChecked(event.isChecked());
                    channelAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder manage) {
        this.manageMode = manage.isFlag();

        // The adapter is used without a null check, so this event is expected after getAdapter has
        // run.
        channelAdapter.setEditMode(manageMode);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Page requests go to the live block provider with this fragment's zone key.
        params.put("zone_key", zoneKey);
        liveBlockProvider.request("tvNav-gameZone.html", 0, params);
    }

    /**
     * Called by the total-list page after a reload. It replaces the tab data, selected ids and
     * limit, and forwards the ids to the provider if one exists; the caller then calls
     * handleRefresh to reseed the list.
     */
    public void updateData(LiveModuleTabData tabData, ArrayList<String> ids, int maxCount) {
        this.tabData = tabData;

        this.selectedIds = ids;
        if (liveBlockProvider != null) {
            liveBlockProvider.setCheckedZoneKeys(ids);
        }

        this.maxCount = maxCount;

        setPageTitle(tabData.getTabName());
    }
}
