// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves;
// written from the app's callers, with only the members they use.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from a CommonNavigatorAdapter with the adapter's indicator behind them. In
 * adjust mode the titles share the width; otherwise they scroll and the strip follows the pager.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private LinearLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private int mLeftPadding;
    private int mRightPadding;
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    private int mTotalCount;
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mLastPositionOffsetSum;
    /** Per title: whether it was last told it is selected, and how far it has entered (0..1). */
    private boolean[] mSelected = new boolean[0];
    private float[] mEnterPercents = new float[0];

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setTotalCount(mAdapter.getCount());
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            setTotalCount(mAdapter.getCount());
            if (mTitleContainer != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            setTotalCount(0);
            init();
        }
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        mRightPadding = rightPadding;
    }

    private IPagerTitleView getPagerTitleView(int index) {
        if (mTitleContainer == null) {
            return null;
        }
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
        mSelected = new boolean[totalCount];
        mEnterPercents = new float[totalCount];
        if (mCurrentIndex >= totalCount) {
            mCurrentIndex = Math.max(0, totalCount - 1);
        }
    }

    private void init() {
        removeAllViews();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mIndicatorContainer = new LinearLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTitleContainer.setPadding(mLeftPadding, 0, mRightPadding, 0);
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            mScrollView = null;
            content.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    // Every title gets weight 1, so the titles split the width evenly. The library
                    // instead takes each title's weight from the adapter's getTitleWeight, which
                    // gives 1 unless overridden.
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                } else {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) title, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView view = (IMeasurablePagerTitleView) v;
                data.mContentLeft = view.getContentLeft();
                data.mContentTop = view.getContentTop();
                data.mContentRight = view.getContentRight();
                data.mContentBottom = view.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE && mTotalCount > 0) {
            onPageSelected(mCurrentIndex);
            onPageScrolled(mCurrentIndex, 0.0f, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null || mTotalCount == 0) {
            return;
        }
        float offsetSum = position + positionOffset;
        boolean leftToRight = offsetSum >= mLastPositionOffsetSum;
        if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
            if (position >= 0 && position < mTotalCount) {
                int next = Math.min(position + 1, mTotalCount - 1);
                for (int i = 0; i < mTotalCount; i++) {
                    if (i != position && i != next && mEnterPercents[i] != 0.0f) {
                        dispatchLeave(i, 1.0f, leftToRight);
                    }
                }
                if (positionOffset == 0.0f || next == position) {
                    dispatchEnter(position, 1.0f, leftToRight);
                    if (next != position && mEnterPercents[next] != 0.0f) {
                        dispatchLeave(next, 1.0f, leftToRight);
                    }
                } else if (leftToRight) {
                    dispatchLeave(position, positionOffset, true);
                    dispatchEnter(next, positionOffset, true);
                } else {
                    dispatchLeave(next, 1.0f - positionOffset, false);
                    dispatchEnter(position, 1.0f - positionOffset, false);
                }
            }
        } else {
            for (int i = 0; i < mTotalCount; i++) {
                if (i == mCurrentIndex) {
                    continue;
                }
                if (mSelected[i]) {
                    mSelected[i] = false;
                    onDeselected(i, mTotalCount);
                }
                if (mEnterPercents[i] != 0.0f) {
                    dispatchLeave(i, 1.0f, false);
                }
            }
            dispatchEnter(mCurrentIndex, 1.0f, false);
            if (!mSelected[mCurrentIndex]) {
                mSelected[mCurrentIndex] = true;
                onSelected(mCurrentIndex, mTotalCount);
            }
        }
        mLastPositionOffsetSum = offsetSum;

        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mScrollView != null && !mPositionDataList.isEmpty() && position >= 0) {
            PositionData current = mPositionDataList.get(Math.min(mPositionDataList.size() - 1, position));
            PositionData next = mPositionDataList.get(Math.min(mPositionDataList.size() - 1, position + 1));
            // The scroll target puts the title's centre at a pivot fixed at half the strip's
            // width. For example, a title centred at 300 in a 400-wide strip gives a scroll of
            // 100. In the library, 0.5 is only the default of a pivot that setScrollPivotX can
            // change.
            float from = current.horizontalCenter() - mScrollView.getWidth() * 0.5f;
            float to = next.horizontalCenter() - mScrollView.getWidth() * 0.5f;
            mScrollView.scrollTo((int) (from + (to - from) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null || position < 0 || position >= mTotalCount) {
            return;
        }
        mCurrentIndex = position;
        if (!mSelected[position]) {
            mSelected[position] = true;
            onSelected(position, mTotalCount);
        }
        for (int i = 0; i < mTotalCount; i++) {
            if (i != position && mSelected[i]) {
                mSelected[i] = false;
                onDeselected(i, mTotalCount);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    private void dispatchEnter(int index, float percent, boolean leftToRight) {
        mEnterPercents[index] = percent;
        onEnter(index, mTotalCount, percent, leftToRight);
    }

    private void dispatchLeave(int index, float percent, boolean leftToRight) {
        mEnterPercents[index] = 1.0f - percent;
        onLeave(index, mTotalCount, percent, leftToRight);
    }

    private void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        IPagerTitleView title = getPagerTitleView(index);
        if (title != null) {
            title.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    private void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        IPagerTitleView title = getPagerTitleView(index);
        if (title != null) {
            title.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    public void onSelected(int index, int totalCount) {
        IPagerTitleView title = getPagerTitleView(index);
        if (title != null) {
            title.onSelected(index, totalCount);
        }
    }

    public void onDeselected(int index, int totalCount) {
        IPagerTitleView title = getPagerTitleView(index);
        if (title != null) {
            title.onDeselected(index, totalCount);
        }
    }
}
