/*
 * Shows the end-of-live screen: a cover image plus a horizontally paged list of recommended live
 * rooms fetched for roomId and pushId. Whichever item snaps fully into view plays its stream
 * through one shared LivePlayerView. Scroll-idle events and the first layout after data arrives
 * both go through onPageChanged, which releases the previous holder before playing the new one and
 * records currentPosition and currentHolder. onPause, onResume and a connectivity receiver reuse
 * that state to stop or restart the same item. Playback starts only on Wi-Fi or when mobile
 * playback is allowed.
 */
package com.renvania.media.live.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.RecommendLiveObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.lib.R;
import com.renvania.media.live.adapter2.LiveEndRecAdapter;
import com.renvania.media.live.adapter.holder2.LiveRecommendHolder;
import com.renvania.media.live.effect.LivePlayerView;
import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

public class LiveEndFragment extends BaseFragment implements LivePlayerView.LoadingHiddenListener {

    /**
     * Attached to at most one holder's player container at a time; releasePlayer detaches it and
     * playItem attaches it to another holder.
     */
    private LivePlayerView presenter;
    private String roomId;
    private String liveLogo;
    private int pushId;
    private ImageView coverImage;
    private TextView recTitleView;
    private RecyclerView recyclerView;
    private LiveEndRecAdapter recAdapter;

    private NetworkChangeReceiver networkReceiver;
    /**
     * -1 means no page has been selected yet; onPageChanged skips the slide event for the first
     * selection, and playItem(-1) finds no holder, so nothing plays.
     */
    private int currentPosition = -1;
    /**
     * Holder last looked up by playItem; releasePlayer acts on it and does nothing while it is
     * null.
     */
    private RecyclerView.ViewHolder currentHolder;
    private View leaveButton;
    private Animation titleAnim;

