/*
 * Shows a two-column grid of a game's live or video items, filtered by a label type picked in a
 * GameLabelTabLayout. Labels are stored through setLabels or updateLabels and pushed into the tab
 * layout in initViews. The current labelType and the gameId from the arguments become the request
 * parameters sent to the URL each subclass supplies. Checking a tab replaces labelType and
 * labelName, reloads, and reports the page name and a click event, while load events are reported
 * from addRequestParams. The "直播" or "视频" prefix depends only on whether the instance is a
 * GameLiveListFragment.
 */
package com.m4399.renvania.controllers.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.CornerRadiusAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.GameLabelTabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGameMediaListFragment extends BasePullToRefreshRecyclerFragment implements GameLabelTabLayout.OnTabCheckedListener {
    protected List<Label> labels;
    protected List<Label> secondaryLabels;
    private GameLabelTabLayout labelTabLayout;
    private int gameId;
    private String labelType;
    private String labelName;

    /**
     * Linear scan for a label whose type equals the given one; a null label list counts as no
     * match.
     */
    private boolean hasLabelType(String type) {
        if (labels == null) {
            return false;
        }
        for (int i = 0; i < labels.size(); i++) {
            Label item = labels.get(i);
            if (item.getLabelType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((CornerRadiusAdapter) adapter).setCornerRadius(labels == null || labels.size() == 1 ? 15 : 0);
        labelTabLayout = (GameLabelTabLayout) findViewById(R.id.game_label_layout);
        labelTabLayout.setOnTabCheckedListener(this);
        labelTabLayout.setLabels(labels, secondaryLabels, labelType == null ? "" : labelType);
        getPageTracer().setPageName((this instanceof GameLiveListFragment ? "直播" : "视频") + "-推荐");
    }

    @Override
    protected void lazyLoad() {
        RequestParams params = new RequestParams();
        // The type parameter is sent only for a non-empty labelType, so an empty type requests all
        // labels, while gameId is always sent.
        if (!TextUtils.isEmpty(labelType)) {
            params.put("type", labelType);
        }
        params.put("gameId", gameId);
        dataProvider.request(getRequestUrl(), 0, params);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent paramsIntent) {
        gameId = getArguments().getInt("game_id", 0);
    }

    public void updateLabels(List<Label> labels, List<Label> secondaryLabels) {
        setLabels(labels, secondaryLabels);
        if (adapter != null) {
            ((CornerRadiusAdapter) adapter).setCornerRadius(this.labels == null || this.labels.size() == 1 ? 15 : 0);
        }
        if (labelTabLayout != null) {
            // A selected type that no longer appears in the new label list is reset to empty, so
            // the tab layout is never handed a type it has no tab for.
            if (labelType == null || !hasLabelType(labelType)) {
                labelType = "";
            }
            labelTabLayout.setLabels(this.labels, this.secondaryLabels, labelType);
        }
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    @Override
    protected void handleRefresh() {
        if (getActivity() != null) {
            lazyLoad();
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(8.0f, 18.0f, false);
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    public String getLabelType() {
        return labelType;
    }

    @Override
    protected View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_game_live_video_empty, null);
    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        // With an empty type the load event reports labelName as "全部"; a non-empty type keeps the
        // name set by the last checked tab.
        if (!TextUtils.isEmpty(labelType)) {
            requestParams.put("type", labelType);
        } else {
            labelName = "全部";
        }
        requestParams.put("gameId", gameId);
        dataProvider.request(getRequestUrl(), 0, requestParams);
        Map<String, String> map = new HashMap<>();
        map.put("位置/名称", (this instanceof GameLiveListFragment ? "直播" : "视频") + "-" + labelName);
        AnalyticsUtil.trackEventWithParams("gamedetail_label_load", map);
    }

    protected abstract String getRequestUrl();

    @Override
    public void onTabChecked(Label checkedLabel, int labelPosition) {
        labelType = checkedLabel.getLabelType();
        labelName = checkedLabel.getName();
        // The pending request is cancelled and the provider reset before lazyLoad, so loading for
        // the newly checked type starts over.
        dataProvider.cancel();
        dataProvider.reset();
        lazyLoad();
        getPageTracer().setPageName((this instanceof GameLiveListFragment ? "直播" : "视频") + "-" + checkedLabel.getName());

        Map<String, String> map = new HashMap<>();
        map.put("位置/名称", (!(this instanceof GameLiveListFragment) ? "视频" : "直播") + "-" + checkedLabel.getName());
        AnalyticsUtil.trackEventWithParams("gamedetail_label_click", map);
    }

    public void setLabels(List<Label> labels, List<Label> secondaryLabels) {
        this.labels = labels;
        this.secondaryLabels = secondaryLabels;
    }

    @Override
    protected int getRefreshMode() {
        return 1;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_live_list;
    }
}
