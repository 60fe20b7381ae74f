/*
 * Lists the videos recommended for one video, and on a tap opens the player for the tapped video
 * and closes the current activity. The video id comes from the fragment arguments and is sent as
 * the request parameter. The provider reports back through the listener set in initData, which
 * toggles the loading view and fills the list adapter. initData must run before loadData, because
 * loadData uses the provider created there. handleRefresh reruns the same request.
 */
package com.m4399.renvania.controllers.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.ListVideoDefaultAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.play.RecommendVideoDataProvider;
import com.m4399.renvania.entity.Video;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class RecommendVideoFragment extends BaseFragment{

    private String TAG = "RecommendVideoFragment";

    private int mVideoId;
    private ListView mRecommendVideoListView;
    private ListVideoDefaultAdapter mListVideoDefaultAdapter;

    private RecommendVideoDataProvider mRecommendVideoDataProvider;

    public RecommendVideoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.m4399_fragment_recommend_video, container, false);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // A missing key reads as 0, and that value is then sent as the video id.
        mVideoId = getArguments().getInt("videoId");
    }

    @Override
    protected void initViews() {
        // The view is looked up through the activity, so the fragment layout must already be
        // attached when initViews runs.
        mRecommendVideoListView = (ListView) getActivity().findViewById(R.id.lv_recommend_video_list);
        mListVideoDefaultAdapter = new ListVideoDefaultAdapter(getActivity());
        mRecommendVideoListView.setAdapter(mListVideoDefaultAdapter);
        mRecommendVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "playvideo_recommend_videos_click");
                // The tapped position indexes the provider's list directly. This is the same list
                // handed to the adapter in fillData, so the two must stay in step.
                Video video = mRecommendVideoDataProvider.getRecommendVideos().get(position);
                PlayVideoActivity.enterActivity(getActivity(),video.getId(),video.getVideoName(),video.getVideoPath(),video.getPictureURL(),
                        video.getGameName());
                // Finishing here makes the new player replace this screen rather than stack on top
                // of it.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initData() {
        mRecommendVideoDataProvider = new RecommendVideoDataProvider();
        mRecommendVideoDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                // The rows are filled before the loading view is hidden, so the list is never
                // shown empty after a successful load.
                fillData();
                hideLoading();
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                // When the failure type reports cached data, only the loading view is hidden and
                // the list keeps what it shows. Otherwise the network error view replaces the
                // content.
                if (failureType.hasCache()) {
                    hideLoading();
                } else {
                    showNetworkAnomaly();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("videoId",mVideoId);

        // The result arrives later through the listener, not as a return value.
        mRecommendVideoDataProvider.loadData("video-detailRec.html",0,params);
    }

    private void fillData(){
        // The adapter is given the provider's current list, and notifyDataSetChanged makes the
        // ListView rebind its rows.
        mListVideoDefaultAdapter.setmVideos(mRecommendVideoDataProvider.getRecommendVideos());
        mListVideoDefaultAdapter.notifyDataSetChanged();
    }

    @Override
    public ViewGroup getContentContainer() {
        // Unlike the list in initViews, this container is found in the fragment's own view, so it
        // works only after onCreateView has returned.
        return (ViewGroup) getView().findViewById(R.id.fl_video_recommend);
    }

    @Override
    protected void handleRefresh() {
        // Skips the reload once the fragment has no activity, such as after it has been detached.
        if (getActivity() != null) {

            loadData();
        }
    }
}
