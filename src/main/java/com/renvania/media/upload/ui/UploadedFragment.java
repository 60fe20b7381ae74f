package com.renvania.media.upload.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.renvania.framework.refresh.BaseListFragment;
import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRecyclerAdapter;
import com.renvania.framework.refresh.empty.DefaultEmptyViewHolder;
import com.renvania.framework.refresh.empty.EmptyViewHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.NetworkUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.ListDividerDecoration;
import com.renvania.media.upload.R;
import com.renvania.media.upload.UmengEventUtil;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.ILoadDataEventListener;
import com.renvania.media.upload.dataprovider.UploadedVideoDataProvider;
import com.renvania.media.upload.dataprovider.Video;
import com.renvania.media.upload.dataprovider.VideoDeleteProvider;
import com.renvania.media.upload.event.UploadRefreshEvent;
import com.renvania.media.upload.listener.OnClickItemDeleteListener;
import com.renvania.media.upload.listener.OnRouterListener;
import com.renvania.media.upload.ui.adapter.AuditingAdapter;
import com.renvania.media.upload.ui.adapter.PublishAdapter;
import com.renvania.media.upload.widget.ProgressDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：
 *      上传完成界面
 */
public class UploadedFragment extends BaseListFragment {
    /**
     * The page type picks the adapter, the divider style and the "type" parameter sent with every
     * list request.
     */
    public static final int PAGE_TYPE_PUBLISH = 1;
    public static final int PAGE_TYPE_AUDITING = 2;

    private UploadedVideoDataProvider mVideoDataProvider;
    private VideoDeleteProvider mVideoDeleteProvider;
    private int type;
    /**
     * Row to remove once a delete succeeds; -1 means no delete has been confirmed yet.
     */
    private int deletePosition = -1;
    /**
     * Item count taken just before each list request, so that a refresh can tell whether the total
     * changed.
     */
    private int lastCount = 0;
    /**
     * Stays true until the first refresh that changes the count, so that change posts no
     * UploadRefreshEvent. For example, a first load going from 0 to 3 only updates the title,
     * while a later refresh going from 3 to 2 also posts the event.
     */
    private boolean isInit = true;
    /**
     * Only one of these two adapters is ever created, depending on type in getAdapter.
     */
    private AuditingAdapter mAuditingAdapter;
    private PublishAdapter mPublishAdapter;

    public UploadedFragment() {
    }

