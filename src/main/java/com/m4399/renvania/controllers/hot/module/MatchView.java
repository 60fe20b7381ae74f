/*
 * Shows a titled, auto-advancing pager of matches on the hot page and lets the user subscribe to
 * one. setData fills a MatchPagerAdapter, or hides the view when the list is empty. An RxJava
 * interval then moves the pager forward one page every five seconds while the view is attached and
 * not being dragged. The more button opens the detail page of the match on screen, and a subscribe
 * tap either starts a login or sends a request whose success marks that match subscribed.
 */
package com.m4399.renvania.controllers.hot.module;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.MatchPagerAdapter;
import com.m4399.renvania.controllers.listener.OnViewClickListener;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.ResponseInfo;
import com.m4399.renvania.dataprovider.AnchorListListener;
import com.m4399.renvania.dataprovider.ApiRequest;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.EventStats;
import com.m4399.renvania.widget.FlexibleViewPager;
import com.renvania.framework.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 赛事即活动
 */
public class MatchView extends FrameLayout implements MatchPagerAdapter.OnMatchSubscribeListener {
    private FlexibleViewPager viewPager;
    private TextView titleView;

    private MatchPagerAdapter adapter;

    private int pageDuration = 800;
    /**
     * Milliseconds both before the first automatic page turn and between later ones.
     */
    private int autoScrollDelay = 5000;
    /**
     * Non-null while an auto-scroll subscription is held; startAutoScroll checks it to avoid
     * stacking a second interval.
     */
    private Disposable timer;
    private int blockId;
    private List<HotPageInfo.Match> matches;
    private LoginManager loginManager;

    public MatchView(Context context) {
        this(context, null);
    }

    public MatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // The context is cast to Activity for LoginManager, so this view can only be built with an
        // Activity context; any other context throws ClassCastException.
        loginManager = new LoginManager((Activity) context);
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_match_label, this);
        titleView = (TextView) view.findViewById(R.id.tv_match_block);
        viewPager = (FlexibleViewPager) view.findViewById(R.id.vertical_view_pager);
        viewPager.setScrollInterpolator(getInterpolator(), pageDuration);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels the timer so it does not fight the user's swipe, and returning to
                // idle starts a fresh five-second countdown.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        stopAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        startAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                    default:
                        break;
                }
            }
        });
        view.findViewById(R.id.ll_more).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("位置", "更多");
                EventStats.onEvent("hot_match_button_click", map);
                if (null != matches && matches.size() > 0) {
                    // The page index is mapped back into the list with modulo, e.g. with 3 matches
                    // page 120 gives 120 % 3 = 0, the first match.
                    int index = viewPager.getCurrentItem() % matches.size();
                    HotPageInfo.Match match = matches.get(index);
                    ActiveDetailPageActivity.enterActivity(getContext(), match.getActId());
                }
            }
        });
    }

    private Interpolator getInterpolator() {
        // Cubic Bézier with control points (0.45, 0.03) and (0.48, 1.23); a y above 1 makes each
        // page change overshoot slightly before settling.
        return PathInterpolatorCompat.create(0.450f, 0.030f, 0.480f, 1.230f);
    }

    public void setData(HotModule module, List<HotPageInfo.Match> matchList) {
        titleView.setText(module.getTitle());
        blockId = module.getBlockId();
        this.matches = matchList;
        // An empty list hides the whole section, and the adapter and current page are left as they
        // were.
        if (matches.size() <= 0)
            setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
            adapter = new MatchPagerAdapter(getContext(), matches);
            adapter.setOnMatchSubscribeListener(this);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // With more than one match the pager jumps to page 120 rather than 0, and auto-scroll
            // and the more button work onward from there; a single match stays at page 0.
            if (matches.size() > 1)
                viewPager.setCurrentItem(120);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // Fewer than two matches, or no data yet, leaves nothing to rotate, so no timer is
        // started.
        if (null == matches || matches.size() < 2) {
            return;
        }
        if (null == timer) {
            // Ticks are delivered on the main thread because they change the ViewPager; each tick
            // advances one page from the current one.
            timer = Observable.interval((long) autoScrollDelay, (long) autoScrollDelay,
                    TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        public void onTick(Long aLong) {
                            try {
                                viewPager.setCurrentItem(viewPager
                                        .getCurrentItem() + 1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void accept(Object o) throws Exception {
                            onTick((Long) o);
                        }
                    });
        }
    }


    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        if (timer != null && !timer.isDisposed()) {
            // Clearing the field after dispose lets the next startAutoScroll create a new
            // interval.
            timer.dispose();
            timer = null;
        }
    }

    @Override
    public void onSubscribeClick(int position, HotPageInfo.Match match) {
        // Logged-out users are sent to login, and the subscribe tap itself is not retried here.
        if (LoginManager.isLogin()) {
            subscribe(position, match);
        } else {
            loginManager.login();
        }
    }

    public void subscribe(final int position, final HotPageInfo.Match match) {
        final ApiRequest request = new ApiRequest(ApiType.Dynamic);
        request.setShowLoading(false);
        request.setListener(new AnchorListListener() {

            @Override
            public void onSuccess() {
                // Only codes 100 and 102 count as success: the server message is toasted, the
                // match is flagged, and the adapter page at position is updated. Other codes
                // change nothing.
                if (request.getCode() == 100 || request.getCode() == 102) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), request.getMessage());
                    match.setIsSub(true);
                    if (adapter != null)
                        adapter.setSubscribed(position, true);
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onFailure(Throwable throwable, String s, ResponseInfo responseInfo, JSONObject jsonObject) {

            }
        });
        RequestParams param = new RequestParams();
        param.put("sid", match.getSid());
        param.put("time", match.getSubTime());
        param.put("room_id", match.getRoomId());
        // blockId comes from the last setData call, so subscribe relies on setData having run
        // first.
        param.put("block_id", blockId);
        request.load("home-eventSub.html", 1, param);
    }
}
