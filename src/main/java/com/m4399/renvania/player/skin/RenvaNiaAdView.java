/*
 * Wraps a third-party rolling ad view inside this layout's container and tracks whether an ad is
 * loaded, on screen or closed. loadAd fetches an ad asynchronously and keeps it once loading
 * succeeds. showAd then displays that ad at a size scaled to the screen, unless the user has
 * closed one or one is already up. The dismiss and close-button callbacks set the closed flag, so
 * the host must call clearAdClosed before another ad can appear.
 */
package com.m4399.renvania.player.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.api.MaterialLoader;
import cn.m4399.be.view.RollBeView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;

/**
 * 广告视图
 */
public class RenvaNiaAdView extends RelativeLayout {

    /**
     * Ad target, looked up once from the inflated layout and passed to every show call.
     */
    private FrameLayout adContainer;

    /**
     * Set by the load callback and set back to null on dismiss or destroyAd; showAd does nothing
     * while it is null.
     */
    private RollBeView rollBeView;
    private AdCallback adCallback;
    private AdClickListener clickListener;

    /**
     * Set on dismiss or on a button close; showAd returns false until clearAdClosed resets it.
     */
    private boolean adClosed = false;
    /**
     * True from a successful showAd until a button close, reloadAd or clearAdShowing.
     */
    private boolean adShowing = false;

    public RenvaNiaAdView(Context context) {
        super(context);
        initAdView();
    }

    public RenvaNiaAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdView();
    }

    public RenvaNiaAdView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdView();
    }

    /**
     * 计算广告显示尺寸：
     *
     * 横屏时的尺寸 = 屏幕高度 * 0.5 / 640
     * 竖屏时的尺寸 = 屏幕宽度 * 9 / 16 * 0.5 / 640
     *
     */
    private double getAdScaleFactor() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandScape = false;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        double width;
        if (isLandScape) {
            width = screenHeight;
        } else {
            width = screenWidth * 0.5625;
        }
        // width is a double, so the expression is evaluated as (width * 1) / 2 with no integer
        // truncation. In portrait on a screen 1080 px wide: 1080 * 0.5625 = 607.5, half is 303.75,
        // and 303.75 / 640 ≈ 0.475. In landscape on a screen 1080 px high: 540 / 640 = 0.84375.
        return (width * 1/2) / 640;
    }

    private void initAdView() {
        // The layout must be inflated first, because the container only exists once the layout is
        // attached to this view.
        inflate(getContext(), R.layout.m4399_skin_renvania_ad_layout, this);

        adContainer = (FrameLayout) findViewById(R.id.fl_ad_container);
        adCallback = new AdCallback() {
            @Override
            public void onDismiss() {
                adClosed = true;
                // Dropping the reference makes showAd refuse until a later load supplies a new ad.
                rollBeView = null;
            }

            @Override
            public void onClose(boolean isByButton) {
                // Closes not made with the button are ignored here. A button close also calls the
                // click listener, so the host can bring its controls back.
                if (isByButton) {
                    AnalyticsUtil.trackEvent("playvideo_ad_button_close_click");
                    adShowing = false;
                    adClosed = true;
                    if (clickListener != null) {
                        clickListener.onAdClick();
                    }
                }
            }
        };
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public void loadAd() {
        // Loads without cache, so each call asks for a fresh ad. On success the new presenter
        // replaces any earlier one.
        new MaterialLoader()
                .setBuilder(
                        new RollBeView
                                .Prototype()
                                .withUnitId("YOUR_AD_UNIT_ID")
                                .withCloseMode(BeCloseMode.Manual)
                )
                .setCallback(new MaterialLoader.LoadListener() {
                    @Override
                    public void onLoaded(BePresenter presenter) {
                        // The cast relies on the loader being built from a RollBeView prototype,
                        // as it is above.
                        rollBeView = (RollBeView) presenter;
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                })
                .loadWithoutCache();
    }

    public void clearAdClosed() {
        this.adClosed = false;
    }

    public void clearAdShowing() {
        this.adShowing = false;
    }

    public boolean showAd() {
        // 广告已关闭，不再显示
        if (adClosed) {
            return false;
        }
        // 如果广告加载过，并且没有显示，那么进行显示
        if (rollBeView !=null && !adShowing) {
            // Resetting before show lets a previously shown ad be displayed again from its start.
            rollBeView.reset();
            // The context is cast to Activity, so this view must live in an Activity. The scale
            // factor is recomputed on every call, so it follows the current orientation.
            rollBeView.show((Activity) getContext(), adCallback, adContainer,
                    getAdScaleFactor());
            adShowing = true;
            return true;
        }
        return false;
    }

    public void setOnAdClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void reloadAd() {
        if (rollBeView != null) {
            // The old ad stays referenced until the new load succeeds. adClosed is left as it is,
            // so a closed ad still blocks showAd after a reload.
            rollBeView.reset();
        }
        adShowing = false;
        loadAd();
    }

    public void destroyAd() {
        if (rollBeView != null) {
            rollBeView.dismiss();
            // Dismissing first, then clearing the reference, keeps later showAd calls from
            // touching a dismissed ad.
            rollBeView = null;
        }
    }

    public interface AdClickListener {
        void onAdClick();
    }
}
