/*
 * Shows the videos a user has uploaded in a pull-to-refresh list and opens the player when a
 * playable row is tapped. The base class gets the provider and adapter from createDataProvider and
 * getAdapter. loadData and addRequestParams request the user's videos with category 0, and
 * onLastPageReached copies the provider's list into the adapter. uid and isSelf come from the
 * launching intent; isSelf only picks analytics labels.
 */
package com.m4399.renvania.controllers.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.PersonalVideoAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.bank.PersonalPageDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.UserUtil;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class PersonalVideoListFragment extends BasePullToRefreshRecyclerFragment
        implements NetworkStateListener {

    private String uid;
    private boolean isSelf;
    private PersonalPageDataProvider videoProvider;
    private PersonalVideoAdapter videoAdapter;

    @Override
    protected void loadData() {
        // Nothing is sent until createDataProvider has set the provider.
        if (videoProvider != null) {
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("type", 1);
            // Category 0 selects this list's entries; the forwarded list sends 1 together with
            // self_show.
            params.put("category", 0);
            videoProvider.request("user-video.html", 0, params);
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        uid = intent.getStringExtra("uid");
        isSelf = UserUtil.getCurrentUid().equals(uid);
        setPageTitle("视频列表");
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Retries once the network comes back if hasLoadedData reports nothing has loaded yet.
        if (state != NetworkState.NONE && !hasLoadedData()) {
            handleRefresh();
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        videoProvider = new PersonalPageDataProvider();
        return videoProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Replaces the adapter's items with the provider's current list rather than appending.
        videoAdapter.replaceAll(videoProvider.getVideos());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        videoAdapter = new PersonalVideoAdapter(getActivity());
        return videoAdapter;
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
    public void onItemClick(View view, int position) {
        HashMap<String, String> event = new HashMap<>();
        event.put("页面", isSelf ? "我的主页" : "他人主页");
        AnalyticsUtil.trackEventWithParams("user_video_videos_click", event);
        // Rows are looked up in the provider's list; with 5 videos, position 5 fails the check and
        // nothing opens, although the click is still tracked above.
        if (position < videoProvider.getVideos().size()) {
            Video video = videoProvider.getVideos().get(position);
            // Only a video whose error message is "0" opens the player; any other value leaves the
            // tap without effect.
            if (video.getErrorMessage().equals("0")) {
                PlayVideoActivity.enterActivity(getActivity(), video.getId(), video.getVideoName(),
                        video.getVideoPath(),
                        video.getPictureURL(), video.getGame().getGameName());
            }
        }
    }

    @Override
    protected View getEmptyView() {
        tipsView.setPadding(0, 0, 0, DensityUtil.dpToPx(getActivity(), 256));
        return new EmptyView(getActivity(), R.drawable.m4399_png_empty_2,
                "还没上传的视频");
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        HashMap<String, String> event = new HashMap<>();
        event.put("页面", isSelf ? "我的主页" : "他人主页");
        event.put("模块", "视频");
        AnalyticsUtil.trackEventWithParams("user_list_load", event);
        params.put("uid", uid);
        params.put("type", 1);
        params.put("category", 0);
        videoProvider.request("user-video.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }
}
