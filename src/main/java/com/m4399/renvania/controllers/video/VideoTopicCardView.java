/*
 * Shows a horizontally scrolling card of video topics and activities. Clicking an item logs an
 * analytics event and then opens either an activity-detail screen or a video-topic screen,
 * depending on the item's block type. The two-argument and one-argument constructors chain into
 * the three-argument one, so initViews runs once however the view is created. setTopics only swaps
 * the adapter's data.
 */
package com.m4399.renvania.controllers.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.VideoTopicAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.entity.VideoPageInfo;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTopicCardView extends FrameLayout {
    private RecyclerView recyclerView;

    private VideoTopicAdapter adapter;

    public VideoTopicCardView(@NonNull Context context) {
        this(context, null);
    }

    public VideoTopicCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopicCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        FrameLayout.inflate(getContext(), R.layout.m4399_layout_home_video_topic_card, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The horizontal list scrolls on its own and does not pass its scrolling to an enclosing
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new VideoTopicAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoPageInfo.VideoTopic.Data item = adapter.getItem(position);
                // The click is reported before navigating, so it is logged even if starting the
                // next screen fails.
                reportClick(item.getBlockType(), position);
                // Only block type "act" opens the activity-detail screen. Any other value,
                // including null, opens a video topic.
                if ("act".equals(item.getBlockType())) {
                    ActiveDetailPageActivity.enterActivity(getContext(), item.getId());
                } else {
                    VideoTopicActivity.enterActivity(getContext(), item.getId());
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(12, 0, false);
        spacingItemDecoration.setSpacingDp(16, 16);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    public void setTopics(List<VideoPageInfo.VideoTopic.Data> data) {
        // Replaces the whole list rather than appending to it.
        adapter.replaceAll(data);
    }

    private void reportClick(String type, int position) {
        Map<String, String> params = new HashMap<String, String>();
        // Any type other than "act" is reported as "video".
        params.put("type", "act".equals(type) ? "activity" : "video");
        // Reported positions are 1-based: the first card, at adapter position 0, is sent as "1".
        params.put("position", "" + (position + 1));
        AnalyticsUtil.trackEventWithParams("videopage_rec_zone_click", params);
    }
}