    // 滑动监听
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // State 0 is the idle state, reached after the snap settles;
        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, so that
        // case is skipped.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //滚动停止
            if (newState == 0) {
                int pos = getFirstVisiblePosition();
                if (pos >= 0) {
                    onPageChanged(pos);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_live_end;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers networkReceiver, so it relies on initView having created the receiver before
        // this point; otherwise a null receiver would be registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onActivityCreated is released whenever the fragment is still
        // attached, even if the activity is finishing.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and replaying currentPosition in onResume keeps the stream from running
        // while the fragment is not in front.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        playItem(currentPosition);
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        coverImage = (ImageView) findViewById(R.id.iv_live_end_img);
        recTitleView = (TextView) findViewById(R.id.tv_rec_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_rec);
        leaveButton = findViewById(R.id.iv_leave_end_icon);
        // Sends the back-click event tagged with the portrait type before handing off to the
        // activity's back handling; a destroyed activity gets neither.
        leaveButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("类型", "竖屏");
                    ListenerUtil.onReceive("livepage_button_back_click", hashMap);
                    getActivity().onBackPressed();
                }
            }
        });

        networkReceiver = new NetworkChangeReceiver();
        presenter = new LivePlayerView(getActivity());
        // Must run after recyclerView is found above, since it sets that view's padding.
        tryLazyLoad();
        // The snap helper settles every fling on a single item, which lets the idle callback treat
        // the fully visible item as the current page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recAdapter = new LiveEndRecAdapter(getActivity());
        recyclerView.setAdapter(recAdapter);
        // Loaded once and reused each time updateTitleVisibility reveals the title.
        titleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.m4399_ypsdk_xml_anim_live_end_rec_title_in);
        if (!TextUtils.isEmpty(liveLogo)) {
            ImageUtil.loadWithPlaceholder(getActivity(), liveLogo, coverImage, 10);
        }
    }

    @Override
    protected void handleArguments(Bundle savedInstanceState) {
        super.handleArguments(savedInstanceState);
        // Missing keys fall back to room "0" and push 0; liveLogo has no default, and a null or
        // empty value leaves the cover image unloaded.
        roomId = savedInstanceState.getString("roomId", "0");
        pushId = savedInstanceState.getInt("pushId", 0);
        liveLogo = savedInstanceState.getString("liveLogo");
    }

    @Override
    protected void initData(@Nullable Bundle arguments) {
        super.initData(arguments);
        loadRecommend();
    }

    // State callback
    @Override
    public void onLoadingHidden() {
        // Called back by the presenter, which receives this fragment as its listener in playItem;
        // hiding the holder's picture uncovers the playing video. The instanceof test already
        // rejects null.
        if (currentHolder != null && currentHolder instanceof LiveRecommendHolder) {
            ((LiveRecommendHolder) currentHolder).hidePicture();
        }
    }

    /**
     * currentHolder is left set here, so a later call detaches again and re-shows the same
     * holder's picture.
     */
    private void releasePlayer() {
        if (currentHolder == null) {
            return;
        }

        presenter.detach();
        if (currentHolder instanceof LiveRecommendHolder) {
            ((LiveRecommendHolder) currentHolder).showPicture();
        }
    }

    private void tryLazyLoad() {
        // Uses the screen height in landscape and the width otherwise, then pads both sides by
        // 15%; for 1080 px that is (int) 162.0 = 162 px on each side.
        double screenWidth;
        if (ScreenUtil.isLandscape(getActivity())) {
            screenWidth = DensityUtil.getScreenHeight(getActivity());
        } else {
            screenWidth = DensityUtil.getScreenWidth(getActivity());
        }
        int paddingWidth = (int) (screenWidth * 0.15);
        recyclerView.setPadding(paddingWidth, 0, paddingWidth, 0);
    }

    // Helper
    private boolean isParentVisibleToUser() {
        // Despite the name, this decides whether playback may start: false once the activity is
        // destroyed, true on Wi-Fi, otherwise whatever LiveManager allows for mobile data.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return false;
        }

        if (NetworkUtils.getNetworkState(getActivity()) == NetworkState.NETWORK_WIFI) {
            return true;
        }
        return LiveManager.getInstance().isAllowMobileNetworkPlay(getActivity());
    }

    private int getFirstVisiblePosition() {
        // The cast holds because initView installs a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    //Load data
    private void loadRecommend() {
        // On success with data, a one-shot layout listener is added before replaceAll, so the
        // layout pass that follows the new items runs onPageChanged(0) once holders exist. The
        // listener removes itself so later layouts do not reset the page. With no data, or on
        // failure, only the fallback background is shown; the success path catches
        // OutOfMemoryError from decoding that drawable.
        loadData(LiveManager.getInstance().getApiService().getLiveEndRecommend(roomId, pushId), new RecommendLiveObserver() {
            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                if (hasData()) {
                    recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            recyclerView.removeOnLayoutChangeListener(this);
                            onPageChanged(0);
                        }
                    });

                    recAdapter.replaceAll(getLiveEndRecItemList());
                } else {
                    try {
                        coverImage.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_end_bg);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                coverImage.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_end_bg);
            }
        });
    }

    private void updateTitleVisibility(int position) {
        // The title shows only while the current page is a LiveRecommendHolder; the animation
        // plays on the switch from GONE to VISIBLE, not on every page change.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof LiveRecommendHolder) {
            if (recTitleView.getVisibility() == View.GONE) {
                recTitleView.setVisibility(View.VISIBLE);
                recTitleView.setAnimation(titleAnim);
                titleAnim.start();
            }
        } else {
            titleAnim.cancel();
            recTitleView.setVisibility(View.GONE);
        }
    }

    private void onPageChanged(int position) {
        // An unchanged position returns early, so repeated idle callbacks on one page neither
        // restart playback nor log again.
        if (currentPosition == position) {
            return;
        }
        if (currentPosition != -1) {
            Map<String, String> hashMap = new HashMap<>();
            // The direction comes from index order: moving from 2 to 3 logs slide_left, and from 3
            // to 2 logs slide_right.
            hashMap.put("action", position > currentPosition ? "slide_left" : "slide_right");
            ListenerUtil.onReceive("livepage_rec_slide", hashMap);
        }
        // Release must come before playItem, which overwrites currentHolder; the other order would
        // lose the old holder and leave its picture hidden.
        releasePlayer();
        playItem(position);
        currentPosition = position;
        updateTitleVisibility(position);
    }

    private void playItem(int position) {
        // When playback is not allowed, currentHolder keeps its old value, so a later
        // releasePlayer still targets the last attached holder.
        if (!isParentVisibleToUser()) {
            return;
        }
        // Null when the position is -1 or its view is not laid out yet; in that case nothing is
        // attached.
        currentHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (currentHolder != null && currentHolder instanceof LiveRecommendHolder) {
            LiveRecommendHolder holder = (LiveRecommendHolder) currentHolder;
            presenter.attach(holder.getPlayerContainer(), recAdapter.getItem(position).getLive().getLiveUrl(), this);
        }
    }

    // Network receiver
    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Fires on connectivity changes registered in onActivityCreated. No network releases the
         * player and Wi-Fi replays currentPosition. Any other connection plays only if mobile
         * playback is allowed, and otherwise releases.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                return;
            }
            if (NetworkUtils.getNetworkState(context) == NetworkState.NETWORK_NONE) {
                releasePlayer();
            } else if (NetworkUtils.getNetworkState(getActivity()) == NetworkState.NETWORK_WIFI) {
                playItem(currentPosition);
            } else if (isParentVisibleToUser()) {
                playItem(currentPosition);
            } else {
                releasePlayer();
            }
        }
    }

}
