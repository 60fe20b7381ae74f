/*
 * Shows one tab of finished uploads, either published or in review, picked by the "type" argument.
 * initData builds a list provider and a delete provider, attaches item listeners to whichever
 * adapter getAdapter made, then starts a refresh. handleRefresh and tryLazyLoad send
 * "upload-list.html" requests, and handleSuccess puts the provider's videos into the adapter. A
 * delete goes through a confirm dialog, stores the row in deletePosition, and removes that row
 * when the delete request returns code 100. When a refresh changes the item count, the parent's
 * title count is refreshed and, after the first such change, an UploadRefreshEvent is posted.
 */
package com.renvania.media.upload.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.DividerItemDecoration;
import com.renvania.media.upload.R;
import com.renvania.media.upload.UmengEventUtil;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.ProviderCallback;
import com.renvania.media.upload.dataprovider.VideoDeleteProvider;
import com.renvania.media.upload.dataprovider.VideoListProvider;
import com.renvania.media.upload.event.UploadRefreshEvent;
import com.renvania.media.upload.listener.OnClickItemDeleteListener;
import com.renvania.media.upload.ui.adapter.AuditingAdapter;
import com.renvania.media.upload.ui.adapter.PublishAdapter;
import com.renvania.media.upload.widget.ProgressDialog;

import java.util.HashMap;

import media.upload.callback.ProgressListener;
import media.upload.callback.UploadCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：
 *      上传完成界面
 */
public class UploadedFragment extends RecyclerRefreshFragment {
    /**
     * Page type values, sent as the "type" request parameter; they also choose the adapter, the
     * divider and the event posted after a count change.
     */
    public static final int PAGE_TYPE_PUBLISH = 1;
    public static final int PAGE_TYPE_AUDITING = 2;

    private VideoListProvider mVideoDataProvider;
    private VideoDeleteProvider mVideoDeleteProvider;
    /**
     * Read from the arguments in handleArguments. A value other than 1 or 2 still gets a
     * PublishAdapter, but gets the default decoration and posts no event.
     */
    private int type;
    /**
     * Row index of the pending delete, or -1 when none has been requested. It is set only once the
     * delete request is actually sent, and it is checked against the adapter size before removal.
     */
    private int deletePosition = -1;
    /**
     * Provider count captured in onBefore of each list request, so that handleSuccess can tell
     * whether the request changed the count.
     */
    private int lastCount = 0;
    /**
     * Stays true until the first refresh whose count differs from lastCount. For example, a first
     * load of 3 videos (0 to 3) refreshes the title but posts no event. A later refresh going from
     * 3 to 2 posts one.
     */
    private boolean isInit = true;
    /**
     * At most one of these two is non-null, because getAdapter creates exactly one of them
     * according to type.
     */
    private AuditingAdapter mAuditingAdapter;
    private PublishAdapter mPublishAdapter;

    public UploadedFragment() {
    }

    /**
     * Stores type under the "type" key, which is the key handleArguments reads back.
     */
    public static UploadedFragment newInstance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        UploadedFragment fragment = new UploadedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        type = bundle.getInt("type");
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The providers must exist before onRefresh, because handleRefresh and the callbacks use
        // mVideoDataProvider. initListener attaches listeners only to an adapter that already
        // exists; if neither adapter is set yet, nothing is attached.
        initProvider();
        initListener();

