/*
 * Lists one kind of uploaded video, published or under audit, chosen by the "type" argument and
 * fetched page by page from the server, and lets the user delete entries. newInstance stores the
 * type, and getAdapter uses it to build either an AuditAdapter or a PublishAdapter. initData
 * creates the list and delete providers, binds the row listeners and starts the first refresh.
 * handleRefresh requests the first page, while tryLazyLoad sends the same request with the
 * provider's start key. handleSuccess appends or replaces rows and, when the count has changed,
 * notifies the parent tab fragment and may post an EventBus event. Deletion passes through a
 * confirm dialog, a network check and the delete provider, which removes the remembered row on
 * success.
 */
package com.renvania.media.upload.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.EmptyProvider;
import com.renvania.media.upload.dataprovider.ProviderCallback;
import com.renvania.media.upload.dataprovider.VideoListProvider;
import com.renvania.media.upload.ui.adapter.AuditAdapter;
import com.renvania.media.upload.ui.adapter.PublishAdapter;
import com.renvania.media.upload.widget.UploadProgressDialog;
import com.renvania.media.upload.R;
import media.upload.sdk.UploadCallbackHolder;
import media.upload.callback.ProgressListener;
import media.upload.callback.UploadCallback;
import media.upload.model.UploadResultCode;

import java.util.HashMap;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class UploadedVideoFragment extends RecyclerRefreshFragment {

    /**
     * Sent as the "type" request parameter, and also used to pick the adapter, the divider and the
     * EventBus code.
     */
    public static final int TYPE_PUBLISHED = 1;
    public static final int TYPE_AUDITING = 2;

    private VideoListProvider videoProvider;
    private EmptyProvider deleteProvider;
    private PublishAdapter publishedAdapter;
    private AuditAdapter auditAdapter;
    private int type;
    /**
     * A value of -1 means no delete is in flight; the row position is stored just before the
     * delete request so onSuccess knows which row to remove.
     */
    private int pendingDeleteIndex = -1;
    /**
     * Captured in the list provider's onBefore for every request, then compared with the new count
     * in handleSuccess.
     */
    private int previousCount = 0;
    /**
     * Stays true until the count first changes; for example, a first load from 0 to 5 only
     * notifies the tabs, while a later change from 5 to 4 also posts an EventBus event. A first
     * load that returns 0 rows leaves the flag true.
     */
    private boolean isFirstLoad = true;

    public static UploadedVideoFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        UploadedVideoFragment fragment = new UploadedVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        super.initData(bundle);
        // The providers must exist before onRefresh, because handleRefresh uses videoProvider;
        // bindListeners attaches only to an adapter field that is already set.
        initProviders();
        bindListeners();
        onRefresh();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        // getInt returns 0 when the key is absent, and 0 matches neither constant, so getAdapter
        // falls back to PublishAdapter.
        type = bundle.getInt("type");
    }

    private void bindListeners() {
        // The ProgressListener callback is reused as a delete request that carries the row's video
        // id and its position.
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(final int videoId, final int position) {
                // Reports the delete click to the host's listener only on the audit tab.
                if (type == TYPE_AUDITING && UploadCallbackHolder.getInstance().getListener() != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("way", "审核中");
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_item_delete_click", params);
                }
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "删除后，该视频下线并将无法恢复，确认删除吗？");
                dialog.setHighlightText(R.color.renvania_framework_primary_color, "该视频下线并将无法恢复");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (UploadCallbackHolder.getInstance().getListener() != null) {
                            UploadCallbackHolder.getInstance().getListener().onReceive("upload_dialog_delete_click", null);
                        }
                        // Stops before any network call if the activity is already destroyed.
                        if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            // Only one position is kept, so a second confirmed delete overwrites
                            // it before the first response arrives.
                            pendingDeleteIndex = position;
                            RequestParams params = new RequestParams();
                            params.put("videoId", videoId);
                            deleteProvider.request("upload-removeVideo.html", 0, params);
                        } else {
                            ToastUtil.showToast(getActivity(), "当前网络不可用，请检查网络");
                        }
                    }
                });
                dialog.show();
            }
        };
        // Only one adapter exists per instance; the audit list gets delete only, while the
        // published list also gets item clicks.
        if (auditAdapter != null) {
            auditAdapter.setProgressListener(listener);
        } else if (publishedAdapter != null) {
            publishedAdapter.setProgressListener(listener);
            publishedAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (UploadCallbackHolder.getInstance().getListener() != null) {
                        UploadCallbackHolder.getInstance().getListener().onReceive("upload_finishvideo_click", null);
                    }
                    UploadCallback callback = UploadManager.getInstance().getCallback();
                    if (callback != null) {
                        // Hands the clicked item and the view's context to the host callback, if
                        // one is registered.
                        callback.onVideoRemoved(view.getContext(), publishedAdapter.getItem(position));
                    }
                }
            });
        }
    }

    private void initProviders() {
        videoProvider = new VideoListProvider();
        videoProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                previousCount = getVideoCount();
            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as success; any other code ends the load as a failure
                // without the toast that a transport failure shows.
                if (videoProvider.getCode() == 100) {
                    finishSuccess();
                } else {
                    finishFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String responseString, JSONObject errorResponse) {
                finishFailure();
                ToastUtil.showToast(getActivity(), "数据加载失败，请重试");
            }
        });
        deleteProvider = new EmptyProvider();
        deleteProvider.setCallback(new ProviderCallback() {
            // Created lazily on the first delete and reused for every later one by this callback.
            private UploadProgressDialog progressDialog;

            @Override
            public void onBefore() {
                if (progressDialog == null) {
                    progressDialog = new UploadProgressDialog(getActivity());
                    progressDialog.setProgressText("正在处理中");
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess() {
                // Returns before touching the dialog or the adapter if the activity is gone.
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                progressDialog.dismiss();
                if (deleteProvider.getCode() == 100) {
                    // The bounds check skips the removal when a refresh has shrunk the list below
                    // the stored position while the request was in flight.
                    if (pendingDeleteIndex != -1 && pendingDeleteIndex < adapter.getDataSize()) {
                        adapter.remove(pendingDeleteIndex);
                        // Keeps the provider's count in step, so getVideoCount and the tab count
                        // drop by one without a refetch.
                        videoProvider.decrementCount();
                        if (getParentFragment() instanceof UploadTabsFragment) {
                            ((UploadTabsFragment) getParentFragment()).notifyTabsChanged();
                        }
                    }
                } else if (deleteProvider.getCode() == 0) {
                    UploadCallback callback = UploadManager.getInstance().getCallback();
                    if (callback != null) {
                        callback.onLogin(getActivity());
                    }
                } else {
                    ToastUtil.showToast(getActivity(), deleteProvider.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String responseString, JSONObject errorResponse) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                progressDialog.dismiss();
                ToastUtil.showToast(getActivity(), "视频删除失败，请重试");
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration createCustomItemDecoration() {
        if (type == TYPE_PUBLISHED) {
            // Published rows get a divider between items but none after the last one; other types
            // use the base decoration.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), R.color.renvania_framework_background_color, R.dimen.uploaded_publish_list_divider, 1);
            itemDecoration.setDrawLastDivider(false);
            itemDecoration.setSkipLastDivider(true);
            return itemDecoration;
        }
        return createItemDecoration();
    }

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        EmptyHolder emptyHolder = EmptyHolder.create(recyclerView);
        emptyHolder.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        emptyHolder.setEmptyImage(R.drawable.m4399_ypsdk_png_common_empty);
        emptyHolder.setEmptyNote("暂无视频");
        emptyHolder.setEmptyNoteColor(getResources().getColor(R.color.renvania_framework_text_secondary_color));
        return emptyHolder;
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        // Allows both pull-down refresh and loading further pages.
        return BasePullToRefreshFragment.Mode.BOTH;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        if (type == TYPE_AUDITING) {
            auditAdapter = new AuditAdapter();
            return auditAdapter;
        } else {
            publishedAdapter = new PublishAdapter();
            return publishedAdapter;
        }
    }

    @Override
    protected boolean isParentVisibleToUser() {
        // Returns whether the provider reports more pages, and false before the providers are
        // created.
        if (videoProvider != null) {
            return videoProvider.hasMore();
        }
        return false;
    }

    /**
     * Uses the provider's count, not the adapter's row count; this is the value compared with
     * previousCount and decremented on delete.
     */
    public int getVideoCount() {
        if (videoProvider != null) {
            return videoProvider.getCount();
        }
        return 0;
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        // Auth headers are added to the provider before each list request.
        videoProvider.addParams(UploadManager.getInstance().getAuthHeaders());
        RequestParams params = new RequestParams();
        params.put("type", type);
        // No startKey is sent, so this request fetches the first page.
        videoProvider.request("upload-list.html", 0, params);
    }

    @Override
    protected void handleFailure() {
        super.handleFailure();
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        // Loading more appends the new page; a refresh replaces every row.
        if (isLoadingMore()) {
            if (auditAdapter != null) {
                auditAdapter.addAll(videoProvider.getVideos());
            } else if (publishedAdapter != null) {
                publishedAdapter.addAll(videoProvider.getVideos());
            }
        } else {
            if (auditAdapter != null) {
                auditAdapter.replaceAll(videoProvider.getVideos());
            } else if (publishedAdapter != null) {
                publishedAdapter.replaceAll(videoProvider.getVideos());
            }
            // For example, if the count was 5 before the request and is 6 after it, the tabs are
            // notified and, past the first load, an event is posted; 5 to 5 does neither.
            if (previousCount != getVideoCount()) {
                if (getParentFragment() instanceof UploadTabsFragment) {
                    ((UploadTabsFragment) getParentFragment()).notifyTabsChanged();
                }
                if (!isFirstLoad) {
                    if (type == TYPE_AUDITING) {
                        // The audit tab posts UploadResultCode(1) and the published tab posts 2,
                        // so subscribers can tell which list changed.
                        EventBus.getDefault().post(new UploadResultCode(1));
                    } else if (type == TYPE_PUBLISHED) {
                        EventBus.getDefault().post(new UploadResultCode(2));
                    }
                }
                isFirstLoad = false;
            }
        }
    }

    @Override
    protected void tryLazyLoad() {
        super.tryLazyLoad();
        videoProvider.addParams(UploadManager.getInstance().getAuthHeaders());
        RequestParams params = new RequestParams();
        params.put("type", type);
        // The start key from the previous response continues the paging after the rows already
        // loaded.
        params.put("startKey", videoProvider.getStartKey());
        videoProvider.request("upload-list.html", 0, params);
    }

}
