/*
 * Shows one feed post with its video, comment count, follow button and a comment list, and drives
 * the shared DynamicPlayer as the page moves through its lifecycle. Loading starts in loadData,
 * which asks detailProvider for the post; onLastPageReached then stores the result in the video
 * field, which most other methods read. Player state is kept in flags that onPause, onResume,
 * handleRefresh and the EventBus handlers set and read, so whether the video is stopped, paused or
 * kept running depends on how the page was left. Follow, unfollow, delete and report go through
 * FollowManager, GenericDataProvider requests and EventBus messages, and some of these messages
 * come back to this same fragment.
 */
package com.m4399.renvania.controllers.mycircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.comment.VideoDetailProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.IntHolder;
import com.m4399.renvania.event.PlaylistVideo;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.player.base.BasePlayer;
import com.m4399.renvania.player.dynamic.DynamicPlayer;
import com.m4399.renvania.player.shared.SharedPaidouView;
import com.m4399.renvania.receiver.EventReceiver;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.widget.DynamicItemView;
import com.m4399.renvania.widget.OperateCenterDialog;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.live.player.event.FollowEvent;
import com.renvania.media.live.player.window.LiveWindowManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 动态详情页片段
 */

public class DynamicDetailFragment extends BasePageDataFragment implements
        AppBarLayout.OnOffsetChangedListener, NetworkStateListener {
    /**
     * Menu labels are also the switch keys in showMoreMenu, so changing a string here changes
     * which branch a tap takes.
     */
    private static final String MENU_DELETE = "删除动态";
    private static final String MENU_UNFOLLOW = "取消关注";
    private static final String MENU_REPORT = "举报";
    /**
     * detailView, the follow views and the count view are looked up in initViews and assumed
     * non-null by every later method that touches them.
     */
    private DynamicItemView detailView;
    private TextView commentCountView;
    private TextView commentInputView;
    private ImageView shareButton;
    private ImageView followButton;
    private LinearLayout progressView;
    private VideoDetailProvider detailProvider;

    // 右下角打赏view
    private SharedPaidouView paidouView;
    // 是否正在点击分享
    private boolean isSharing;

    private FollowManager followManager;
    private GenericDataProvider videoIncreaseProvider;
    private GenericDataProvider dynamicProvider;
    // 网络状态变化
    private boolean networkChanged;

    private DynamicCommentFragment commentFragment;
    private EventReceiver eventReceiver;
    private LoginManager loginManager;
    /**
     * Both ids default to -1 when the intent has no extra, and dynamicId is the key used to match
     * "dynamicDelete" messages.
     */
    private int dynamicId;
    private int videoId;
    private Video video;
    /**
     * Set by "toDetailPage" and by active PlaylistVideo events, and cleared in onResume; while
     * true, pause, refresh, sharing and network changes leave playback alone.
     */
    private boolean returnedFromDetail;
    /**
     * Records a follow tap made while logged out, so the "loginSuccess" handler can replay the
     * follow once.
     */
    private boolean pendingFollow;
    /**
     * One-shot flag from the intent: the first autoPlayVideo reattaches the running player instead
     * of starting the video again.
     */
    private boolean wasPlayingVideo;
    /**
     * Guards onResume from starting playback twice; cleared whenever the player is stopped or
     * reset.
     */
    private boolean isVideoAutoPlayed;
    private String authorId;
    /**
     * Stays null until a post loads, because only updateMenuItems fills it.
     */
    private String[] menuItems;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_dynamic_detail;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // With no extras both ids stay -1, and addCommentFragment then passes the string "-1" to
        // the comment list.
        dynamicId = intent.getIntExtra("dynamicId", -1);
        videoId = intent.getIntExtra("videoId", -1);
        wasPlayingVideo = intent.getBooleanExtra("isPlayingVideo", false);
    }

    @Override
    protected void initViews() {
        detailView = (DynamicItemView) getView().findViewById(R.id.div_detail);
        commentCountView = (TextView) getView().findViewById(R.id.tv_comment);
        commentInputView = (TextView) getView().findViewById(R.id.tv_detail_input);
        shareButton = (ImageView) getView().findViewById(R.id.iv_detail_share);
        progressView = (LinearLayout) getView().findViewById(R.id.view_progress);
        followButton = (ImageView) getView().findViewById(R.id.iv_follow);
        followButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("location", "dynamic_detail");
                AnalyticsUtil.trackEventWithParams("dynamic_button_follow_click", map);
                followAuthor();
            }
        });
        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "dynamic_detail");
                AnalyticsUtil.trackEventWithParams("dynamic_share_area_click", map);
                shareVideo();
            }
        });
        commentInputView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "dynamic_detail");
                AnalyticsUtil.trackEventWithParams("dynamic_comment_area_click", map);
                if (null != commentFragment) {
                    commentFragment.onCommentButtonClick();
                }
            }
        });
        // These run after all findViewById calls because the follow manager callbacks and the app
        // bar listener use the views looked up above.
        initFollowManager();
        addCommentFragment();
        bindAppBarListener();
    }

    /**
     * When already logged in and already following, nothing happens here; unfollowing is only
     * offered from the more menu.
     */
    private void followAuthor() {
        if (LoginManager.isLoggedIn()) {
            if (!video.getUserShare().isFollowed()) {
                // The button is swapped for a spinner until onFollowResult calls
                // updateFollowButton, which hides the spinner again.
                progressView.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                followManager.follow(video.getUserShare().getId());
            }
        } else {
            // Logged out: the follow is remembered and replayed after the "loginSuccess" event.
            pendingFollow = true;
            loginManager.toLogin();
        }
    }

    private void showDeleteConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "确定删除动态吗");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RequestParams params = new RequestParams();
                // Uses the post id of the loaded video; the reply is handled by the callback set
                // on dynamicProvider in initData.
                params.put("fid", video.getDynimicId());
                dynamicProvider.request("feed-del.html", 0, params);
            }
        });
        dialog.show();
    }

    private void bindAppBarListener() {
        ((AppBarLayout) findViewById(R.id.apl)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Pull-to-refresh is only allowed when the app bar is fully expanded (offset 0),
                // so a scroll inside the collapsed list does not trigger a refresh.
                refreshLayout.setEnabled(i == 0);
            }
        });
    }

    private void addCommentFragment() {
        // Ids go in as strings built by concatenation, so an id of 42 becomes "42".
        commentFragment = DynamicCommentFragment.newInstance("" + dynamicId, "" + videoId);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_comment_container, commentFragment)
                .commit();
    }

    private void initFollowManager() {
        // Needs getActivity, so this must run after the fragment is attached, which initViews
        // guarantees.
        loginManager = new LoginManager(getActivity());
        followManager = new FollowManager(activity);
        followManager.setRelationListener(new FollowManager.RelationCallback() {

            @Override
            public void onRelationLoaded(HashMap<String, String> map) {
                // The relation map is keyed by user id; only the entry for the post's sharer is
                // used, and a missing entry yields null, which onFollowResult ignores.
                String relation = map.get(video.getUserShare().getId());
                onFollowResult(relation);
            }
        });
    }

    /**
     * Own post gives [delete]; someone else's followed post gives [unfollow, report]; otherwise
     * [report]. It runs again after each relation result, so the menu follows the button state.
     */
    private void updateMenuItems() {
        if (video.getUserShare().getId().equals(UserUtil.getUserId())) {
            menuItems = new String[]{MENU_DELETE};
        } else if (video.getUserShare().isFollowed()) {
            menuItems = new String[]{MENU_UNFOLLOW, MENU_REPORT};
        } else {
            menuItems = new String[]{MENU_REPORT};
        }
    }

    private void bindVideoInfo() {
        detailView.setVideo(video);
        // Zero or a negative count shows the bare label; a positive count is appended after a
        // space in the formatted form.
        commentCountView.setText("评论" + (video.getCommentCount() <= 0 ? "" : " " + CountFormatUtil.format(video.getCommentCount())));

        // 右下角打赏view
        if (paidouView != null) {
            paidouView.setVisibility(View.GONE);
        }
    }

    private void autoPlayVideo() {
        // Plays only when the video status is 0, which this class elsewhere treats as not deleted,
        // and only when the user setting allows auto play.
        if (null != video && video.getVideoStatus() == 0 && SharedPreferencesUtil.allowAutoPlayVideo()) {
            ((BasePlayer) DynamicPlayer.getInstance().getPlayer()).setStopEnabled(false);
            // Reattach path: the player already holds this video, so it is moved into this page's
            // container and resumed only if prepared; otherwise showVideo starts it fresh.
            if (wasPlayingVideo) {
                wasPlayingVideo = false;
                DynamicPlayer.getInstance().attachToContainer(detailView.getPlayerContainer());
                if (DynamicPlayer.getInstance().isPrepared()) {
                    DynamicPlayer.getInstance().resume();
                }
            } else {
                DynamicPlayer.getInstance()
                        .showVideo(getActivity(), video, detailView.getPlayerContainer());
            }
            DynamicPlayer.getInstance().setListMode(false);
            isVideoAutoPlayed = true;
            // The play counter is bumped on each auto play, including replays after a stop and a
            // later resume.
            increaseVideoPlayNum(video.getPlayNumKey());
            detailView.setAlbumLayoutVisible(false);
        }
    }

    private void stopVideoPlayback() {
        ((BasePlayer) DynamicPlayer.getInstance().getPlayer()).setStopEnabled(true);
        DynamicPlayer.getInstance().stop();
        detailView.resetPlayer();
        wasPlayingVideo = false;
        isVideoAutoPlayed = false;
    }

    private void shareVideo() {
        if (null == this.video) {
            return;
        }
        // A non-zero status blocks sharing with a toast, the same rule autoPlayVideo uses to skip
        // playback.
        if (video.getVideoStatus() != 0) {
            ToastUtil.showToast(getContext(), "视频已删除，不可操作哦~");
            return;
        }
        // 分享
        isSharing = true;
        ShareEntity shareEntity = ShareUtil.videoToShareEntity(video);
        shareEntity.setShareVideo(video);
        shareEntity.setShareType(2);
        ShareUtil.enterActivity(getContext(), shareEntity);
    }

    private void resolveAuthorId() {
        // Type 1 takes the original author's id; every other type takes the sharer's id.
        if (video.getType() == 1) {
            authorId = video.getUserAuthor().getId();
        } else {
            authorId = video.getUserShare().getId();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        dynamicProvider = new GenericDataProvider(ApiType.Dynamic);
        dynamicProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String strResult, ResponseStatus rs, JSONObject ext) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as a deleted post. Success posts "dynamicDelete" with this
                // page's id, which this fragment's own handler receives and then closes the
                // activity.
                if (dynamicProvider.getCode() == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "删除成功");
                    EventBus.getDefault().post(new EventMessage("dynamicDelete", dynamicId));
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "删除失败");
                }
                hideProgressDialog();
            }
        });
        // No callback is set on this provider, so play-count replies are not read.
        videoIncreaseProvider = new GenericDataProvider(ApiType.Dynamic);
    }

    @Override
    protected void loadData() {
        super.loadData();
        RequestParams params = new RequestParams();
        // The request asks for the post named by the intent id; the parsed video is read back in
        // onLastPageReached.
        params.put("feedId", dynamicId);
        params.put("self_show", 1);
        detailProvider.request("feed-info.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Kept in a field as well as returned so loadData and onLastPageReached can use the
        // concrete provider type.
        detailProvider = new VideoDetailProvider();
        return detailProvider;
    }

    @Override
    protected void onLastPageReached() {
        video = detailProvider.getVideo();
        if (video != null) {
            // A deleted video is announced to other screens. The "videoDelete" handler here
            // refreshes only when the local status is 0, so this post does not loop back into a
            // refresh.
            if (video.getVideoStatus() != 0) {
                EventBus.getDefault().post(new EventMessage("videoDelete", video.getId()));
            }
            // Order matters: the menu and follow button read the bound video, and resolveAuthorId
            // needs it too. fast=true keeps the follow button hidden when the user already follows
            // the sharer.
            bindVideoInfo();
            updateMenuItems();
            updateFollowButton(true);
            autoPlayVideo();
            resolveAuthorId();
        }
    }

    /**
     * Null until a post has loaded.
     */
    public String getAuthorId() {
        return authorId;
    }

    @Override
    protected void handleRefresh() {
        // When coming back from another detail screen the shared player belongs to that flow, so
        // it is not stopped here.
        if (!returnedFromDetail) {
            stopVideoPlayback();
        }
        // Skipped once detached; commentFragment is not null-checked because initViews always
        // creates it first.
        if (getActivity() != null) {
            loadData();
            commentFragment.handleRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregister in onDestroy; both the EventBus handlers and
        // the network receiver need this fragment to still exist.
        EventBus.getDefault().register(this);
        eventReceiver = new EventReceiver(activity);
        eventReceiver.setListener(new EventReceiver.NetworkReceiverListener() {
            @Override
            public void onNetworkChanged() {
                // Only raises a flag; onPause and onResume act on it and onResume clears it.
                networkChanged = true;
            }
        });
        eventReceiver.register();
        setPageTitle("动态详情页");
        LiveWindowManager.getInstance().closeFloatWindowByLiveList();
    }

    @Override
    public void onDestroy() {
        if (null != eventReceiver) {
            eventReceiver.unregister();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistVideo video) {
        // Item type 1 is the same filter the "dynamicToLogin" and "dynamicToMore" handlers use;
        // other item types are ignored.
        if (video.getItemType() == 1) {
            returnedFromDetail = video.isActive();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After a network change the player is only paused, so onResume can resume the same
        // prepared video instead of rebuilding it.
        if (networkChanged) {
            if (DynamicPlayer.getInstance().isPrepared()) {
                DynamicPlayer.getInstance().pause();
            }
        } else {
            // Sharing leaves playback untouched and isVideoAutoPlayed stays true, so onResume does
            // not restart it. Returning from detail resets only this view's player and clears the
            // flag, so onResume auto plays again.
            if (returnedFromDetail || isSharing) {
                if (returnedFromDetail) {
                    detailView.resetPlayer();
                    isVideoAutoPlayed = false;
                }
            } else {
                // Normal leave: full stop, so the next onResume starts the video through
                // showVideo.
                stopVideoPlayback();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags apply to a single pause only and are cleared on every resume.
        returnedFromDetail = false;
        isSharing = false;
        if (networkChanged) {
            if (DynamicPlayer.getInstance().isPrepared()) {
                DynamicPlayer.getInstance().setForeground(true);
                DynamicPlayer.getInstance().resume();
            }
            networkChanged = false;
        } else {
            // Covers the first resume after a load and resumes after a full stop or a reset.
            if (!isVideoAutoPlayed) {
                autoPlayVideo();
            }
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Code 90 means the post is gone: the page tells the user and posts "dynamicDelete", which
        // the handler here answers by closing the activity.
        if (detailProvider.getCode() == 90) {
            if (getActivity() != null) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "该动态已删除");
                EventBus.getDefault().post(new EventMessage("dynamicDelete", dynamicId));
            }
        }
    }

    private void updateCommentCount(Bundle data) {
        if (null == data || null == video) {
            return;
        }
        int count = data.getInt("commentCount", -1);
        boolean isDynamic = data.getBoolean("isDynamic");
        // This local shadows the field and is compared with the loaded video's post id, not with
        // the intent id.
        int dynamicId = data.getInt("dynamicId", -1);
        // Example: {commentCount=5, isDynamic=true, dynamicId=7} updates the count only when the
        // loaded post id is 7; a missing count (-1) or a non-dynamic bundle is ignored.
        if (count == -1 || !isDynamic || dynamicId != video.getDynimicId()) {
            return;
        }
        video.setCommentCount(count);
        commentCountView.setText("评论" + (count <= 0 ? "" : " " + CountFormatUtil.format(count)));
    }

    private void showMoreMenu(Bundle data) {
        // Relies on menuItems having been built by updateMenuItems after a load.
        OperateCenterDialog operateDialog = new OperateCenterDialog(getActivity(), menuItems);
        operateDialog.setListener(new OperateCenterDialog.OperateListener() {
            @Override
            public void onItemSelected(String item) {
                switch (item) {
                    case MENU_DELETE:
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "dynamic_detail");
                        AnalyticsUtil.trackEventWithParams("dynamiclist_list_button_delete_click", map);
                        showDeleteConfirm();
                        break;
                    case MENU_REPORT:
                        ReportInfo info = new ReportInfo();
                        info.reportType = 8;
                        info.uid = video.getUserShare().getId();
                        info.dynamicId = String.valueOf(video.getDynimicId());
                        info.content = video.getReviewComment();
                        ReportUtil.openReportPage(DynamicDetailFragment.this, info);
                        break;
                    case MENU_UNFOLLOW:
                        // The toast is shown right away and does not wait for the unfollow result;
                        // the button and menu update later through the relation callback.
                        followManager.unfollow(video.getUserShare().getId());
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "已取消关注");
                        break;
                    default:
                        break;
                }
            }
        });
        operateDialog.show();
    }

    private void onFollowResult(String relation) {
        // An empty relation or an empty sharer id leaves the follow state as it was.
        if (StringUtil.isNullOrEmpty(relation)
                || StringUtil.isNullOrEmpty(video.getUserShare().getId())) {
            return;
        }
        boolean isFollow = false;
        // "0" means not following and "1" or "2" mean following; any other value such as "3" falls
        // to default and also counts as not following.
        switch (relation) {
            case "0":
                isFollow = false;
                break;
            case "1":
            case "2":
                isFollow = true;
                break;
            default:
                break;
        }
        video.getUserShare().setFollowed(isFollow);
        // fast=false, so after a successful follow the button stays visible and is drawn selected
        // rather than being hidden.
        updateFollowButton(false);
        updateMenuItems();
    }

    private void increaseVideoPlayNum(String key) {
        // An empty key skips the request, so videos without a key never count a play.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("key", key);
        videoIncreaseProvider.request("video-increase.html", 0, params);
    }

    /**
     * Always hides the spinner first. For the viewer's own post the button stays hidden; for a
     * followed sharer, fast=true hides it and fast=false shows it selected; for an unfollowed
     * sharer it is shown.
     */
    private void updateFollowButton(boolean fast) {
        progressView.setVisibility(View.GONE);
        followButton.setSelected(video.getUserShare().isFollowed());
        if (video.getUserShare().getId().equals(UserUtil.getUserId())) {
            followButton.setVisibility(View.GONE);
        } else {
            if (video.getUserShare().isFollowed()) {
                followButton.setVisibility(fast ? View.GONE : View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (null == message) {
            return;
        }
        switch (message.getAction()) {
            case "dynamicToLogin":
                Bundle bundle = message.getData();
                if (bundle != null) {
                    // Only item type 1 events belong to this page; other item views handle their
                    // own.
                    if (bundle.getInt("itemType") == 1) {
                        loginManager.toLogin();
                    }
                }
                break;
            case "loginSuccess":
                // Refreshes first, then replays a follow tapped while logged out, reading the
                // sharer id from the current video.
                handleRefresh();
                if (pendingFollow && !StringUtil.isNullOrEmpty(video.getUserShare().getId())) {
                    pendingFollow = false;
                    followManager.follow(video.getUserShare().getId());
                }
                break;
            case "updateCommentCount":
                // Count updates are dropped while logged out.
                if (!LoginManager.isLoggedIn()) {
                    return;
                }
                if (null != message.getData()) {
                    updateCommentCount(message.getData());
                }
                break;
            case "videoDelete":
                // Refreshes only if the deleted id is this video and it still looks playable
                // locally, so the page reloads and picks up the new status.
                if (null != video && video.getId() == message.getIntParam() &&
                        video.getVideoStatus() == 0) {
                    handleRefresh();
                }
                break;
            // 动态删除
            case "dynamicDelete":
                // Any delete of this post, whether from this page or elsewhere, closes the hosting
                // activity.
                if (dynamicId == message.getIntParam() && getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case "stopPlay":
                stopVideoPlayback();
                break;
            // 跳转分享
            case "toShare":
                // Same rule as handleRefresh: playback that belongs to a returned-from-detail flow
                // is left alone.
                if (!returnedFromDetail) {
                    stopVideoPlayback();
                }
                break;
            case "dynamicToMore":
                Bundle data = message.getData();
                if (data != null) {
                    if (data.getInt("itemType") == 1) {
                        // The bundle is passed along but the menu is built only from menuItems.
                        showMoreMenu(data);
                    }
                }
                break;
            case "toDetailPage":
                // Set here and cleared in onResume, so it covers the stay on the next screen.
                returnedFromDetail = true;
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Same rule as the listener added in bindAppBarListener: refresh is allowed only at offset
        // 0.
        refreshLayout.setEnabled(i == 0);
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // While returned from detail the shared player belongs to that flow, so network changes
        // are ignored here.
        if (returnedFromDetail) {
            return;
        }
        switch (state) {
            case MOBILE:
                // Mobile data releases the player; Wi-Fi resumes it; any other state leaves it as
                // it is.
                DynamicPlayer.getInstance().release();
                break;
            case WIFI:
                DynamicPlayer.getInstance().resume();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        if (video == null) {
            return;
        }
        // Reacts only to follow changes for this post's sharer, and only when logged in; the query
        // result returns through onRelationLoaded.
        if (LoginManager.isLoggedIn() && event.getUid().equals(video.getUserShare().getId())) {
            followManager.queryRelation(video.getUserShare().getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder event) {
        // Key events are ignored unless this page is in front, so a page behind it does not change
        // the volume.
        if (!isResumed()) {
            return;
        }

        // key codes of the volume up / down keys
        switch (event.getValue()) {
            // Each press moves the player volume by 5, up for 24 and down for 25.
            case 24:
                DynamicPlayer.getInstance().getVolumeController().adjustVolume(5);
                break;
            case 25:
                DynamicPlayer.getInstance().getVolumeController().adjustVolume(-5);
                break;
        }
    }
}
