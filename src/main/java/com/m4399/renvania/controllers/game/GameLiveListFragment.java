/*
 * Lists a game's live streams as the live page of the game detail pager. The base class drives
 * loading; createDataProvider supplies a LiveListProvider for the game-tabTvList.html request, and
 * each finished page is appended when loading more or replaces the list otherwise, with the empty
 * view shown only when a fresh load returns nothing. A tap opens playback for label type -1 and
 * the live player for any other label.
 */
package com.m4399.renvania.controllers.game;

import android.os.Bundle;
import android.view.View;

import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.LiveListAdapter;
import com.m4399.renvania.controllers.player.LivePlaybackActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.home.LiveListProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播tab
 *
 */
public class GameLiveListFragment extends BaseGameMediaListFragment {
    private LiveListProvider liveProvider;
    private LiveListAdapter liveAdapter;

    /**
     * The id is stored under game_id, not the gameId key the detail fragment uses.
     */
    public static GameLiveListFragment newInstance(int gameId) {
        GameLiveListFragment fragment = new GameLiveListFragment();
        Bundle arg = new Bundle();
        arg.putInt("game_id", gameId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        liveProvider = new LiveListProvider(this);
        return liveProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Load-more appends; any other load replaces the list.
        if (isLoadingMore()) {
            liveAdapter.addAll(liveProvider.getLiveInfos());
        } else {
            liveAdapter.replaceAll(liveProvider.getLiveInfos());
        }
        if (!isLoadingMore() && (liveProvider.getLiveInfos() == null || liveProvider.getLiveInfos().isEmpty())) {
            showEmpty();
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // A fresh adapter on each call; onLastPageReached and onItemClick use the one kept here.
        liveAdapter = new LiveListAdapter(this);
        return liveAdapter;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        LiveInfo liveInfo = liveAdapter.getItem(position);

        if ("-1".equals(getLabelType())) {
            LivePlaybackActivity.enterActivity(getActivity(), liveInfo.getPushId(), liveInfo.getLiveTitle(), liveInfo.getLiveUrl(), liveInfo.getLogo(), liveInfo.getGameName());
        } else {
            LivePlayerUtil.enterLivePlayerWithInfo(getActivity(), liveInfo.getRoomId(), liveInfo.getLiveUrl(), liveInfo.getLogo());
        }

        Map<String, String> index = new HashMap<String, String>();
        index.put("位置", position + "");
        AnalyticsUtil.trackEventWithParams("gamedetail_livelist_click", index);
    }

    @Override
    protected String getRequestUrl() {
        return "game-tabTvList.html";
    }
}
