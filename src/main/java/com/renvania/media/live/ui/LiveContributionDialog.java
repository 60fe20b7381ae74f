/*
 * Shows a full-screen dialog listing the gift contributions for the current live push, paged from
 * the server. The adapter, views and one shared list observer are built in onCreateView, and the
 * first page is requested in onActivityCreated, which runs later. Each request, first page or next
 * page, is subscribed with that same observer. The loadingMore flag tells its success callback
 * whether to append the results or replace the list. The push id comes from the hosting activity's
 * intent, and the paging cursor is taken from the observer's start key.
 */
package com.renvania.media.live.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.refresh.loadmore.LoadMoreHolder;
import com.renvania.framework.refresh.loadmore.LoadMoreListener;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.LiveContributionItem;
import com.renvania.media.im.retrofit.observer.LiveContributionListObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.LiveResources.ColorRes;
import com.renvania.media.live.LiveResources.DrawableRes;
import com.renvania.media.live.LiveResources.IdRes;
import com.renvania.media.live.LiveResources.LayoutRes;
import com.renvania.media.live.LiveResources.StyleRes;
import com.renvania.media.live.adapter.LiveContributionAdapter;
import com.renvania.media.live.entity.LiveParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog fragment that pages contribution items into a RecyclerView and handles the back button
 * and the adapter's load-more callback.
 */
public class LiveContributionDialog extends SafeDialogFragment implements View.OnClickListener, LoadMoreListener {

	private RecyclerView recyclerView;
	private ImageView backButton;
	private LiveContributionAdapter contributionAdapter;
	private LiveContributionListObserver contributionObserver;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * Push id as a string, read in initViews and sent as "push_id" on every request.
	 */
	private String pushId;


	public static LiveContributionDialog newInstance() {
		return new LiveContributionDialog();
	}

	private void resetLoadMoreEnable() {
		contributionAdapter.setLoadMoreLoading();
	}

    private boolean hasMore() {
        return contributionObserver.isHasMore() ;
    }

