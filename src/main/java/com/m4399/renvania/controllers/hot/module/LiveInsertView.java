/*
 * Shows a two-column grid of live rooms and activity recommendations placed in the hot page, plus
 * a divider that can be hidden. Each item click checks the adapter's view type. Type 11 is treated
 * as a live room, which logs its line position and opens the player. Any other type is treated as
 * an activity recommendation, which logs its site and opens the detail page.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.LiveAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.ItemSpaceDecoration;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.EventStats;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.util.HashMap;
import java.util.List;

public class LiveInsertView extends FrameLayout {
    private RecyclerView recyclerView;
    private LiveAdapter adapter;
    private View dividerView;

    public LiveInsertView(@NonNull Context context) {
        this(context, null);
    }

    public LiveInsertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveInsertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_live_insert, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_live);
        dividerView = view.findViewById(R.id.divider_view);
        adapter = new LiveAdapter(getContext());
        // Two columns, so items 0 and 1 share the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new ItemSpaceDecoration(10, 17, false));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // View type 11 must correspond to LiveInfo items and every other type to ActiveRec
                // items, because each branch casts on that basis.
                if (adapter.getItemViewType(position) == 11) {
                    LiveInfo liveInfo = (LiveInfo) adapter.getItem(position);
                    //事件统计
                    HashMap<String, String> map = new HashMap<>();
                    // The position logged here comes from the live item itself, not from the
                    // adapter index.
                    map.put("位置", liveInfo.getLinePosition() + "");
                    EventStats.onEvent("hot_list_live_click",map);
                    // The player opens with both the room id and the stream URL taken from the
                    // item.
                    LivePlayerActivity.enterActivity(getContext(), liveInfo.getRoomId(), liveInfo.getLiveUrl());
                } else {
                    HotPageInfo.ActiveRec rec = (HotPageInfo.ActiveRec) adapter.getItem(position);
                    HashMap<String, String> map = new HashMap<>();
                    // Activity clicks log the record's site string instead of an adapter position.
                    map.put("位置", rec.getSite());
                    EventStats.onEvent("hot_list_active_click",map);
                    ActiveDetailPageActivity.enterActivity(getContext(), rec.getActId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setDividerViewVisible(boolean isVisible) {
        // findViewById returns null when the layout lacks the divider id, and this check covers
        // that case. GONE also removes the divider's space from the layout.
        if (dividerView != null) {
            dividerView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * A raw List is used because it carries both LiveInfo and ActiveRec objects, and the adapter's
     * view type tells them apart.
     */
    public void setData(List data) {
        adapter.setData(data);
    }
}
