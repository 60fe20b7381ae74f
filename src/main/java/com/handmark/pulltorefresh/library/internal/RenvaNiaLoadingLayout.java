package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.m4399.renvania.pulltorefresh.R;

/**
 * 带“没有更多内容”提示的加载布局。
 */
@SuppressLint("ViewConstructor")
public class RenvaNiaLoadingLayout extends LoadingLayout {

    /**
     * 加载全部时的布局
     */
    private FrameLayout notMoreContentLayout;

    /**
     * 是否显示加载全部
     */
    private boolean showNotMoreContent;

    /**
     * The inflated layout must contain fl_not_more_content. updateVisibility uses it without a
     * null check.
     */
    public RenvaNiaLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                            TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        notMoreContentLayout = (FrameLayout) this.findViewById(R.id.fl_not_more_content);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
        // refresh icon is irrelevant to this loadingview.
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        // refresh icon is irrelevant to this loadingview.
    }

    @Override
    protected void releaseToRefreshImpl() {
        // refresh icon is irrelevant to this loadingview.
    }

    /**
     * Re-applies the stored flag first. The header image is only reset while the not-more-content
     * layout is hidden.
     */
    @Override
    protected void refreshingImpl() {
        updateVisibility(showNotMoreContent);
        if (!showNotMoreContent) {
            mHeaderImage.setImageResource(getDefaultDrawableResId());
        }
    }

    @Override
    protected void resetImpl() {
        // refresh icon is irrelevant to this loadingview.
    }

    /**
     * Same pattern as refreshingImpl, but it sets the pull image instead of the default drawable.
     */
    @Override
    protected void pullToRefreshImpl() {
        updateVisibility(showNotMoreContent);
        if (!showNotMoreContent) {
            mHeaderImage.setImageResource(R.drawable.m4399_png_refresh_pull);
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.m4399_xml_animationlist_renvania_jump;
    }

    /**
     * 设置是否显示加载全部布局
     *
     * @param isShow 更新是否显示加载全部布局
     */
    public void setIsShowNotMoreContentLayout(boolean isShow) {
        // The flag is stored before the views change, so later pullToRefreshImpl and
        // refreshingImpl calls keep the same state.
        showNotMoreContent = isShow;
        updateVisibility(isShow);
    }

    /**
     * 获取是否显示加载全部布局
     */
    public boolean isShowNotMoreContent() {
        return this.showNotMoreContent;
    }

    /**
     * 根据加载全部与刷新显示状态，更新各个view的Visibility
     */
    public void updateVisibility(boolean isShowNotMoreContent) {
        int refreshVisibility;
        int notMoreContentVisibility;
        if (isShowNotMoreContent) {

            refreshVisibility = View.GONE;
            notMoreContentVisibility = View.VISIBLE;
        } else {

            refreshVisibility = View.VISIBLE;
            notMoreContentVisibility = View.GONE;
        }
        // Visibility is only set when it differs, to avoid repeated layout requests.
        if (mInnerLayout.getVisibility() != refreshVisibility) {
            mInnerLayout.setVisibility(refreshVisibility);
        }
        if (notMoreContentLayout.getVisibility() != notMoreContentVisibility) {
            notMoreContentLayout.setVisibility(notMoreContentVisibility);
        }
    }

}
