/*
 * Shows the hot page's live section: a LiveSectionView header above a two-column grid filled by
 * LiveAdapter. The constructors inflate the layout and bind views once, and setData then pushes
 * the module into the header and the list into the adapter. Each tap is routed by the adapter's
 * view type either to the live player for a room or to an activity's detail page, and a stats
 * event is logged on the way.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.LiveAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.ItemSpaceDecoration;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.EventStats;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 直播
 */

public class LivingView extends FrameLayout {
    @BindView(R.id.rv_live)
    RecyclerView mRvLive;
    @BindView(R.id.live_section_header)
    LiveSectionView mLiveSectionView;
    private LiveAdapter liveAdapter;

    public LivingView(@NonNull Context context) {
        this(context, null);
    }

    public LivingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LivingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_live, this);
        // Binding must follow inflation, since mRvLive and mLiveSectionView are looked up in the
        // inflated tree and stay null until then.
        ButterKnife.bind(this, view);
        liveAdapter = new LiveAdapter(getContext());
        mRvLive.setLayoutManager(new GridLayoutManager(getContext(), 2));

        mRvLive.addItemDecoration(new ItemSpaceDecoration(10.0F, 17.0F, false));
        liveAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // view types 11 and 13 are live items, everything else is an active entry
                if (liveAdapter.getItemViewType(position) == 11
                        || liveAdapter.getItemViewType(position) == 13) {
                    // The cast relies on the adapter holding a LiveInfo at every position of these
                    // two types; any other item here would throw ClassCastException.
                    LiveInfo liveItem = (LiveInfo) liveAdapter.getItem(position);
                    LivePlayerActivity.enterActivity(getContext(), liveItem.getRoomId(),liveItem.getLiveUrl());
                    HashMap<String, String> map = new HashMap<>();
                    // Position is reported one-based, so the first grid cell logs "1".
                    map.put("点击位置", (position + 1) + "");
                    EventStats.onEvent("hot_live_item_click", map);
                } else {
                    // Every other view type must hold a HotPageInfo.ActiveRec, whose site and act
                    // id drive the stats event and the detail page.
                    HotPageInfo.ActiveRec activeRec = (HotPageInfo.ActiveRec) liveAdapter.getItem(position);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("位置", activeRec.getSite());
                    EventStats.onEvent("hot_list_active_click", map);
                    ActiveDetailPageActivity.enterActivity(getContext(), activeRec.getActId());
                }
            }
        });
        mRvLive.setAdapter(liveAdapter);
    }

    public void setData(HotModule module, List list) {
        mLiveSectionView.bindData(module);
        // The list is untyped because the click handler expects it to mix LiveInfo and ActiveRec
        // items, told apart only by view type.
        liveAdapter.setData(list);
    }

}
