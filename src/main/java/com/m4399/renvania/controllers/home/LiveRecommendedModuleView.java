/*
 * Shows live blocks in a four-column grid inflated from its own layout; setData fills the adapter
 * that initView attaches to the RecyclerView.
 */
package com.m4399.renvania.controllers.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.LiveRecommendAdapter;
import com.m4399.renvania.entity.LiveBlock;

import java.util.List;

public class LiveRecommendedModuleView extends FrameLayout {

    private LiveRecommendAdapter adapter;

    public LiveRecommendedModuleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LiveRecommendedModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_live_recommended_module, this);
        // The adapter is created before the RecyclerView gets it, so setData can run at any time
        // after construction.
        adapter = new LiveRecommendAdapter();
        ((RecyclerView) findViewById(R.id.rv_live_recommended)).setLayoutManager(new GridLayoutManager(getContext(), 4));
        ((RecyclerView) findViewById(R.id.rv_live_recommended)).setAdapter(adapter);
    }

    public void setData(List<LiveBlock> liveBlocks) {
        // Clearing first makes each call replace the shown blocks rather than append to them.
        adapter.clear();
        adapter.addAll(liveBlocks);
    }
}
