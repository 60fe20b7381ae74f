/*
 * FrameLayout that wraps a horizontal RecyclerView of video frames served by a VideoFrameAdapter.
 * Each size change passes the new width to the adapter. getVideoDuration hands a path to the
 * adapter's loadVideo and returns that call's long result.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.m4399.renvania.adapters.VideoFrameAdapter;

/**
 * 视频缩略图列表
 */
public class VideoThumbnailListView extends FrameLayout {

    private VideoFrameAdapter adapter;
    private RecyclerView recyclerView;

    public VideoThumbnailListView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoThumbnailListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors end here. The adapter exists before onSizeChanged, which relies on it.
     */
    private void initViews(){
        adapter = new VideoFrameAdapter();
        
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The adapter receives the width on every resize, not only the first one.
        super.onSizeChanged(w, h, oldw, oldh);
        adapter.setWidth(w);
    }

    /**
     * 根据path加载视频
     * @param path 视频路径
     */
    public long getVideoDuration(String path){
        return adapter.loadVideo(path);
    }
}
