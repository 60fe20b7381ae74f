/*
 * Lists the live playbacks of the user given by the intent's "uid" extra as a pull-to-refresh list
 * with dividers. loadData and addRequestParams send that uid to "user-playback.html" through the
 * PersonalPushDataProvider, and onLastPageReached copies the provider's videos into the adapter. A
 * click opens the playback player for that video, and a regained connection reloads the list if
 * nothing has loaded yet.
 */
package com.m4399.renvania.controllers.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.LivePlaybackAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.player.LivePlaybackActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.bank.PersonalPushDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;

/**
 * 个人直播回放列表
 */
@SuppressLint("ValidFragment")
public class PersonalPlaybackListFragment extends BasePullToRefreshRecyclerFragment implements
        NetworkStateListener {
    private PersonalPushDataProvider playbackProvider;
    private LivePlaybackAdapter livePlaybackAdapter;

    private String targetUid;

    @Override
    protected void loadData() {
        // Nothing is sent until createDataProvider has made the provider; handleRefresh simply
        // repeats this request.
        if (playbackProvider != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("uid", targetUid);
            playbackProvider.request("user-playback.html", 0, requestParams);
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        targetUid = intent.getStringExtra("uid");
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        if (state != NetworkState.NONE && !hasLoadedData()) {
            handleRefresh();
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        playbackProvider = new PersonalPushDataProvider();
        return playbackProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Replaces the adapter's rows with the provider's video list, which onItemClick also
        // indexes, so positions stay aligned.
        livePlaybackAdapter.replaceAll(playbackProvider.getVideos());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        livePlaybackAdapter = new LivePlaybackAdapter(getActivity());
        return livePlaybackAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    public void onItemClick(View view, int position) {
        AnalyticsUtil.trackEvent("user_playback_item_click");
        // Positions beyond the provider's list are ignored, though the click has already been
        // tracked.
        if (position < playbackProvider.getVideos().size()) {
            Video video = playbackProvider.getVideos().get(position);
            // Passes the id, name, path, cover picture and game name; getGame() is dereferenced
            // directly, so each listed video needs a game.
            LivePlaybackActivity.enterActivity(getActivity(), video.getId(), video.getVideoName(),
                    video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName());
        }
    }

    @Override
    protected View getEmptyView() {
        // Adds 256dp of bottom padding to tipsView, converted to device pixels, before returning
        // the empty view whose text says only playbacks from the last 30 days are shown.
        tipsView.setPadding(0, 0, 0, DensityUtil.dpToPx(getActivity(), 256.0F));
        return new EmptyView(getActivity(), R.drawable.m4399_png_palyback_no_data,
                "只显示最近30天内直播回放");
    }

    @Override
    protected void addRequestParams(RequestParams params) {

        // Issues the same uid-only request as loadData, using the given params.
        params.put("uid", targetUid);
        playbackProvider.request("user-playback.html", 0, params);
    }
}
