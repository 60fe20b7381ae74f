/*
 * Shows a horizontal, scrollable strip of game labels backed by a RecyclerView and
 * LabelTabAdapter2. setLabels fills the adapter and marks the selected label type. Tapping a label
 * scrolls to it, moves the selection there and then notifies the OnTabCheckedListener. The strip
 * hides itself when it gets no list or fewer than two labels.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.LabelTabAdapter2;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.widget.CenterLayoutManager;

import java.util.List;

/**
 * 游戏类型横向标签栏
 */

public class GameLabelTabLayout extends FrameLayout implements View.OnClickListener {
    private OnTabCheckedListener tabCheckedListener;
    private RecyclerView labelRecyclerView;
    private View tabView;
    private LinearLayout containerLayout;
    private LabelTabAdapter2 labelAdapter;
    private List<Label> labels;
    private List<Label> secondaryLabels;
    private LinearLayoutManager layoutManager;

    public GameLabelTabLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GameLabelTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameLabelTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.m4399_view_game_label_tab_layout, this);
        labelRecyclerView = (RecyclerView) findViewById(R.id.rv_game_labels);

        // The empty onClick makes the layout clickable, so taps on its background are consumed
        // instead of reaching views behind it.
        setOnClickListener(this);

        labelAdapter = new LabelTabAdapter2();
        layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        labelRecyclerView.setLayoutManager(layoutManager);
        SpacingItemDecoration decoration = new SpacingItemDecoration(12.0F, 0.0F, false);
        decoration.setSpacingDp(16.0F, 16.0F);
        labelRecyclerView.addItemDecoration(decoration);
        labelRecyclerView.setAdapter(labelAdapter);

        labelAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks at or past getDataSize() are dropped before getItem is called.
                if (position >= labelAdapter.getDataSize()){
                    return;
                }
                // Scroll, then selection, then the listener: the adapter's selection is already
                // updated when onTabChecked runs with the same label and position.
                layoutManager.smoothScrollToPosition(labelRecyclerView, new RecyclerView.State(), position);
                labelAdapter.setSelection(position, labelAdapter.getItem(position).getLabelType());

                if (tabCheckedListener != null) {
                    tabCheckedListener.onTabChecked(labelAdapter.getItem(position), position);
                }
            }
        });
    }

    public void setOnTabCheckedListener(OnTabCheckedListener listener) {
        this.tabCheckedListener = listener;
    }

    public void setLabels(List<Label> labels, List<Label> secondaryLabels, String sdkLabelType) {
        // A null list hides the strip and leaves the earlier labels and adapter contents in place.
        if (labels == null) {
            setVisibility(GONE);
            return;
        }
        this.labels = labels;
        this.secondaryLabels = secondaryLabels;

        labelAdapter.setSelectedLabelType(sdkLabelType);
        labelAdapter.replaceAll(this.labels);

        // Shown only with two or more labels; an empty or one-label list hides the strip though
        // the adapter still holds it.
        setVisibility(this.labels.size() > 1 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnTabCheckedListener {
        void onTabChecked(Label label, int position);
    }
}
