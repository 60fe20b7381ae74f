/*
 * Builds a section made of a header row, a title plus an optional "more" view, above a
 * non-scrolling grid of GameCategoryItem entries. The layout is inflated and the adapter attached
 * in an instance initializer, so every constructor gets the same views. Callers then set the
 * header, the data, the listeners and the span count. setSpanCount is the only place a layout
 * manager is set, so the grid cannot lay out until it is called.
 */
package com.m4399.renvania.controllers.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.GameCategoryAdapter;
import com.m4399.renvania.entity.GameCategoryItem;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

public class GameCategorySectionView extends FrameLayout {


    private TextView titleView;
    private View headerView;
    private TextView moreView;
    private RecyclerView recyclerView;
    private GameCategoryAdapter sectionAdapter;
    private SpacingItemDecoration sectionDecoration;

    {
        // Instance initializers run after the FrameLayout super constructor returns, so getContext
        // is already available here in each of the three constructors.
        initView();
    }

    public GameCategorySectionView(@NonNull Context context) {
        super(context);

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_layout_game_category_section, this);
        headerView = findViewById(R.id.header);
        titleView = (TextView) findViewById(R.id.tv_title);
        moreView = (TextView) findViewById(R.id.tv_more);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        sectionAdapter = new GameCategoryAdapter();
        recyclerView.setAdapter(sectionAdapter);
        titleView.getPaint().setFakeBoldText(true);
    }

    public GameCategorySectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public GameCategorySectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public void setHeader(String title, String content) {
        setHeader(title, content, true);
    }

    public void setHeader(String title, String content, boolean clickable) {
        titleView.setText(title);
        // Only the title and the visibility of the more view change; passing false hides it with
        // GONE so it takes no space.
        moreView.setVisibility(clickable ? View.VISIBLE : View.GONE);

    }

    private float getHorizontalSpacing() {
        // Spreads the width left after four 68dp items and 34dp of margins over the three gaps
        // between them; e.g. if dpToPx returns 204 and 102 on a 1080-pixel screen, (1080 − 816 −
        // 102) / 3 = 54 pixels before conversion to dp.
        float itemWith = (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 68.0F) * 4 - DensityUtil.dpToPx(getContext(), 34.0F)) / 3.0F;
        return DensityUtil.pxToDp(getContext(), itemWith);
    }

    public void setData(List<GameCategoryItem> data) {
        // Clearing first makes this a full replacement instead of an append.
        sectionAdapter.clear();
        sectionAdapter.addAll(data);
    }

    public void setOnHeaderClickListener(OnClickListener listener) {
        headerView.setOnClickListener(listener);
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        sectionAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void setSpanCount(int spanCount) {
        // The old decoration is removed first; otherwise each call would add another spacing
        // decoration and the gaps would accumulate.
        if (sectionDecoration != null) {
            recyclerView.removeItemDecoration(sectionDecoration);
        }
        sectionDecoration = new SpacingItemDecoration(getHorizontalSpacing(), 14, false);
        getHorizontalSpacing();
        recyclerView.addItemDecoration(sectionDecoration);
        // Vertical scrolling is turned off so the grid does not scroll on its own inside its
        // parent.
        GridLayoutManager mLinearlayoutManager = new GridLayoutManager(getContext(), spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mLinearlayoutManager);

    }
}