    /**
     * Builds the single observer reused by every request, so it must run before loadFirstPage or
     * onLoadMore subscribe it. The refresh spinner in onStart shows only while refreshing is true;
     * this method sets it and the first successful response clears it.
     */
    private void createObserver() {
        refreshing = true;
        contributionObserver = new LiveContributionListObserver() {
            @Override
            protected void onFailure(int code, String message) {
                // Skips all UI work once the context is gone, because the adapter and toasts would
                // then touch a dead screen.
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }
                super.onFailure(code, message);
                // The network check lets the adapter show a different failure state when the
                // device is offline.
                contributionAdapter.setRefreshFailure(NetworkUtils.isNetworkAvailable(getContext()));
                if (hasMore()) contributionAdapter.setLoadMoreFailure();
                // Non-negative codes carry a server message that is shown as is; negative codes
                // show a formatted request error that includes the code.
                if (code >= 0) {
                    ToastUtil.showToast(getContext(), message);
                } else {
                    ToastUtil.showToast(getActivity(),getString(R.string.ypsdk_request_error,code));
                }
                // Clears the flag so the next successful response is treated as a fresh page, not
                // an append.
                loadingMore = false;
            }

            @Override
            protected void onStart() {
                if (refreshing) contributionAdapter.setRefreshLoading();
            }

            @Override
            protected void onSuccess() {
                if(ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }
                contributionAdapter.setRefreshSuccess();
                refreshing = false;
                // Re-arms the load-more footer only after a first-page load, so a page that has
                // just been appended does not reset it.
                if(!isLoadingMore()) {
                    resetLoadMoreEnable();
                }
                // 加载更多时追加，否则替换整个列表
                if (isLoadingMore()) {
                    contributionAdapter.addAll(getLiveContributionItems());
                } else {
                    contributionAdapter.replaceAll(getLiveContributionItems());
                }
                loadingMore = false;
            }
        };
    }

	private boolean isLoadingMore() {
		return loadingMore;
	}

	/**
	 * Empties the list and requests page one with only the push id and no start key.
	 */
	private void loadFirstPage() {
		contributionAdapter.clear();
		Map<String, String> map = new HashMap<>();
		map.put("push_id", pushId);
		requestData(map);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the adapter and observer already exist when the request
		// starts.
		loadFirstPage();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.iv_back) {
			dismiss();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, StyleRes.LiveEndContributionDialogStyle);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The no-title window feature and the ban on outside-touch cancel keep the dialog open
		// until the back button is pressed.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		View view = inflater.inflate(LayoutRes.m4399_ypsdk_fragment_live_end_contribution_dialog, container, false);
		initViews(view);
        // Must follow initViews, because the observer's callbacks use the adapter created there.
        createObserver();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stretches the dialog window to fill the screen, and returns early when the activity,
		// dialog or window is missing.
		if (ActivityUtil.isActivityDestroyed(getActivity())) {
			return;
		}
		Dialog dialog = getDialog();
		if (dialog == null) {
			return;
		}
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	/**
	 * Empty-state view with centered note text. Its retry action reloads from page one.
	 */
	protected AbstractEmptyHolder createEmptyView() {
		EmptyHolder emptyHolder = EmptyHolder.create(recyclerView);
		TextView noteView = (TextView) emptyHolder.itemView.findViewById(IdRes.tv_empty_note);
		if (noteView != null) {
			noteView.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		emptyHolder.setEmptyImage(DrawableRes.m4399_ypsdk_png_live_contribution_empty);
		emptyHolder.setEmptyNote("暂时没有收到礼物 \n 加油鸭~");
		emptyHolder.setEmptyNoteColor(getResources().getColor(ColorRes.renvania_framework_text_secondary_color));
		emptyHolder.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFirstPage();
			}
		});
		return emptyHolder;
	}

	@Override
	public void onLoadMore() {
		// Set before the hasMore check, so a response to this request is appended. When nothing
		// more is available, the footer is switched to its end state instead of sending a request.
		loadingMore = true;
        if (hasMore()) {
			Map<String, String> map = new HashMap<>();
			map.put("push_id", pushId);
            // The start key from the last response is the cursor for the next page.
            map.put("startKey", contributionObserver.getStartKey());
			requestData(map);
		} else {
            contributionAdapter.setLoadMoreEnd();
		}
	}

	private void requestData(Map<String,String> map) {
		// Runs the call on an IO thread and delivers results on the main thread. The subscription
		// is disposed at the fragment's DESTROY event, so no callbacks reach a destroyed view.
		LiveManager.getInstance().getApiService().getLiveContributionData(
				map)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(contributionObserver);
	}

	private void initViews(View view) {
		// The "liveParams" extra must be present on the activity intent, otherwise getPushId fails
		// here.
		LiveParams liveParams = (LiveParams) getActivity().getIntent().getSerializableExtra("liveParams");
		pushId = String.valueOf(liveParams.getPushId());
		backButton = (ImageView) view.findViewById(IdRes.iv_back);
		recyclerView = (RecyclerView) view.findViewById(IdRes.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		contributionAdapter = new LiveContributionAdapter();
		contributionAdapter.setEmptyViewHolder(createEmptyView());
		contributionAdapter.setLoadMoreViewHolder(LoadMoreHolder.create(recyclerView, this));
		recyclerView.setAdapter(contributionAdapter);
		contributionAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				LiveContributionItem item = contributionAdapter.getItem(position);
				if (item != null) {
					LiveParams params = (LiveParams) getActivity().getIntent().getSerializableExtra("liveParams");
					if (params != null) {
						// Opens the personal page of the tapped contributor, passing the host's IM
						// uid as the second id.
						ListenerUtil.onToPersonal(getContext(),item.getUid(), params.getImInfo().getUid());
					}
				}
			}
		});
		backButton.setOnClickListener(this);
	}

}