        onRefresh();
    }

    private void initProvider() {
        mVideoDataProvider = new VideoListProvider();
        mVideoDataProvider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {
                // Taken before the request runs, so it is the count from before this load.
                lastCount = getItemCount();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content, JSONObject baseJson) {
                finishFailure();
                ToastUtil.showToast(getActivity(), "数据加载失败，请重试");
            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as success. A response with any other code ends as a
                // failure without the toast that onFailure shows.
                if (mVideoDataProvider.getCode() == 100) {
                    finishSuccess();
                } else {
                    finishFailure();
                }
            }
        });

        mVideoDeleteProvider = new VideoDeleteProvider();
        mVideoDeleteProvider.setCallback(new ProviderCallback() {
            // Created on the first delete and then reused for later deletes by this callback.
            ProgressDialog progressDialogBar;

            @Override
            public void onBefore() {
                if (progressDialogBar == null) {
                    progressDialogBar = new ProgressDialog(getActivity());
                    progressDialogBar.setProgressMsg("正在处理中");
                    progressDialogBar.setCanceledOnTouchOutside(false);
                }
                progressDialogBar.show();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content, JSONObject baseJson) {
                // Returns before dismissing the dialog when the activity is gone, so no UI is
                // touched after destruction.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                //加载失败
                progressDialogBar.dismiss();
                ToastUtil.showToast(getActivity(), "视频删除失败，请重试");
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                //加载完成
                progressDialogBar.dismiss();
                if (mVideoDeleteProvider.getCode() == 100) {
                    // The bounds check skips removal when the list has shrunk since the click. For
                    // example, deletePosition 4 with 3 rows removes nothing. decrementCount keeps
                    // the provider count, which getItemCount reports, in step with the removed
                    // row.
                    if (deletePosition != -1 && deletePosition < adapter.getDataSize()) {
                        adapter.remove(deletePosition);
                        mVideoDataProvider.decrementCount();
                        // 如果是存在父fragment则需要父fragment刷数据
                        if (getParentFragment() instanceof UploadVideoFragment) {
                            ((UploadVideoFragment) getParentFragment()).refreshTitleCount();
                        }
                    }
                } else if (mVideoDeleteProvider.getCode() == 0) {
                    // Code 0 from the delete request hands the activity to the host's onLogin, if
                    // a callback is registered.
                    UploadCallback onRouterListener = UploadManager.getInstance().getCallback();
                    if (onRouterListener != null) {
                        onRouterListener.onLogin(getActivity());
                    }
                } else {
                    // Any other code shows the server's message as a toast.
                    ToastUtil.showToast(getActivity(), mVideoDeleteProvider.getMessage());
                }
            }
        });

    }

    private void initListener() {
        OnClickItemDeleteListener l = new OnClickItemDeleteListener() {
            @Override
            public void onClick(final int videoId, final int position) {
                // Only the in-review page logs the delete click, with "way" set.
                if (type == PAGE_TYPE_AUDITING) {
                    if (UmengEventUtil.getInstance().getOnEventListener() != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("way", "审核中");
                        UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_item_delete_click", map);
                    }
                }

                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "删除后，该视频下线并将无法恢复，确认删除吗？");
                dialog.setHighlightText(R.color.renvania_framework_primary_color, "该视频下线并将无法恢复");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (UmengEventUtil.getInstance().getOnEventListener() != null) {
                            UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_dialog_delete_click", null);
                        }
                        // The confirm event is logged even when the activity has already been
                        // destroyed, because the check comes after it.
                        if (ActivityUtil.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        // Without a network, deletePosition is left unchanged and no request is
                        // sent.
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            deletePosition = position;

                            RequestParams params = new RequestParams();
                            params.put("videoId", videoId);
                            mVideoDeleteProvider.request("upload-removeVideo.html", 0, params);
                        } else {
                            ToastUtil.showToast(getActivity(), "当前网络不可用，请检查网络");
                        }
                    }
                });
                dialog.show();
            }
        };
        // The in-review adapter takes the delete listener directly. The published adapter routes
        // ProgressListener.onProgress into the same delete handler, and a row click passes that
        // row's item to the host callback's onVideoRemoved.
        if (mAuditingAdapter != null) {
            mAuditingAdapter.setOnClickItemDeleteListener(l);
        } else if (mPublishAdapter != null) {
            mPublishAdapter.setProgressListener(new ProgressListener() {
                @Override
                public void onProgress(int videoId, int position) {
                    l.onClick(videoId, position);
                }
            });
            mPublishAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (UmengEventUtil.getInstance().getOnEventListener() != null) {
                        UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_finishvideo_click", null);
                    }
                    UploadCallback onRouterListener = UploadManager.getInstance().getCallback();
                    if (onRouterListener != null) {
                        onRouterListener.onVideoRemoved(view.getContext(), mPublishAdapter.getItem(position));
                    }
                }
            });
        }
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.BOTH;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        // Anything other than PAGE_TYPE_AUDITING falls through to the published adapter.
        if (type == PAGE_TYPE_AUDITING) {
            mAuditingAdapter = new AuditingAdapter();
            return mAuditingAdapter;
        } else {
            mPublishAdapter = new PublishAdapter();
            return mPublishAdapter;
        }
    }


    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        EmptyHolder viewHolder = EmptyHolder.create(recyclerView);
        viewHolder.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button on the empty view runs the same refresh as a pull-down.
                onRefresh();
            }
        });
        viewHolder.setEmptyImage(R.drawable.m4399_ypsdk_png_common_empty);
        viewHolder.setEmptyNote("暂无视频");
        viewHolder.setEmptyNoteColor(getResources().getColor(R.color.renvania_framework_text_secondary_color));
        return viewHolder;
    }

    @Override
    protected RecyclerView.ItemDecoration createCustomItemDecoration() {
        // Only the published list gets this divider. Every other type uses the base
        // createItemDecoration.
        if (type == PAGE_TYPE_PUBLISH) {
            DividerItemDecoration listDividerDecoration = new DividerItemDecoration(getActivity(),
                    R.color.renvania_framework_background_color, R.dimen.uploaded_publish_list_divider, LinearLayoutManager.VERTICAL);
            // The list has no header row, and the last row keeps its divider.
            listDividerDecoration.setDrawLastDivider(true);
            return listDividerDecoration;
        } else {
            return createItemDecoration();
        }
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        // Auth headers are added to the provider before each list request, both here and in
        // tryLazyLoad.
        mVideoDataProvider.addParams(UploadManager.getInstance().getAuthHeaders());
        RequestParams params = new RequestParams();
        params.put("type", type);
        mVideoDataProvider.request("upload-list.html", 0, params);
    }

    @Override
    protected void tryLazyLoad() {
        super.tryLazyLoad();
        mVideoDataProvider.addParams(UploadManager.getInstance().getAuthHeaders());
        RequestParams params = new RequestParams();
        params.put("type", type);
        // The provider's startKey asks for the page that follows the videos already loaded.
        params.put("startKey", mVideoDataProvider.getStartKey());
        mVideoDataProvider.request("upload-list.html", 0, params);
    }

    @Override
    protected boolean isParentVisibleToUser() {
        // Returns the provider's hasMore, or false before initProvider has created the provider.
        return mVideoDataProvider == null ? false : mVideoDataProvider.hasMore();
    }


    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        // A load-more appends the new videos, while a refresh replaces the whole list.
        if (isLoadingMore()) {
            if (mAuditingAdapter != null) {
                mAuditingAdapter.addAll(mVideoDataProvider.getVideos());
            } else if (mPublishAdapter != null) {
                mPublishAdapter.addAll(mVideoDataProvider.getVideos());
            }
        } else {
            if (mAuditingAdapter != null) {
                mAuditingAdapter.replaceAll(mVideoDataProvider.getVideos());
            } else if (mPublishAdapter != null) {
                mPublishAdapter.replaceAll(mVideoDataProvider.getVideos());
            }
            // 如果是存在父fragment则需要父fragment刷数据
            if (lastCount != getItemCount()) {
                if (getParentFragment() instanceof UploadVideoFragment) {
                    ((UploadVideoFragment) getParentFragment()).refreshTitleCount();
                }
                if (!isInit) {
                    if (type == PAGE_TYPE_AUDITING) {
                        // The in-review page posts event 1 and the published page posts event 2.
                        EventBus.getDefault().post(new UploadRefreshEvent(1));
                    } else if (type == PAGE_TYPE_PUBLISH) {
                        EventBus.getDefault().post(new UploadRefreshEvent(2));

                    }
                }
                isInit = false;
            }
        }
    }

    @Override
    protected void handleFailure() {
        super.handleFailure();
    }

    public int getItemCount() {
        // Reports the provider's count rather than the adapter size, and returns 0 before
        // initProvider runs.
        return mVideoDataProvider != null ? mVideoDataProvider.getCount() : 0;
    }
}
