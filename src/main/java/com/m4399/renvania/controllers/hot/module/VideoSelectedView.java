/*
 * Shows the hot page's featured-video strip: a title and a horizontally scrolling list backed by
 * VideoAdapter, plus a more button. setData sets the title from the module and hands the videos to
 * the adapter. The more button logs a stats event with the current item count and then forwards to
 * an OnMoreVideoClickListener registered by the host.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.VideoAdapter;
import com.m4399.renvania.controllers.listener.OnViewClickListener;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.EventStats;

import java.util.HashMap;
import java.util.List;

/**
 * 精彩视频
 */
public class VideoSelectedView extends FrameLayout {
    private TextView titleView;
    private RecyclerView videoList;

    private VideoAdapter adapter;

    /**
     * Optional; while it is null the more button does nothing, not even logging.
     */
    private OnMoreVideoClickListener moreClickListener;

    public VideoSelectedView(@NonNull Context context) {
        this(context, null);
    }

    public VideoSelectedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSelectedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnMoreVideoClickListener(OnMoreVideoClickListener listener) {
        this.moreClickListener = listener;
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_video_selected, this);
        view.findViewById(R.id.ll_more).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // adapter is created further down in initView, but clicks can only arrive after
                // initView returns, so it is set by then.
                if (null != moreClickListener) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("更多", adapter.getItemCount() + "");
                    EventStats.onEvent("hot_featured_videos_click", map);
                    moreClickListener.onMoreClick();
                }
            }
        });
        titleView = (TextView) view.findViewById(R.id.tv_video_selected);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video_selected);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation turns the list into a single sideways-scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoList.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(getContext());
        videoList.setAdapter(adapter);
    }

    public void setData(HotModule module, List<Video> data) {
        titleView.setText(module.getTitle());
        adapter.setData(data);
    }


    /**
     * Callback for the more button; onMoreClick runs after the click event has been logged.
     */
    public interface OnMoreVideoClickListener {
        void onMoreClick();
    }
}
