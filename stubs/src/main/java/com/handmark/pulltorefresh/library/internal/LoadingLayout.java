// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry
// serves; written from the app's callers, with only the members they use.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The header or footer of a pull-to-refresh view: an image, a progress spinner, a label for the
 * current state and a sub label (the last update), built in code. Subclasses animate the image.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    protected FrameLayout mInnerLayout;
    protected final ImageView mHeaderImage;
    protected final ProgressBar mHeaderProgress;
    private final LinearLayout mLoadingRow;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    private final TextView mNotMoreContentText;
    private boolean mUseIntrinsicAnimation;
    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;
    private final CharSequence mPullLabel;
    private final CharSequence mRefreshingLabel;
    private final CharSequence mReleaseLabel;

    /**
     * The attrs array is ignored here, whereas the library reads its header styling (background,
     * text colours and appearance, drawable) from it; the whole layout is built in code instead of
     * inflated.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
                         PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        int padding = dp(10);

        mInnerLayout = new FrameLayout(context);
        mInnerLayout.setPadding(padding, padding, padding, padding);
        mLoadingRow = new LinearLayout(context);
        mLoadingRow.setOrientation(LinearLayout.HORIZONTAL);
        mLoadingRow.setGravity(Gravity.CENTER);
        mHeaderImage = new ImageView(context);
        mLoadingRow.addView(mHeaderImage, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setIndeterminate(true);
        mHeaderProgress.setVisibility(View.GONE);
        mLoadingRow.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout labels = new LinearLayout(context);
        labels.setOrientation(LinearLayout.VERTICAL);
        labels.setGravity(Gravity.CENTER_HORIZONTAL);
        labels.setPadding(padding, 0, 0, 0);
        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labels.addView(mHeaderText);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubHeaderText.setVisibility(View.GONE);
        labels.addView(mSubHeaderText);
        mLoadingRow.addView(labels);
        mInnerLayout.addView(mLoadingRow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mNotMoreContentText = new TextView(context);
        mNotMoreContentText.setGravity(Gravity.CENTER);
        mNotMoreContentText.setText("没有更多内容了");
        mNotMoreContentText.setVisibility(View.GONE);
        mInnerLayout.addView(mNotMoreContentText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mInnerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));

        boolean fromEnd = mode == PullToRefreshBase.Mode.PULL_FROM_END;
        // The labels are fixed Chinese strings, while the library takes them from its string
        // resources, so here they do not follow the device language.
        mPullLabel = fromEnd ? "上拉加载更多" : "下拉刷新";
        mRefreshingLabel = "正在载入…";
        mReleaseLabel = fromEnd ? "松开加载更多" : "松开刷新";

        // No drawable is taken from attrs, unlike the library, which uses the ptrDrawable
        // attribute first and falls back to this default only when it is absent.
        int drawableResId = getDefaultDrawableResId();
        if (drawableResId != 0) {
            setLoadingDrawable(context.getResources().getDrawable(drawableResId));
        }
        reset();
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            requestLayout();
        }
    }

    /**
     * This always returns the inner layout's height, even for a horizontal scroll direction, where
     * the library returns the width.
     */
    public final int getContentSize() {
        return mInnerLayout.getHeight();
    }

    public final void onPull(float scaleOfLayout) {
        if (!mUseIntrinsicAnimation) {
            onPullImpl(scaleOfLayout);
        }
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        if (mUseIntrinsicAnimation) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).start();
        } else {
            refreshingImpl();
        }
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        if (mUseIntrinsicAnimation) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).stop();
        } else {
            resetImpl();
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        mSubHeaderText.setText(label);
    }

    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        mUseIntrinsicAnimation = imageDrawable instanceof AnimationDrawable;
        onLoadingDrawableSet(imageDrawable);
    }

    /** Shows a "no more content" line in place of the loading row (or the row again). */
    public void setIsShowNotMoreContentLayout(boolean isShow) {
        mLoadingRow.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNotMoreContentText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
