/*
 * Shows a panel of actives as a horizontal list, or an empty-state text, and slides it in from
 * above or out upward. Callers use getActiveCollect as a toggle: when collapsed it calls loadData,
 * and the provider callback then fills the adapter and runs showList or showEmptyState. When
 * expanded it calls hide instead. isExpanded is the only shared state: it becomes true when a
 * slide-in ends and false when hide starts or an item is tapped. The optional
 * ActiveCollectRequestListener is told about load start, result and error in that order.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.ActiveCollectAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.activity.ActiveListProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.media.im.listener.RecyclerItemClickListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动合集的列表
 */
public class ActiveCollectView extends FrameLayout {

    /**
     * True only after the show animation ends, so during the 300 ms slide-in a second
     * getActiveCollect reloads instead of hiding, and hide does nothing.
     */
    private boolean isExpanded = false;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * Created during construction; its callback decides both what the listener hears and which
     * child is visible.
     */
    private ActiveListProvider dataProvider;
    private ActiveCollectAdapter adapter;
    /**
     * Optional; every use is null-checked, so loading works without one.
     */
    private ActiveCollectRequestListener requestListener;

    public ActiveCollectView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * The callback maps onBefore to onLoadStart and onError to onLoadError with no view change.
     * onSuccess reports hasData, then shows either the list or the empty text.
     */
    private void initDataProvider() {
        dataProvider = new ActiveListProvider();
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String msg, ResponseStatus status, JSONObject extend) {
                if (requestListener != null) {
                    requestListener.onLoadError();
                }
            }

            @Override
            public void onBefore() {
                if (requestListener != null) {
                    requestListener.onLoadStart();
                }
            }

            @Override
            public void onSuccess() {
                // Returning here skips both the listener and every view update.
                if (getContext() == null) {
                    return;
                }

                if (requestListener != null) {
                    requestListener.onLoadResult(dataProvider.hasData());
                }

                // hide reads the same hasData flag later to choose which child to animate out, so
                // the two must stay in step.
                if (dataProvider.hasData()) {
                    setData(dataProvider.getActives());
                    showList();
                } else {
                    showEmptyState();
                }
            }
        });
    }

    private void initViews() {
        emptyView = findViewById(R.id.tv_active_empty);
        recyclerView = findViewById(R.id.rv_active_collect);
        // Horizontal, not reversed: items run left to right from position 0.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(10f,0f,false));
        adapter = new ActiveCollectAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext()) {
            @Override
            protected void onItemClick(View view, int position, MotionEvent event) {
                AnalyticsUtil.trackEvent("active_collect_item_click");
                // The adapter position of the tapped row gives the active whose id opens the
                // detail page.
                ActiveDetailPageActivity.enterActivity(getContext(), adapter.getItem(position).getId());
                // Collapses at once without the hide animation, so the panel is already gone when
                // the user comes back.
                isExpanded = false;
                setVisibility(View.GONE);
            }
        });

        // Y moves from -1 times its own height to 0, so the child slides down from just above into
        // place. One instance serves both the list and the empty text.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(300);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isExpanded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The reverse move, from 0 to -1 times its own height. When it ends, the whole view is set
        // to GONE.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Taps that reach this view itself, not ones a child consumes, close the panel through
        // hide.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hide();
            }
        });
    }

    private void init() {
        // The layout must be inflated before initViews looks up child ids, and the views must
        // exist before any provider callback can touch them.
        inflate(getContext(), R.layout.m4399_view_active_collect_list_layout, this);
        initViews();
        initDataProvider();
    }

    /**
     * Makes the whole view visible and slides the empty text in; isExpanded turns true only when
     * that animation ends.
     */
    public void showEmptyState() {
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        emptyView.startAnimation(showAnimation);
    }



    /**
     * Example: collapsed, so the call loads and the list slides in, setting isExpanded. A second
     * call, once the slide-in has ended, runs hide.
     */
    public void getActiveCollect() {
        if (isExpanded) {
            hide();
        } else {
            loadData();
        }
    }

    public void setData(List<Active> activeList) {
        if (activeList != null) {
            // Scrolls back to the first item before the contents change. A null list leaves the
            // adapter as it was.
            recyclerView.scrollToPosition(0);
            adapter.replaceAll(activeList);
        }
    }

    public void setOnActiveCollectRequestListener(ActiveCollectRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void loadData() {
        if (dataProvider != null) {
            // clearActives runs before every request, so the next hasData check depends on this
            // response.
            dataProvider.clearActives();
            dataProvider.request("activity-likeList.html", 0, null);
        } else {
            // When there is no provider, this call only rebuilds it and sends no request.
            initDataProvider();
        }
    }

    public void showList() {
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        setVisibility(VISIBLE);
        recyclerView.startAnimation(showAnimation);
    }

    public void hide() {
        // Doing nothing unless expanded makes repeated hide calls, or a hide during the slide-in,
        // no-ops.
        if (isExpanded) {
            isExpanded = false;
            if (dataProvider != null && dataProvider.hasData()) {
                recyclerView.startAnimation(hideAnimation);
            } else {
                emptyView.startAnimation(hideAnimation);
            }
        }
    }

    /**
     * The provider drives these callbacks: onLoadStart before the request, then either
     * onLoadResult with hasData or onLoadError.
     */
    public interface ActiveCollectRequestListener {
        void onLoadStart();
        void onLoadResult(boolean hasData);
        void onLoadError();
    }

    public ActiveCollectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActiveCollectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
