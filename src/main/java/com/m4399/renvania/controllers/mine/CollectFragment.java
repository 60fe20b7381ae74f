/*
 * Shows the user's favorite videos in a pull-to-refresh list with an edit mode for removing them.
 * CollectVideoProvider fetches the pages and CollectVideoAdapter shows them. The title bar's image
 * button enters edit mode and its text button leaves it. Each delete goes through FavoriteManager,
 * and its onRemoveResult callback drops the row, notifies other screens through EventBus and sets
 * needRefresh. The done button reads that flag to decide whether to reload the list or show the
 * empty view.
 */
package com.m4399.renvania.controllers.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.CollectVideoAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.account.CollectVideoProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.FavoriteManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class CollectFragment extends BasePullToRefreshRecyclerTitleFragment implements NetworkStateListener {

    private String tag = "CollectFragment ";
    private FavoriteManager collectManager;
    /**
     * The video whose removal is pending. onRemoveResult reads it to find the row, so it only
     * tracks the most recent delete request.
     */
    private Video currentVideo;

    private CollectVideoProvider collectDataProvider;

    private CollectVideoAdapter collectAdapter;

    /**
     * Set when a removal succeeds and cleared when the done button is pressed. It decides whether
     * leaving edit mode reloads the list or shows the empty view.
     */
    private boolean needRefresh = false;

    /**
     * Normal title state: the delete icon is visible and the done text is hidden. showDoneButton
     * is the reverse, for edit mode.
     */
    private void showCleanButton() {
        titleBar.setCustomImageButtonVisibility(View.VISIBLE);
        titleBar.setCustomTextViewVisibility(View.GONE);
    }

    private void showDoneButton() {
        titleBar.setCustomImageButtonVisibility(View.GONE);
        titleBar.setCustomTextViewVisibility(View.VISIBLE);
    }

    @Override
    protected void onLastPageReached() {
        // Called when no further pages remain. It replaces the adapter's contents with the
        // provider's full video list.
        collectAdapter.replaceAll(collectDataProvider.getVideos());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setCustomText("完成");
        titleBar.setCustomImage(R.drawable.m4399_xml_selector_history_delete_btn_bg);
        showCleanButton();

        titleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("collect_top_button_clean_click");
                // With no rows there is nothing to delete, so a toast is shown and edit mode is
                // not entered.
                if (collectAdapter.getItemCount() == 0) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已经全部清空了~");
                } else {
                    showDoneButton();
                    collectAdapter.setEditMode(true);
                    collectAdapter.notifyDataSetChanged();
                }
            }

        });

        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showCleanButton();
                // Removals happened in edit mode. If more pages remain, the list scrolls to the
                // top and reloads. Otherwise the empty view shows when no rows are left.
                if (needRefresh) {
                    if (collectDataProvider.hasMore()) {
                        recyclerView.scrollToPosition(0);
                        refreshLayout.setRefreshing(true);
                        handleRefresh();
                    } else {
                        if (collectAdapter.getItemCount() == 0) {
                            showEmpty();
                        }
                    }
                }

                needRefresh = false;
                collectAdapter.setEditMode(false);
                collectAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initDeleteListener registers on collectAdapter, so getAdapter must already have created
        // it by this point.
        initDeleteListener();

    }

    @Override
    protected void loadData() {
        // Initial request with no extra parameters. addRequestParams sends the same request when
        // the base class supplies parameters.
        collectDataProvider.request("favorite-list.html", 0, null);
    }

    @Override
    protected void handleRefresh() {

        if (getActivity() != null) {
            loadData();
            showCleanButton();
            collectAdapter.setEditMode(false);
        }

    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        collectDataProvider = new CollectVideoProvider();
        return collectDataProvider;
    }


    @Override
    protected BaseRecyclerAdapter getAdapter() {
        collectAdapter = new CollectVideoAdapter();
        return collectAdapter;
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // code 0: the login has expired
        if (collectDataProvider.getCode() == 0) {
            // Other screens receive this message through EventBus. The screen then closes, with a
            // guard because the fragment may already be detached.
            EventBus.getDefault().post(new EventMessage("loginOutDate"));

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    public void initDeleteListener() {
        collectAdapter.setOnDeleteListener(new CollectVideoAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(Video video, int position) {
                currentVideo = video;

                showDefaultProgressDialog();
                // Only the id is sent. The row stays in the list until onRemoveResult reports
                // success.
                collectManager.removeFavorite(video.getId());


            }
        });

        collectManager = new FavoriteManager(getActivity());
        collectManager.setListener(new FavoriteManager.FavoriteListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onRemoveResult(boolean result) {
                if (result) {
                    // Marks the list as changed, so the done button will reload the remaining
                    // pages or show the empty view.
                    needRefresh = true;
                    collectAdapter.setLoadMoreDefault();
                    // removeVideoById returns -1 when the id is not in the adapter, and in that
                    // case no toast, event or log entry is produced.
                    int pisition = collectAdapter.removeVideoById(currentVideo.getId());
                    if (pisition != -1) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), RenvaNiaApplication.getContext().getResources().getString(R.string.delete_success));
                        EventBus.getDefault().post(new EventMessage("updateCollect", currentVideo.getId()));
                        StatLogger.logWarning(0, "" + currentVideo.getId(), currentVideo.getVideoName());
                    }
                }
                // Runs for both true and false results, so the dialog opened in onItemDelete is
                // closed either way.
                hideProgressDialog();
            }

            @Override
            public void onCheckResult(boolean result) {

            }

            @Override
            public void onAddResult(boolean result) {
            }


        });
    }

    @Override
    public String getTitle() {
        return "收藏视频";
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_collection_fail,
                        "还没有收藏视频哦");
    }

    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        // Any state except NONE triggers a full reload. If edit mode is active at the time,
        // handleRefresh ends it.
        if(networkState != NetworkState.NONE)
            handleRefresh();
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        AnalyticsUtil.trackEvent("collect_list_load");
        collectDataProvider.request("favorite-list.html", 0, params);
    }

}
