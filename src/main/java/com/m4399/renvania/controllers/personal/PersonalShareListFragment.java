/*
 * Shows the videos a user has forwarded in a pull-to-refresh list and lets the user delete
 * entries, keeping rows in step with messages from the event bus. The base class builds the list
 * through createDataProvider and getAdapter, then calls loadData or addRequestParams to request
 * the user's entries, and onLastPageReached copies the provider's videos into the adapter. A
 * PlaylistVideo event records currentVideo and currentPosition, and later comment, praise,
 * play-count and delete messages edit that video and refresh its row. A delete runs from the
 * dynamicToMore message through the menu and the confirm dialog into deleteProvider, whose
 * callback reads the arguments stored in pendingDeleteArgs.
 */
package com.m4399.renvania.controllers.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.DynamicVideoAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.PersonalDynamicDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.PlaylistVideo;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.PraiseManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.widget.OperateCenterDialog;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.DividerItemDecoration;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PersonalShareListFragment extends BasePullToRefreshRecyclerFragment implements
        NetworkStateListener {


    /**
     * Last video taken from a PlaylistVideo event; the update handlers change this object in place
     * and then refresh the row at currentPosition.
     */
    private Video currentVideo;
    /**
     * Works even though deleteLabel is declared below, because a static final String constant is
     * resolved at compile time.
     */
    private String[] menuItems = {deleteLabel};
    private static final String deleteLabel = "删除动态";
    /**
     * Stays -1 until a PlaylistVideo event arrives; every handler that refreshes this row first
     * checks that currentVideo, set by the same event, is non-null.
     */
    private int currentPosition = -1;
    private String uid;
    /**
     * Used only to choose the analytics label for the user's own page or another user's page.
     */
    private boolean isSelf;
    private PersonalDynamicDataProvider shareProvider;
    private DynamicVideoAdapter shareAdapter;
    private LoginManager userManager;
    private PraiseManager dynamicPaidouManager;
    private GenericDataProvider deleteProvider;
    /**
     * Bundle of the most recently confirmed delete, holding "position" and "feedId"; the delete
     * callback reads it once the server answers.
     */
    private Bundle pendingDeleteArgs;


    /**
     * Runs from initViews; the dynamicPaidouChange and dynamicToLogin cases in onEvent depend on
     * these managers.
     */
    private void initManagers() {
        userManager = new LoginManager(getActivity());
        dynamicPaidouManager = new PraiseManager();
    }

    @Override
    protected void initData() {
        super.initData();
        // Deletes use their own provider and callback, so a delete response never passes through
        // the list-loading path.
        deleteProvider = new GenericDataProvider(ApiType.Dynamic);
        // A progress dialog brackets each delete: onBefore shows it, and both onError and
        // onSuccess hide it.
        deleteProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus,
                                JSONObject jsonObject) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                // 100 表示删除成功
                if (deleteProvider.getCode() == 100) {
                    int position =
                            pendingDeleteArgs.getInt("position");
                    // The row is updated at the position saved when the delete was confirmed, then
                    // the empty view is shown or hidden from the count that remains.
                    shareAdapter.notifyIfAtSize(position);
                    if (shareAdapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        hideEmpty();
                    }
                    // Posts the deleted feed id; this fragment also receives the message, but its
                    // dynamicDelete case returns while the fragment is resumed.
                    EventBus.getDefault().post(new EventMessage("dynamicDelete",
                            pendingDeleteArgs.getInt("feedId")));
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "删除成功");
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "删除失败");
                }
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        initManagers();
    }

    @Override
    protected void loadData() {
        // The provider is null until createDataProvider has run, so an early call sends nothing.
        if (shareProvider != null) {
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            // The same uid, type, category and self_show values are sent in addRequestParams, and
            // the two sets have to match.
            params.put("type", 1);
            params.put("category", 1);
            params.put("self_show", 1);
            shareProvider.request("user-video.html", 0, params);
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        shareProvider = new PersonalDynamicDataProvider();
        shareProvider.setShowErrorToast(false);
        return shareProvider;
    }

    @Override
    protected boolean hasLoadedData() {
        // Depends on createDataProvider having already assigned shareProvider.
        return shareProvider.hasData();
    }

    @Override
    protected void onLastPageReached() {
        // Replaces the adapter's items with the provider's current video list instead of appending
        // to them.
        shareAdapter.replaceAll(shareProvider.getVideos());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        shareAdapter = new DynamicVideoAdapter(getActivity());
        return shareAdapter;
    }

    @Override
    protected void handleRefresh() {
        // Works out isSelf again, so a login that changes the current uid relabels the analytics;
        // an empty uid keeps the old value.
        if (!StringUtil.isNullOrEmpty(uid)) {
            isSelf = UserUtil.getCurrentUid().equals(uid);
        }
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration divider =
                new DividerItemDecoration(activity, R.color.m4399youpai_background_color_light,
                        R.dimen.video_item_divider, 1);
        // No divider is drawn after the last row.
        divider.setDrawLastDivider(false);
        return divider;
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by the unregister in onDestroy, so events reach this
        // fragment only during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistVideo playlistVideo) {
        // Only events whose position is 2 are kept; their count is stored as the adapter row to
        // refresh later.
        if (playlistVideo.getPosition() == 2) {
            currentVideo = playlistVideo.getVideo();
            currentPosition = playlistVideo.getCount();
        }
    }


    @Override
    protected View getEmptyView() {
        // Adds 256 dp of bottom padding to tipsView, converted to pixels for the device.
        tipsView.setPadding(0, 0, 0, DensityUtil.dpToPx(getActivity(), 256));
        return new EmptyView(getActivity(), R.drawable.m4399_png_empty_2,
                "还没转发的视频");
    }

    /**
     * Writes a new comment count into currentVideo, but only when the bundle refers to that same
     * video.
     */
    private void updateCommentCount(Bundle intent) {
        if (intent == null) {
            return;
        }
        if (currentVideo == null) {
            return;
        }
        int commentCount = intent.getInt("commentCount", -1);
        boolean isDynamicSource = currentVideo.getType() == 1;
        boolean isDynamicInfo = intent.getBoolean("isDynamic");
        // Goes on only if exactly one of "type is 1" and "isDynamic" is true, and a count of -1
        // means the key was absent. For example, type 1 with isDynamic false compares videoId
        // against getId, while type 0 with isDynamic true compares dynamicId against getDynimicId.
        if (commentCount == -1 || (isDynamicSource && isDynamicInfo) || (!isDynamicSource && !isDynamicInfo)) {
            return;
        }
        if (!isDynamicInfo) {
            int videoId = intent.getInt("videoId", -1);
            if (videoId != currentVideo.getId()) {
                return;
            }
        } else {
            int videoId = intent.getInt("dynamicId", -1);
            if (videoId != currentVideo.getDynimicId()) {
                return;
            }
        }
        currentVideo.setCommentCount(commentCount);
        shareAdapter.notifyItemChanged(currentPosition);
    }


    private void updatePaidouState(Bundle intent){
        if (intent == null || currentVideo == null) {
            return;
        }
        // A video that is already praised is left alone, so a repeated event cannot raise its
        // count twice.
        if (currentVideo.isPrised()) {
            return;
        }
        int paidouCount = intent.getInt("paidouCount", -1);
        boolean isDynamicSource = currentVideo.getType() == 1;
        boolean isDynamicInfo = intent.getBoolean("isDynamic");
        // Uses the same rule as updateCommentCount: exactly one of the source type and the
        // isDynamic flag must mark it as dynamic.
        if (paidouCount == -1 || (isDynamicSource && isDynamicInfo) || (!isDynamicSource && !isDynamicInfo)) {
            return;
        }
        if (!isDynamicInfo) {
            int videoId = intent.getInt("videoId", -1);
            if (videoId != currentVideo.getId()) {
                return;
            }
        } else {
            int videoId = intent.getInt("dynamicId", -1);
            if (videoId != currentVideo.getDynimicId()) {
                return;
            }
        }
        // Stores the count and the praised flag together, which makes the check above stop any
        // later update.
        currentVideo.setPaidouCount(paidouCount);
        currentVideo.setPrised(true);
        shareAdapter.notifyItemChanged(currentPosition);
    }

    private void showMoreMenu(final Bundle args) {
        // The menu holds only the delete label, and the listener reacts when that label is chosen.
        OperateCenterDialog operateDialog = new OperateCenterDialog(getActivity(), menuItems);
        operateDialog.setListener(new OperateCenterDialog.OperateListener() {
            @Override
            public void onItemSelected(String name) {
                if (deleteLabel.equals(name)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "personal");
                    // Tracks the menu tap before the confirm dialog appears, so the event is
                    // counted even if the user cancels.
                    AnalyticsUtil.trackEventWithParams("dynamiclist_list_button_delete_click", map);
                    confirmDelete(args);
                }
            }
        });
        operateDialog.show();
    }

    private void confirmDelete(final Bundle args) {
        AnalyticsUtil.trackEvent("user_share_list_delete_click");
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), "确定删除动态吗");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Stored before the request is sent, so the success callback can find the row
                // position and feedId.
                PersonalShareListFragment.this.pendingDeleteArgs = args;
                int feedId = args.getInt("feedId");
                RequestParams params = new RequestParams();
                params.put("fid", feedId);
                deleteProvider.request("feed-del.html", 0, params);
            }
        });
        dialog.show();
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        uid = intent.getStringExtra("uid");
        // Computed once from the intent; handleRefresh computes it again on later refreshes.
        isSelf = UserUtil.getCurrentUid().equals(uid);
        setPageTitle("转发列表");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        // Dispatches on the action string; actions that touch a single row rely on currentVideo
        // and currentPosition from the last PlaylistVideo event.
        switch (eventMessage.getAction()) {
            case "dynamicToMore": {
                Bundle bundle = eventMessage.getData();
                // Only bundles with itemType 2 open this fragment's menu.
                if (bundle != null && bundle.getInt("itemType") == 2) {
                    showMoreMenu(bundle);
                }
            }
            break;
            case "updateCommentCount":
                if (LoginManager.isLoggedIn() && eventMessage.getData() != null) {
                    updateCommentCount(eventMessage.getData());
                }
                break;
            case "updatePaidouState":
                if (LoginManager.isLoggedIn() && eventMessage.getData() != null) {
                    updatePaidouState(eventMessage.getData());
                }
                break;
            case "update_play_num":
                // A play count is applied only when it is positive and a current video is known.
                if (eventMessage.getIntParam() > 0 && currentVideo != null) {
                    currentVideo.setPlayTimes(eventMessage.getIntParam());
                    shareAdapter.notifyItemChanged(currentPosition);
                }
                break;
            case "loginSuccess":
                // 登录成功则刷新列表
                handleRefresh();

                break;
            case "dynamicPaidouChange": {
                Bundle data = eventMessage.getData();
                if (data != null && data.getInt("itemType") == 2) {
                    // Original items are praised by "videoId" through addPraise, and forwarded
                    // ones by the key "dynimicId" through feedPraise.
                    if (data.getBoolean("isOriginal")) {


                        dynamicPaidouManager.addPraise(data.getInt("videoId"));
                    } else {
                        dynamicPaidouManager.feedPraise(data.getInt("dynimicId"));
                    }
                }
            }
            break;
            case "dynamicToLogin": {
                Bundle data = eventMessage.getData();
                if (data != null && data.getInt("itemType") == 2) {
                    // Starts login only for itemType 2 bundles; a successful login arrives back as
                    // loginSuccess and refreshes the list.
                    userManager.login2();
                }
            }
            break;
            case "dynamicDelete":
                // Returns while resumed, which keeps this fragment's own delete, already applied
                // in the delete callback, from being applied a second time.
                if (isResumed()) {
                    return;
                }
                if (currentVideo == null) {
                    return;
                }
                // When the fragment is not resumed, a delete posted elsewhere removes the row only
                // if it matches the current video's dynamic id.
                if (currentVideo.getDynimicId() == eventMessage.getIntParam()) {
                    shareAdapter.notifyIfAtSize(currentPosition);
                }
                break;

            case "videoDelete":
                if (currentVideo == null) {
                    return;
                }
                if (currentVideo.getId() == eventMessage.getIntParam()) {
                    // Marks the matching video with status 1 and redraws its row instead of
                    // removing it.
                    currentVideo.setVideoStatus(1);
                    shareAdapter.notifyItemChanged(currentPosition);
                }
                break;
        }
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Besides filling in params, this method records the load in analytics and sends the
        // request itself, using the same filters as loadData.
        HashMap<String, String> event = new HashMap<>();
        event.put("页面", isSelf ? "我的主页" : "他人主页");
        event.put("模块", "转发");
        AnalyticsUtil.trackEventWithParams("user_list_load", event);
        params.put("uid", uid);
        params.put("type", 1);
        params.put("category", 1);
        params.put("self_show", 1);
        shareProvider.request("user-video.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Reloads once connectivity returns, but only when nothing has loaded yet, so content
        // already shown is kept.
        if (state != NetworkState.NONE && !hasLoadedData()) {
            handleRefresh();
        }
    }
}
