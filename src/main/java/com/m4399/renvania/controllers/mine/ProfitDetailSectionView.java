/*
 * Shows one profit type as a titled card with its 盒币 total and a list of its entries that cannot
 * scroll by itself. bindData puts in a new adapter built for the type and shows at most three
 * entries at first. When there are more than three, the "more" row appears, and each tap on its
 * text switches between the first three and the full list. The expanded flag holds which of the
 * two is showing.
 */
package com.m4399.renvania.controllers.mine;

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
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.ProfitDetailMoreAdapter;
import com.m4399.renvania.entity.ProfitDetail;

import java.util.List;

/**
 * 收益详细页区块视图
 */
public class ProfitDetailSectionView extends FrameLayout {
    private RecyclerView recyclerView;
    private TextView hebiView;
    private TextView typeView;
    private TextView moreText;
    private LinearLayout moreLayout;
    private ProfitDetailMoreAdapter sectionAdapter;
    /**
     * Holds the list passed to bindData; toggleExpanded takes its three-entry view from this list.
     */
    List<ProfitDetail> details;
    /**
     * false means only the first three entries are showing.
     */
    private boolean expanded = false;

    public ProfitDetailSectionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ProfitDetailSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_layout_profit_detail_section, this);
        typeView = (TextView) findViewById(R.id.tv_profit_type);
        hebiView = (TextView) findViewById(R.id.tv_hebi);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        moreText = (TextView) findViewById(R.id.tv_more);
        recyclerView = (RecyclerView) findViewById(R.id.rv_profit);
        // canScrollVertically returns false, so the inner list never scrolls on its own inside the
        // outer screen.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    public ProfitDetailSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void bindData(final ProfitDetail profitDetail, final List<ProfitDetail> moreDetails) {
        // If either argument is null the view stays unbound, with empty texts and no adapter.
        if (profitDetail == null || moreDetails == null) {
            return;
        }
        sectionAdapter = new ProfitDetailMoreAdapter(getContext(), profitDetail.getType());
        recyclerView.setAdapter(sectionAdapter);
        hebiView.setText("+" + profitDetail.getHbNum() + "盒币");
        typeView.setText(profitDetail.getTitle());
        details = moreDetails;
        // With three or fewer entries the full list is shown and the more row's visibility is not
        // set here.
        if (details.size() <= 3) {
            sectionAdapter.replaceAll(details);
        } else {
            sectionAdapter.replaceAll(details.subList(0, 3));
            moreLayout.setVisibility(VISIBLE);
            moreText.setText("展开");
            moreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    toggleExpanded();
                }
            });
        }
    }

    private void toggleExpanded() {
        // Every check reads the old state, and the flag is flipped last. With five entries, the
        // first tap shows all five, sets the text to 收起 and marks it selected; the next tap goes
        // back to three entries and 展开.
        sectionAdapter.replaceAll(expanded ? details.subList(0, 3) : details);
        moreText.setText(expanded ? "展开" : "收起");
        moreText.setSelected(!expanded);
        expanded = !expanded;
    }
}
