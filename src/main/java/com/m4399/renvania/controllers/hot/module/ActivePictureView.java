/*
 * Wraps an inflated layout holding a RecyclerView of activity pictures. The constructor inflates
 * the layout and attaches the adapter once, and setData later hands the list to that same adapter.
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

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.ActivePictureAdapter;
import com.m4399.renvania.entity.HotPageInfo;

import java.util.List;

public class ActivePictureView extends FrameLayout {
    private RecyclerView recyclerView;
    private ActivePictureAdapter adapter;

    public ActivePictureView(@NonNull Context context) {
        this(context, null);
    }

    public ActivePictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Each shorter constructor funnels into the three-argument one, so initViews runs exactly
        // once per instance.
        this(context, attrs, -1);
    }

    public ActivePictureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the lookup below searches the inflated children.
        View view = inflate(getContext(), R.layout.m4399_layout_hot_active_picture, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_active);

        adapter = new ActivePictureAdapter(getContext());
        // LinearLayoutManager defaults to vertical orientation, so pictures stack top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<HotPageInfo.Activity> actives) {
        // Only forwards the list to the adapter built in the constructor, with no null check here.
        adapter.setData(actives);
    }
}
