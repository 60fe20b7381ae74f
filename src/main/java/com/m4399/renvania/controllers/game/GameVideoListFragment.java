/*
 * Lists a game's videos. newInstance stores the game id in the arguments, and getRequestUrl names
 * "game-tabVideo.html" as the endpoint. onLastPageReached appends a further page or replaces the
 * list on a first page, and shows the empty view when that first page has no videos. Tapping a row
 * opens the player with that video's details and logs the row's position.
 */
package com.m4399.renvania.controllers.game;

import android.os.Bundle;
import android.view.View;

import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.HomeVideoLabelAdapter;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.home.VideoListProvider2;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

public class GameVideoListFragment extends BaseGameMediaListFragment {

    private VideoListProvider2 videoProvider;
    private HomeVideoLabelAdapter videoAdapter;

    public static GameVideoListFragment newInstance(int gameId) {
        GameVideoListFragment videoListFragment = new GameVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", gameId);
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        videoProvider = new VideoListProvider2();
        return videoProvider;
    }

    @Override
    protected void onLastPageReached() {
        // A further page adds to the rows already shown, while a first page replaces them all.
        if (isLoadingMore()) {
            videoAdapter.addAll(videoProvider.getVideos());
        } else {
            videoAdapter.replaceAll(videoProvider.getVideos());
        }
        // This runs after the adapter update, and treats a null first page the same as an empty
        // one; an empty next page leaves the rows already shown.
        if (!isLoadingMore() && (videoProvider.getVideos() == null || videoProvider.getVideos().isEmpty())) {
            showEmpty();
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        videoAdapter = new HomeVideoLabelAdapter();
        return videoAdapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        Video video = videoAdapter.getItem(position);
        // Passes the video's game name, so every video must carry its game.
        PlayVideoActivity.enterActivity(getActivity(), video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName());
        Map dataMap = new HashMap();
        // The zero-based position is logged as a string, for example "0" for the first row.
        dataMap.put("位置", position + "");
        AnalyticsUtil.trackEventWithParams("gamedetail_videolist_click", dataMap);
    }

    @Override
    protected String getRequestUrl() {
        return "game-tabVideo.html";
    }
}
