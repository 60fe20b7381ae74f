/*
 * Shows one home-page module of featured videos: a title, an update count and a horizontal list
 * filled by HotVideoAdapter, plus a "more" button that logs an analytics event and opens the
 * module's video topic. All three constructors lead to the three-argument one, which inflates the
 * layout and wires the list once. After that, bindModule can be called again and again to refill
 * it. The layout manager's state is saved on detach and restored on reattach, so the list's scroll
 * position survives the view leaving and re-entering the window.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.HotVideoAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.video.VideoTopicActivity;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

public class VideoSelectedView extends ConstraintLayout {
    private TextView countView;

    private TextView titleView;
    private RecyclerView videoRecyclerView;

    private LinearLayoutManager LinearLayoutManager;
    /**
     * Captured in onDetachedFromWindow. It stays null until the first detach, so the first attach
     * restores nothing.
     */
    private Parcelable savedRecyclerState;

    private HotVideoAdapter videoAdapter;
    private HotModule hotModule;

    public VideoSelectedView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (savedRecyclerState!=null){
            LinearLayoutManager.onRestoreInstanceState(savedRecyclerState);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        savedRecyclerState = LinearLayoutManager.onSaveInstanceState();
    }

    public VideoSelectedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void initView() {
        View rootView = ViewGroup.inflate(getContext(), R.layout.m4399_layout_home_hot_video_selected, this);
        countView = rootView.findViewById(R.id.tv_count);
        rootView.findViewById(R.id.ll_more).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //视频统计
                HashMap<String,String> eventMap = new HashMap<>();
                // The "more" event carries the adapter's current item count as a string; for
                // example, 6 loaded videos give the value "6".
                eventMap.put("更多",videoAdapter.getItemCount()+"");
                AnalyticsUtil.trackEventWithParams("hot_featured_videos_click",eventMap);

                // Needs bindModule to have run first, since hotModule is null before that, and
                // needs the topic id to be a numeric string.
                VideoTopicActivity.enterActivity(VideoSelectedView.this.getContext(),
                        Integer.parseInt(hotModule.getVideoTopicId()));
            }
        });
        titleView = rootView.findViewById(R.id.tv_video_selected);
        videoRecyclerView = rootView.findViewById(R.id.rv_video_selected);
        // Keeps the horizontal list out of nested scrolling with any scrolling parent that
        // encloses this view.
        videoRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRecyclerView.setLayoutManager(LinearLayoutManager);
        // Tells RecyclerView that adapter changes do not change the list's own size, so it can
        // skip re-measuring itself when items change.
        videoRecyclerView.setHasFixedSize(true);

        videoAdapter = new HotVideoAdapter(getContext());
        videoRecyclerView.setAdapter(videoAdapter);

    }

    public VideoSelectedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void bindModule(HotModule hotModule) {
        this.hotModule = hotModule;

        titleView.setText(hotModule.getTitle());
        // For example, an update count of 12 shows "12个视频".
        countView.setText(hotModule.getVideoUpdateCount() + "个视频");
        // A null video list leaves the previously bound items in the adapter; only a non-null list
        // replaces them.
        if (hotModule.getVideoList() != null)
            videoAdapter.replaceAll(hotModule.getVideoList());
    }
}
