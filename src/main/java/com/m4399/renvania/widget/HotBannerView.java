/*
 * An auto-scrolling banner that shows DisplayItem pages in a BannerViewPager with a row of dot
 * indicators. setDisplayItems only stores the items; they take effect through refresh. refresh
 * runs on attach and rebuilds the adapter, page listener and indicators, jumps to page 120 and
 * starts the timer. An RxJava interval moves the pager one page forward on the main thread.
 * Touches stop it, lifting the finger restarts it, and detaching disposes it. Page positions map
 * to indicators by taking them modulo the item count.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.HotDisplayPagerAdapter;
import com.m4399.renvania.entity.DisplayItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页热门Banner
 */
public class HotBannerView extends FrameLayout {
    private BannerViewPager pager;
    private LinearLayout indicatorLayout;
    private List<DisplayItem> displayItems;
    /**
     * Holds one dot per display item; updateIndicator needs its length to equal
     * displayItems.size(), and createIndicators keeps that true on each refresh.
     */
    private ImageView[] indicators;
    private int selectedIndicatorRes;
    private int unselectedIndicatorRes;
    /**
     * Non-null only while auto-scroll runs; startAutoScroll checks it, so repeated calls never
     * start a second timer.
     */
    private Disposable timerDisposable;
    /**
     * Kept so setupPager can remove the old listener before adding a new one; without that, each
     * refresh would add another.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Milliseconds before the first advance and between later ones.
     */
    private int autoScrollInterval = 3000;
    public static final String bannerType="hot";

    public HotBannerView(Context context) {
        this(context, null);
    }

    public HotBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_hot_banner, this);
        pager = (BannerViewPager) findViewById(R.id.pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        selectedIndicatorRes = R.drawable.m4399_png_home_hot_banner_indicator_selected;
        unselectedIndicatorRes = R.drawable.m4399_png_home_hot_banner_indicator_unselected;
        // Returning false lets the pager still handle the touch; down and move pause the timer,
        // and up logs a slide and restarts it.
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        AnalyticsUtil.trackEvent("hot_hotdisplayer_slide");
                        startAutoScroll();
                        break;
                }
                return false;
            }
        });
    }

    private void createIndicators() {
        indicators = new ImageView[displayItems.size()];
        // Old dots are removed so repeated refreshes do not append duplicates.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            ImageView imageView = new ImageView(getContext());
            indicators[i] = imageView;
            if (i == 0) {
                indicators[i].setImageResource(selectedIndicatorRes);
            } else {
                indicators[i].setImageResource(unselectedIndicatorRes);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 6f)));
            params.leftMargin = DensityUtil.dip2px(getContext(), 2.f);
            params.rightMargin = DensityUtil.dip2px(getContext(), 2.f);
            indicatorLayout.addView(imageView, params);
        }
        // A single item or an empty list hides the indicator row.
        indicatorLayout.setVisibility(displayItems.size() <= 1 ? GONE : VISIBLE);
    }

    private void setupPager() {
        // Swiping starts disabled and is switched back on 500 ms later only when there are at
        // least two items.
        pager.setScrollable(false);
        pager.setAdapter(new HotDisplayPagerAdapter(getContext(), displayItems,bannerType,R.layout.m4399_view_hot_banner_item_round));
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setScrollable(displayItems != null && displayItems.size() > 1);
            }
        }, 500);
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 5 items, page 122 selects dot 122 % 5 = 2.
                updateIndicator(position % displayItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < displayItems.size(); i++) {
            if (i == position) {
                indicators[i].setImageResource(selectedIndicatorRes);
            } else {
                indicators[i].setImageResource(unselectedIndicatorRes);
            }
        }
    }

    public void startAutoScroll() {
        // A detached view starts no timer; onAttachedToWindow calls refresh, which tries again.
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        // With fewer than two items there is nothing to rotate, so any running timer is stopped as
        // well.
        if (displayItems == null || displayItems.size() < 2) {
            stopAutoScroll();
            return;
        }
        if (timerDisposable == null) {
            timerDisposable = Observable.interval(autoScrollInterval, autoScrollInterval, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            // observeOn moves each tick to the main thread before the pager is
                            // changed.
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        }
                    });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach rebuilds the pager and restarts the timer that detaching stopped.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void stopAutoScroll() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            // Cleared so the next startAutoScroll creates a fresh timer.
            timerDisposable = null;
        }
    }

    public void setDisplayItems(List<DisplayItem> displayItems) {
        // Stores the list without redrawing; refresh, or attaching the view, shows it.
        this.displayItems = displayItems;
    }


    public void refresh() {
        if (displayItems == null) {
            return;
        }
        setupPager();
        createIndicators();
        if (displayItems.size() > 1) {
            // Only done for two or more items; with 3 items, 120 % 3 = 0, which matches the first
            // dot that createIndicators already selected.
            pager.setCurrentItem(120);
        }
        PagerAdapter pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        startAutoScroll();
    }

}
