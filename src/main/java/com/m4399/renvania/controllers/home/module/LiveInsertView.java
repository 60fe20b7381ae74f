/*
 * Shows a two-column grid of live rooms that opens the live player on tap. The RecyclerView is
 * built in code rather than inflated; setData hands it a view pool shared by the caller plus the
 * room list, and setZoneKey decides whether taps are also logged for a user live module.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.HotLiveAdapter;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 直播插入View
 */

public class LiveInsertView extends FrameLayout {

    private RecyclerView recyclerView;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private HotLiveAdapter adapter;
    /**
     * Module key used only for click analytics; null or empty means no event is sent.
     */
    private String zoneKey;
    public LiveInsertView(@NonNull Context context) {
        this(context, null);
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }

    public LiveInsertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Every constructor reaches the three-argument one, so initView runs exactly once per
        // instance.
        this(context, attrs, -1);
    }

    public LiveInsertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        recyclerView = new RecyclerView(getContext());
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        adapter = new HotLiveAdapter(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(8f, 18f, false));
        recyclerView.setNestedScrollingEnabled(false);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The player gets the tapped room's id, stream URL and logo; the event below
                // reports zoneKey as module_id.
                LiveInfo item = adapter.getItem(position);
                LivePlayerUtil.enterLivePlayerWithInfo(getContext(), item.getRoomId(),
                        item.getLiveUrl(), item.getLogo());
                if (!TextUtils.isEmpty(zoneKey)){//用户直播模块点击
                    HashMap<String, String> map = new HashMap<>();
                    map.put("module_id",zoneKey);
                    AnalyticsUtil.trackEventWithParams("live_module_item_click",map);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置数据
     */
    public void setData(RecyclerView.RecycledViewPool recycledViewPool, List<LiveInfo> data, boolean isGame) {
        // The pool is adopted only while the field is still null, so later calls keep the first
        // pool even if another is passed; a null pool on the first call leaves the field null and
        // a later non-null pool is still taken.
        if (this.recycledViewPool == null) {
            this.recycledViewPool = recycledViewPool;
            recyclerView.setRecycledViewPool(this.recycledViewPool);
        }
        // The game-name flag is set before replaceAll so the rebuilt items are bound with the new
        // flag.
        adapter.setShowGameName(isGame);
        adapter.replaceAll(data);
    }
}
