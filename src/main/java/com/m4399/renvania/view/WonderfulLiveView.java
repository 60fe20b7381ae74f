/*
 * A FrameLayout that inflates its own layout and shows live entries in a horizontal RecyclerView.
 * Its title, when clicked, logs a tracking event and opens LiveLabelActivity. All three
 * constructors chain into the last one, so initViews runs once during construction and sets
 * dividerView, recyclerView and adapter before any public method can be called. Callers push data
 * through updateLiveList and toggle the divider with setDividerVisible.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.WonderfulLiveAdapter;
import app.ui.click.SingleClickListener;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.m4399.renvania.util.StatisticsUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.List;

public class WonderfulLiveView extends FrameLayout {

    private RecyclerView recyclerView;
    private View dividerView;

    private WonderfulLiveAdapter adapter;

    public WonderfulLiveView(@NonNull Context context) {
        // Passing null attrs and then 0 as defStyleAttr routes every constructor into the
        // three-argument one.
        this(context, null);
    }

    public WonderfulLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WonderfulLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.m4399_view_my_circle_wonderful_live, this);
        //精彩直播标题点击事件
        findViewById(R.id.view_title).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String event = "mylive_livelist_wonderful_title_click";
                StatisticsUtil.trackEvent(event);
                LiveLabelActivity.enterActivity(getContext());
            }
        });
        dividerView = findViewById(R.id.divider_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv_live);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes the entries scroll sideways in a single row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // One adapter lives as long as the view, and each later update goes through it.
        adapter = new WonderfulLiveAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 是否显示分割线
     */
    public void setDividerVisible(boolean visible){
        dividerView.setVisibility(visible?VISIBLE:GONE);
    }

    public void updateLiveList(List<LiveInfo> liveInfoList){
        // A null list is ignored, so the previous entries stay on screen; an empty list is passed
        // on to replaceAll.
        if (liveInfoList != null){
            adapter.replaceAll(liveInfoList);
        }
    }
}
