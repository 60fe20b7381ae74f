/*
 * Shows a three-column grid of activity entries and sends each tap to the parent
 * ActiveCollectionsDialog. The host must pass entries through setMenuItems before initData runs,
 * because initData copies them into the adapter once. A tap first reports an analytics event. It
 * then either selects a tab in the parent dialog, opens the entry through ListenerUtil.onActive,
 * sends a visitor to login, or shows a toast.
 */
package com.renvania.media.live.player.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.adapter2.ActiveMenuAdapter;
import com.renvania.media.live.player.entity.ActiveMenuItem;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.List;

/**
 * 活动列表Fragment
 */
public class ActiveMenuFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Tap positions index straight into this list, so it must hold the same entries, in the same
     * order, that initData gave the adapter.
     */
    public List<ActiveMenuItem> menuItems;
    private ActiveMenuAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_active_menu;
    }

    @Override
    protected void initView(@Nullable ViewGroup savedInstanceState, @Nullable Bundle savedViewState) {
        recyclerView = (RecyclerView) rootView.findViewById(R2.id.rv_active);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ActiveMenuAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Taps are ignored until items have been set, and whenever this fragment is not
                // hosted inside ActiveCollectionsDialog.
                if(menuItems == null || getParentFragment() == null || !(getParentFragment() instanceof ActiveCollectionsDialog)) {
                    return;
                }
                ActiveMenuItem bean = menuItems.get(position);
                ActiveCollectionsDialog parentFragment = (ActiveCollectionsDialog) getParentFragment();

                // The click is reported before any branch runs, so it is logged even when the tab
                // turns out to be unavailable.
                reportActiveClick(bean.getKey(),bean.getActiveId());
                if (bean.getKey().equals("ad")) {

                    // A shown entry (state 1) whose tab exists in the parent is opened in place.
                    // Otherwise type 1 passes its id and url (null becomes ""), type 3 passes id 0
                    // and the raw url, and any other type does nothing.
                    if (bean.getActiveShowState() == 1 && parentFragment.containsActive(menuItems.get(position).getKey(), bean.getActiveKey())) {
                        parentFragment.selectActiveTab(menuItems.get(position).getKey(), bean.getActiveKey());
                    } else {
                        if (bean.getActiveType() == 1) {
                            ListenerUtil.onActive(getContext(), bean.getActiveId(), "", bean.getActiveUrl() == null ? "" : bean.getActiveUrl());
                        } else if (bean.getActiveType() == 3) {
                            ListenerUtil.onActive(getContext(), 0, "", bean.getActiveUrl());
                        }

                    }

                } else {
                    // Non-ad entries are looked up in the parent with the fixed active key "-1".
                    if (parentFragment.containsActive(menuItems.get(position).getKey(),"-1")) {
                        String key = menuItems.get(position).getKey();
                        // These four activities require an account, so a visitor is sent to login
                        // and no tab is selected.
                        if ((key.equals("sunshine") || key.equals("accompany") || key.equals("draw") || key.equals("carry")) && LiveManager.getInstance().isVisitor()) {
                            ListenerUtil.onLogin(getContext());
                            return;
                        }
                        parentFragment.selectActiveTab(menuItems.get(position).getKey(),"-1");

                    } else {
                        // Reached when the parent dialog has no tab for this key.
                        ToastUtil.showToast(getContext(), "主播未开启");
                    }


                }


            }
        });

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // If items are still null here, the grid stays empty, because later setMenuItems calls do
        // not refresh the adapter.
        if (menuItems != null) {
            adapter.replaceAll(menuItems);
        }
    }

    public void setMenuItems(List<ActiveMenuItem> menuItems) {
        this.menuItems = menuItems;

    }

    /**
     * Builds the analytics params, with ad_id from adId and key from the entry key. Example:
     * "guess" with id 12 gives {ad_id: "12", key: "guess"}. Any key not listed, including "ad", is
     * logged as "ad".
     */
    private void reportActiveClick(String key,int adId){
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id",String.valueOf(adId));
        switch (key){
            case "sunshine":
                params.put("key","sunshine");
                break;
            case "guess":
                params.put("key","guess");
                break;
            case "carry":
                params.put("key","carry");
                break;
            case "accompany":
                params.put("key","accompany");
                break;
            case "draw":
                params.put("key","draw");
                break;

            default:
                params.put("key","ad");
        }

        ListenerUtil.onReceive("livepage_active_entry_click",params);

    }
}