    public static UploadedFragment newInstance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        UploadedFragment fragment = new UploadedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The key must match the one written in newInstance; a missing argument gives 0, which
        // matches neither page constant.
        type = bundle.getInt("type");
    }

    @Override
    protected void initAllMember(@Nullable Bundle savedInstanceState) {
        super.initAllMember(savedInstanceState);
        initProvider();
        // Listeners attach only to an adapter that already exists; if both adapters are still null
        // here, no click handling is set.
        initListener();

        onRefresh();
    }

    private void initProvider() {
        mVideoDataProvider = new UploadedVideoDataProvider();
        mVideoDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

            @Override
            public void onBefore() {
                // Snapshot used by handleSuccess to detect a change in the total.
                lastCount = getItemCount();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content, JSONObject baseJson) {
                onLoadDataFailure();
                ToastUtil.show(getActivity(), "数据加载失败，请重试");
            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as success; any other code is treated as a failed load,
                // with no toast.
                if (mVideoDataProvider.getCode() == 100) {
                    onLoadDataSuccess();
                } else {
                    onLoadDataFailure();
                }
            }
        });

        mVideoDeleteProvider = new VideoDeleteProvider();
        mVideoDeleteProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            // Created on the first delete and reused for later ones.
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
                // Once the activity is finishing, neither the dialog nor a toast is touched.
                if (ActivityUtil.isActivityFinishing(getActivity())) {
                    return;
                }
                //加载失败
                progressDialogBar.dismiss();
                ToastUtil.show(getActivity(), "视频删除失败，请重试");
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityFinishing(getActivity())) {
                    return;
                }
                //加载完成
                progressDialogBar.dismiss();
                if (mVideoDeleteProvider.getCode() == 100) {
                    // The stored position may no longer fit the list, for example after a refresh
                    // shrank it, so it is bounds-checked before removal.
                    if (deletePosition != -1 && deletePosition < mAdapter.getDataSize()) {
                        mAdapter.remove(deletePosition);
                        // getItemCount reads the provider rather than the adapter, so the provider
                        // is updated as well.
                        mVideoDataProvider.deleteVideo();
                        // 如果是存在父fragment则需要父fragment刷数据
                        if (getParentFragment() instanceof UploadVideoFragment) {
                            ((UploadVideoFragment) getParentFragment()).refreshTitleCount();
                        }
                    }
                } else if (mVideoDeleteProvider.getCode() == 0) {
                    OnRouterListener onRouterListener = UploadManager.getInstance().getOnRouterListener();
                    if (onRouterListener != null) {
                        onRouterListener.onLogin(getActivity());
                    }
                } else {
                    ToastUtil.show(getActivity(), mVideoDeleteProvider.getMessage());
                }
            }
        });

    }

    private void initListener() {
        OnClickItemDeleteListener l = new OnClickItemDeleteListener() {
            @Override
            public void onClick(final int videoId, final int position) {
                // The analytics event for the delete tap is sent only on the auditing page.
                if (type == PAGE_TYPE_AUDITING) {
                    if (UmengEventUtil.getInstance().getOnEventListener() != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("way", "审核中");
                        UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_item_delete_click", map);
                    }
                }

                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "删除后，该视频下线并将无法恢复，确认删除吗？");
                dialog.setTipText(R.color.renvania_framework_primary_color, "该视频下线并将无法恢复");
                dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (UmengEventUtil.getInstance().getOnEventListener() != null) {
                            UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_dialog_delete_click", null);
                        }
                        // The confirm click is still reported even when the activity is already
                        // finishing.
                        if (ActivityUtil.isActivityFinishing(getActivity())) {
                            return;
                        }
                        if (NetworkUtil.isNetworkAvailable(getActivity())) {
                            // Recorded before the request so the success handler knows which row
                            // to remove; without a network nothing is recorded.
                            deletePosition = position;

                            RequestParams params = new RequestParams();
                            params.put("videoId", videoId);
                            mVideoDeleteProvider.loadData("upload-removeVideo.html", 0, params);
                        } else {
                            ToastUtil.show(getActivity(), "当前网络不可用，请检查网络");
                        }
                    }
                });
                dialog.show();
            }
        };
        // Opening a video on item click exists only on the publish page.
        if (mAuditingAdapter != null) {
            mAuditingAdapter.setOnClickItemDeleteListener(l);
        } else if (mPublishAdapter != null) {
            mPublishAdapter.setOnClickItemDeleteListener(l);
            mPublishAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (UmengEventUtil.getInstance().getOnEventListener() != null) {
                        UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_finishvideo_click", null);
                    }
                    OnRouterListener onRouterListener = UploadManager.getInstance().getOnRouterListener();
                    if (onRouterListener != null) {
                        onRouterListener.onClickVideo(view.getContext(), (Video) mPublishAdapter.getItem(position));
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
    protected BaseRecyclerAdapter getAdapter() {
        // Any type other than PAGE_TYPE_AUDITING gets the publish adapter.
        if (type == PAGE_TYPE_AUDITING) {
            mAuditingAdapter = new AuditingAdapter();
            return mAuditingAdapter;
        } else {
            mPublishAdapter = new PublishAdapter();
            return mPublishAdapter;
        }
    }


    @Override
    protected EmptyViewHolder createEmptyViewHolder() {
        DefaultEmptyViewHolder viewHolder = DefaultEmptyViewHolder.create(mRecyclerView);
        viewHolder.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        viewHolder.setImageRes(R.drawable.m4399_ypsdk_png_common_empty);
        viewHolder.setText("暂无视频");
        viewHolder.setTextColor(getResources().getColor(R.color.renvania_framework_text_secondary_color));
        return viewHolder;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDivider() {
        if (type == PAGE_TYPE_PUBLISH) {
            ListDividerDecoration listDividerDecoration = new ListDividerDecoration(getActivity(),
                    R.color.renvania_framework_background_color, R.dimen.uploaded_publish_list_divider, LinearLayoutManager.VERTICAL);
            listDividerDecoration.setDrawHeader(false);
            listDividerDecoration.setDrawFooter(true);
            return listDividerDecoration;
        } else {
            return createDefaultItemDivider();
        }
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        // Auth headers are added again before every request, both on refresh and on load-more.
        mVideoDataProvider.addHeaders(UploadManager.getInstance().getMAuthInfo());
        RequestParams params = new RequestParams();
        params.put("type", type);
        mVideoDataProvider.loadData("upload-list.html", 0, params);
    }

    @Override
    protected void handleLoadMore() {
        super.handleLoadMore();
        mVideoDataProvider.addHeaders(UploadManager.getInstance().getMAuthInfo());
        RequestParams params = new RequestParams();
        params.put("type", type);
        // Load-more continues from the provider's startKey, while refresh omits it and starts from
        // the first page.
        params.put("startKey", mVideoDataProvider.getStartKey());
        mVideoDataProvider.loadData("upload-list.html", 0, params);
    }

    @Override
    protected boolean hasMore() {
        // The provider is null until initProvider runs, which counts as having nothing more to
        // load.
        return mVideoDataProvider == null ? false : mVideoDataProvider.hasMore();
    }


    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        // Load-more appends the new page, while a refresh replaces the whole list.
        if (isLoadingMore()) {
            if (mAuditingAdapter != null) {
                mAuditingAdapter.addAll(mVideoDataProvider.getUploadedVideoList());
            } else if (mPublishAdapter != null) {
                mPublishAdapter.addAll(mVideoDataProvider.getUploadedVideoList());
            }
        } else {
            if (mAuditingAdapter != null) {
                mAuditingAdapter.replaceAll(mVideoDataProvider.getUploadedVideoList());
            } else if (mPublishAdapter != null) {
                mPublishAdapter.replaceAll(mVideoDataProvider.getUploadedVideoList());
            }
            // 如果是存在父fragment则需要父fragment刷数据
            if (lastCount != getItemCount()) {
                if (getParentFragment() instanceof UploadVideoFragment) {
                    ((UploadVideoFragment) getParentFragment()).refreshTitleCount();
                }
                if (!isInit) {
                    if (type == PAGE_TYPE_AUDITING) {
                        // The event carries the other page's type value: auditing posts 1 and
                        // publish posts 2.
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
        // Returns the provider's count, not the number of adapter rows.
        return mVideoDataProvider != null ? mVideoDataProvider.getCount() : 0;
    }
}
