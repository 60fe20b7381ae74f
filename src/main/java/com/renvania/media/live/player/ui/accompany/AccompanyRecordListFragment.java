/*
 * Shows one paged list of accompany records, of the joined or the sent kind as chosen by the
 * "type" argument, with both pull-to-refresh and load-more. A refresh asks for the first page by
 * type alone; a load-more also sends the startKey kept by recordObserver. The shared
 * recordObserver holds the fetched records, the paging key and the has-more flag, and
 * handleSuccess moves its records into the adapter. Operation code 7 on the EventBus forces a
 * refresh.
 */
package com.renvania.media.live.player.ui.accompany;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.AccompanyRecordAdapter;
import com.renvania.media.live.res.net.AccompanyRecordObserver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @file 陪玩记录列表
 */
public class AccompanyRecordListFragment extends RecyclerRefreshFragment {
    /**
     * Each value is also sent as the request's type parameter.
     */
    public static final int TYPE_JOINED = 0;
    public static final int TYPE_SENT = 1;

    private int recordType;
    private AccompanyRecordObserver recordObserver;
    private AccompanyRecordAdapter recordAdapter;

    /**
     * Stores the type in the arguments under "type", where handleArguments reads it back.
     */
    public static AccompanyRecordListFragment newInstance(int type) {
        AccompanyRecordListFragment fragment = new AccompanyRecordListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in initView, so handleRefresh and tryLazyLoad must not run before the view is set
     * up.
     */
    private void initRecordObserver() {
        recordObserver = new AccompanyRecordObserver() {
            @Override
            protected void onSuccess() {
                finishSuccess();
            }

            // Ends the refresh or load as failed and shows the server message only when it is
            // non-empty.
            @Override
            protected void onFailure(int code, String message) {
                finishFailure();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(getActivity(), message);
                }
            }
        };
    }

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        AbstractEmptyHolder emptyHolder = super.createEmptyViewHolder();
        ((EmptyHolder) emptyHolder).setEmptyImage(R2.drawable.m4399_ypsdk_png_empty);
        ((EmptyHolder) emptyHolder).setEmptyNote(getString(R2.ResourceStrings.ypsdk_accompany_record_empty_tips));
        ((EmptyHolder) emptyHolder).setEmptyNoteColor(getResources().getColor(R2.Colors.renvania_framework_text_secondary_color));
        return emptyHolder;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        // The flag tells the adapter whether its rows are sent records; an unknown type of -1
        // counts as not sent.
        recordAdapter = new AccompanyRecordAdapter(recordType == TYPE_SENT);
        return recordAdapter;
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.BOTH;
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        // Cancels whatever request the shared observer is still running before the first page is
        // asked for, so an earlier request is dropped.
        recordObserver.cancel();
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(recordType));
        loadData(LiveManager.getInstance()
                        .getApiService()
                        .getAccompanyRecord(params),
                recordObserver);
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();
        // On load-more the new page is appended; on refresh it replaces the whole list.
        if (isLoadingMore()) {
            recordAdapter.addAll(recordObserver.getRecords());
        } else {
            recordAdapter.replaceAll(recordObserver.getRecords());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the subscription for the fragment's whole life, from onCreate to onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called for a subscriber EventBus does
        // not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccompanyOperationEvent event) {
        if (event.getOperationType() == 7) {
            handleRefresh();
        }
    }

    @Override
    protected void lazyLoad() {
        // The first lazy load is a full refresh.
        onRefresh();
    }

    @Override
    protected void tryLazyLoad() {
        // Requests the next page, passing the startKey the observer kept from the previous page.
        super.tryLazyLoad();
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(recordType));
        params.put("startKey", recordObserver.getStartKey());
        loadData(LiveManager.getInstance()
                        .getApiService()
                        .getAccompanyRecord(params),
                recordObserver);
    }

    @Override
    protected boolean isParentVisibleToUser() {
        // Answers with the observer's has-more flag, so it turns false once the server reports no
        // further pages.
        return recordObserver.isHasMore();
    }

    @Override
    protected void initView(@Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        initRecordObserver();
    }

    @Override
    protected void handleArguments(Bundle data) {
        super.handleArguments(data);
        // Falls back to -1 when no type was given, which matches neither constant.
        recordType = data.getInt("type", -1);
    }
}
