/*
 * Shows one video topic: a collapsing header with image, counts, description and title, above a
 * pull-to-refresh list of the topic's videos. Every load asks the provider for the topic's list by
 * topicId. onLastPageReached copies the provider's videos and header info into the adapter and
 * views, and applies server-given colors when they look like hex strings. Tapping a video opens
 * the player. The publish button sends logged-out users to login, and otherwise opens the local
 * video list carrying the topic's active info.
 */
package com.m4399.renvania.controllers.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.VideoTopicAdapter2;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.controllers.upload.LocalVideoListActivity;
import com.m4399.renvania.dataprovider.video.VideoSpecialProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.VideoInfoActive;
import com.m4399.renvania.entity.VideoTopic;
import com.m4399.renvania.manager.LoginManager;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;

public class VideoTopicFragment extends BasePullToRefreshRecyclerFragment {
    private VideoSpecialProvider videoSpecialProvider;
    private VideoTopicAdapter2 videoAdapter;
    private AppBarLayout appBar;
    private ImageView headImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView videoNumText;
    private TextView heatNumText;
    private TextView desText;
    private TextView nickText;
    private TextView videoText;
    private TextView heatText;
    private Button publishButton;
    private View desBackground;
    private int topicId;
    private LoginManager loginManager;


    @Override
    protected void initViews() {
        super.initViews();
        headImage = (ImageView) findViewById(R.id.iv_head);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        videoNumText = (TextView) findViewById(R.id.tv_video_num);
        heatNumText = (TextView) findViewById(R.id.tv_heat_num);
        desText = (TextView) findViewById(R.id.tv_des);
        desBackground = findViewById(R.id.iv_des_background);
        publishButton = (Button) findViewById(R.id.btn_publish);
        nickText = (TextView) findViewById(R.id.tv_nick);
        appBar = (AppBarLayout) findViewById(R.id.apl);
        videoText = (TextView) findViewById(R.id.tv_video);
        heatText = (TextView) findViewById(R.id.tv_heat);
        // One LoginManager per view set-up, used by the publish button to start login.
        loginManager = new LoginManager(getActivity());

        findViewById(R.id.btn_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View ignored) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });


        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is only sent to login. The upload list opens on a later tap
                // after login.
                if (!LoginManager.isLogin()) {
                    loginManager.login2();    //未登录走登录流程
                } else {
                    openLocalVideoList();
                }
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Within 160 px of full collapse the toolbar shows the title in white and hides
                // the stats and description. Otherwise the title is transparent and the header
                // text is fully opaque. For example, with a scroll range of 500, an offset of -350
                // is past 340 and counts as collapsed.
                if (Math.abs(verticalOffset * 1.0f) > appBarLayout.getTotalScrollRange() - 160) {
                    nickText.setTextColor(getResources().getColor(R.color.m4399youpai_white_color));
                    heatNumText.setAlpha(0f);
                    videoNumText.setAlpha(0f);

                    videoText.setAlpha(0f);
                    heatText.setAlpha(0f);
                    desText.setAlpha(0f);
                } else {
                    nickText.setTextColor(getResources().getColor(android.R.color.transparent));
                    heatNumText.setAlpha(1f);
                    videoNumText.setAlpha(1f);

                    videoText.setAlpha(1f);
                    heatText.setAlpha(1f);
                    desText.setAlpha(1f);
                }
            }
        });

    }


    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("special_id", topicId);
        videoSpecialProvider.request("video-specialList.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        videoSpecialProvider = new VideoSpecialProvider();
        return videoSpecialProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Returns without touching views once the host activity is gone.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }


        // A refresh replaces the list, while a load-more appends to what is shown.
        if (!isLoadingMore()) {
            videoAdapter.clear();
        }
        videoAdapter.addAll(videoSpecialProvider.getTopics());
        ImageUtil.load(getContext(), videoSpecialProvider.getBaseInfo().getImage(), headImage);

        videoNumText.setText(videoSpecialProvider.getBaseInfo().getVideoNum());
        heatNumText.setText(videoSpecialProvider.getBaseInfo().getHeatNum());
        desText.setText(videoSpecialProvider.getBaseInfo().getDes());
        nickText.setText(videoSpecialProvider.getBaseInfo().getTitle());
        nickText.setSelected(true);
        // Colors are parsed only when the string starts with "#", so other values leave the
        // layout's default colors.
        if (videoSpecialProvider.getBaseInfo().getBgColor().startsWith("#")) {
            recyclerView.setBackgroundColor(Color.parseColor(videoSpecialProvider.getBaseInfo().getBgColor()));
            desBackground.setBackgroundColor(Color.parseColor(videoSpecialProvider.getBaseInfo().getBgColor()));
            collapsingToolbar.setContentScrimColor(Color.parseColor(videoSpecialProvider.getBaseInfo().getBgColor()));
            headImage.setBackgroundColor(Color.parseColor(videoSpecialProvider.getBaseInfo().getBgColor()));
        }
        if (videoSpecialProvider.getBaseInfo().getColor().startsWith("#")) {
            desText.setTextColor(Color.parseColor(videoSpecialProvider.getBaseInfo().getColor()));
            videoText.setTextColor(Color.parseColor(videoSpecialProvider.getBaseInfo().getColor()));
            heatText.setTextColor(Color.parseColor(videoSpecialProvider.getBaseInfo().getColor()));
        }

    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        videoAdapter = new VideoTopicAdapter2();
        videoAdapter.setColor(Color.parseColor("#7dffffff"));

        return videoAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();

    }

    @Override
    protected void addRequestParams(RequestParams p) {
        p.put("special_id", topicId);
        videoSpecialProvider.request("video-specialList.html", 0, p);
    }



    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(0, 12, false, false, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        VideoTopic item = videoAdapter.getItem(position);
        // When the cover image is null or empty, the default image is used as the cover.
        String coverImage = TextUtils.isEmpty(item.getCoverImage())? item.getDefaultImage() : item.getCoverImage();
        PlayVideoActivity.enterActivity(getActivity(), item.getVideoId(), item.getTitle(), item.getVideoPath(), coverImage, item.getGameName());
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "暂无视频");
    }


    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.toolbar);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // If the intent has no topic id extra, topicId becomes 1.
        topicId = intent.getIntExtra("videoTopicId", 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video_topic;
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }


    /**
     * Copies the topic's active info into the bundle keys read by the local video list screen.
     */
    private void openLocalVideoList() {
        Bundle bundle = new Bundle();
        VideoInfoActive videoInfoActive = videoSpecialProvider.getActive();
        bundle.putString("activeId", videoInfoActive.getActiveId());
        bundle.putString("activeTitle", videoInfoActive.getTitle());
        bundle.putInt("activeTabId", videoInfoActive.getTabId());
        bundle.putInt("activeOrigin", videoInfoActive.getOrigin());
        bundle.putParcelableArrayList("ActiveGames", videoInfoActive.getActiveSelectGame());

        LocalVideoListActivity.enterActivityWithBundle(getActivity(), bundle);
    }

}
