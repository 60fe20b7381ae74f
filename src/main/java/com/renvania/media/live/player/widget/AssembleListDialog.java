/*
 * Bottom dialog that requests a list of AssembleInfo for one list type and shows it through
 * AssembleAdapter, with loading, failure and empty states. A single AssembleListObserver serves
 * every request: loadData cancels it, then subscribes it again, running the request on the io
 * scheduler and delivering results on the main thread. The observer callbacks share the fields
 * url, firstLoad and showFailureToast. initViews must run before initObserver and loadData,
 * because the callbacks use adapter and the empty holder needs recyclerView.
 */
package com.renvania.media.live.player.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.live.player.event.ActiveEvent;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.AssembleAdapter;
import com.renvania.media.live.adapter.holder2.EmptyStateViewHolder;
import com.renvania.media.live.res.net.AssembleListObserver;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 公会列表弹窗
 */
public class AssembleListDialog extends Dialog {

    /**
     * Passed unchanged to getAssembleList.
     */
    private int listType;

    private RecyclerView recyclerView;
    private AssembleAdapter adapter;
    private AssembleListObserver observer;

    /**
     * Taken from the last successful response; it stays null until then, and the tip button posts
     * it as it is.
     */
    private String url;
    /**
     * Set by loadData on each request. Only refresh and retry pass true, so a failed first load
     * changes the adapter state without a toast.
     */
    private boolean showFailureToast = false;
    /**
     * The loading state appears only until the first success; later reloads keep the current rows
     * on screen.
     */
    private boolean firstLoad = true;

    public AssembleListDialog(@NonNull Context context, int listType) {
        super(context, R2.Styles.Framework_Theme_Common_Dialog);
        this.listType = listType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.setWindowAnimations(R2.Styles.YPSDK_Base_Animation_BottomDialog);
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        lp.dimAmount = 0f;
        win.setAttributes(lp);

        initViews();
        // The observer must exist before loadData, because loadData calls observer.cancel().
        initObserver();

        loadData(false);
    }

    private void initViews() {
        setContentView(R2.Layouts.m4399_ypsdk_widget_assemble_list_dialog);
        recyclerView = findViewById(R2.id.rv_assemble);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AssembleAdapter();
        adapter.setEmptyViewHolder(createEmptyHolder());
        recyclerView.setAdapter(adapter);

        findViewById(R2.id.iv_guest_tip).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                EventBus.getDefault().post(new ActiveEvent(url));
            }
        });

        findViewById(R2.id.iv_refresh).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The icon spins and the request starts together; the spin does not wait for the
                // result.
                animateRefresh(findViewById(R2.id.iv_refresh));
                loadData(true);
            }
        });
    }

    private void initObserver() {
        observer = new AssembleListObserver() {
            @Override
            protected void onSuccess() {
                // The response can arrive after the host is destroyed; in that case no views are
                // touched.
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }
                firstLoad = false;
                showFailureToast = false;
                // The url comes from the observer's last response and is read later by the tip
                // button.
                url = observer.getUrl();
                adapter.setRefreshSuccess();
                setData(observer.getAssembleList());
            }

            @Override
            protected void onFailure(int code, String message) {
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }

                // Network availability is passed so the adapter can pick which failure state to
                // show.
                adapter.setRefreshFailure(NetworkUtils.isNetworkAvailable(getContext()));
                if (showFailureToast) {
                    // The server message is used only when the code is positive and the message is
                    // not empty. For example, code 500 with "busy" shows "busy", while code -1
                    // shows the generic network text.
                    if (code > 0 && !TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(getContext(), message);
                    } else {
                        ToastUtil.showToast(getContext(), "当前网络不可用，请检查网络");
                    }
                }
                // Reset so that a later automatic load that fails stays silent.
                showFailureToast = false;
            }

            @Override
            protected void onStart() {
                super.onStart();
                // The loading view is shown only before the first success.
                if (firstLoad) {
                    adapter.setRefreshLoading();
                }
            }
        };
    }

    private EmptyStateViewHolder createEmptyHolder() {
        // The holder is created against recyclerView, so recyclerView must already be assigned.
        EmptyStateViewHolder emptyStateViewHolder = EmptyStateViewHolder.create(recyclerView);
        emptyStateViewHolder.setRetryListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadData(true);
            }
        });
        return emptyStateViewHolder;
    }

    public void setData(ArrayList<AssembleInfo> assembleList) {
        if (adapter == null) {
            return;
        }
        // A null or empty list clears the adapter so that its empty state can appear.
        if (assembleList != null && assembleList.size() > 0) {
            adapter.replaceAll(assembleList);
        } else {
            adapter.clear();
        }
    }

    public void loadData(boolean showFailureToast) {
        this.showFailureToast = showFailureToast;
        // Cancels the previous request on the shared observer before subscribing it again.
        observer.cancel();
        LiveManager.getInstance().getApiService().getAssembleList(listType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void animateRefresh(View refreshView) {
        // Rotates from 0 to 180 degrees over 200 ms with a bounce. Each run starts again from 0,
        // so repeated taps restart the spin rather than add to it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshView, "rotation", 0f, 180f)
                .setDuration(200);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }
}
