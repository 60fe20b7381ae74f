/*
 * Adds spacing around RecyclerView items and converts the dp settings to pixels once through the
 * application context. For each item it takes the adapter position, skips or shifts past an
 * optional header, then chooses a rule by layout manager. Grid and staggered grid share
 * applyGridOffsets, which splits horizontal spacing across columns. Linear lists get a fixed left
 * gap, an optional special gap for the first item's left and last item's right, and vertical gaps.
 * The grid checks must come first because GridLayoutManager extends LinearLayoutManager.
 */
package com.m4399.renvania.adapter.base;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.framework.util.DensityUtil;

/**
 * 间隔
 *
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel gaps for the first item's left and the last item's right in linear lists. They stay 0
     * until setSpacingDp is called, and at 0 both fall back to leftSpacing.
     */
    private int firstLeftSpacing;
    private int lastRightSpacing;
    private int leftSpacing = 0;
    private int topSpacing = 0;

    private boolean equalSpacing = false;
    private boolean includeEdge = false;
    private boolean hasHeader = false;

    /**
     * 初始化
     *
     * @param leftRightSpacingDp 左右间距 单位DP
     * @param topSpacingDp       顶部间距 单位DP
     * @param equalSpacing       是否做等间距处理，为true控制列与列之间间距相等，
     */
    public SpacingItemDecoration(float leftRightSpacingDp, float topSpacingDp, boolean equalSpacing) {
        // equalSpacing is reused as includeEdge, so equal column spacing also adds top and bottom
        // edge gaps; this constructor assumes no header.
        this(leftRightSpacingDp,topSpacingDp, equalSpacing, equalSpacing,false);
    }

    public void setSpacingDp(float leftSpacingDp,float rightSpacingDp){
        firstLeftSpacing = DensityUtil.dp2px(RenvaNiaApplication.getContext(), leftSpacingDp);
        lastRightSpacing = DensityUtil.dp2px(RenvaNiaApplication.getContext(), rightSpacingDp);
    }

    public SpacingItemDecoration(float leftRightSpacingDp, float topSpacingDp, boolean equalSpacing, boolean includeEdge, boolean hasHeader) {
        this.leftSpacing = DensityUtil.dp2px(RenvaNiaApplication.getContext(), leftRightSpacingDp);
        this.topSpacing = DensityUtil.dp2px(RenvaNiaApplication.getContext(), topSpacingDp);
        this.equalSpacing = equalSpacing;
        this.includeEdge = includeEdge;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so the early return below leaves the header with no
        // offsets.
        super.getItemOffsets(outRect, view, parent, state);

        // 当前位置
        int position = parent.getChildAdapterPosition(view);

        // 适配Header需要减去
        if (hasHeader) {
            if (position == 0) {
                return;
            } else {
                // The shift makes the first real item position 0, so the row and column maths
                // ignore the header.
                position--;
            }
        }

        if (parent.getLayoutManager() instanceof GridLayoutManager) {

            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            // Taking the column as position modulo spanCount holds only while each item takes one
            // span.
            int column = position % spanCount; // item column

            applyGridOffsets(outRect, position, column, spanCount);

        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {

            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();

            // Staggered items report their actual span index, because their column cannot be
            // derived from position.
            int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

            applyGridOffsets(outRect, position, column, spanCount);

        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            if (firstLeftSpacing > 0 && position == 0) {
                outRect.left = firstLeftSpacing;
            } else {
                outRect.left = leftSpacing;
            }
            // Compares against the last item's shifted position: with a header and 10 adapter
            // items, the last child is at 9, shifted to 8, which is 10 - 2.
            if (position == parent.getAdapter().getItemCount() - (hasHeader ? 2 : 1)) {
                // A right gap of 0 or less counts as unset and falls back to leftSpacing.
                if(lastRightSpacing <= 0){
                    outRect.right = leftSpacing;
                }else{
                    outRect.right = lastRightSpacing;
                }

            }
            // 间隔处理
            if (includeEdge) {
                // With edges, the first item also gets a top gap and every item gets a bottom gap;
                // without edges, only items after the first get a top gap, so gaps appear only
                // between items.
                if (position == 0) {
                    outRect.top = topSpacing;
                }
                outRect.bottom = topSpacing;
            } else {
                if (position > 0) {
                    outRect.top = topSpacing;
                }
            }
        }
    }


    private void applyGridOffsets(Rect outRect, int position, int column, int spanCount) {
        // Equal mode gives each item left plus right of leftSpacing * (spanCount + 1) / spanCount,
        // so outer edges and inner gaps all equal leftSpacing. With spanCount 3 and 30 px, columns
        // get (30,10), (20,20) and (10,30): the edges are 30 and each gap is 10+20=30.
        if (equalSpacing) {

            // 列边界间距总和 （spanCount + 1）* leftSpacing

            // 子项间距总和 spanCount * (spanCount -1) * leftSpacing / spanCount

            // 最右边剩余列边界间距 （spanCount + 1）* leftSpacing - (spanCount * (spanCount -1) * leftSpacing / spanCount)

            // 每列均分
            outRect.left = (spanCount - column) * leftSpacing / spanCount;
            outRect.right = (column + 1) * leftSpacing / spanCount;

        } else {
            // 每列固定间距
            outRect.left = column * leftSpacing / spanCount;
            // Fixed mode gives each item (spanCount - 1) * leftSpacing / spanCount and leaves 0 at
            // the edges: with 3 columns and 30 px that is (0,20), (10,10), (20,0), and each gap is
            // 30. Integer division can drop remainders.
            outRect.right = (spanCount - 1 - column) * leftSpacing / spanCount;
        }
        // 间隔处理
        if (includeEdge) {
            // position < spanCount picks out the first row. With edges it gets a top gap and every
            // row gets a bottom gap; without edges, only rows after the first get a top gap.
            if (position < spanCount) {
                outRect.top = topSpacing;
            }
            outRect.bottom = topSpacing;

        } else {
            if (position >= spanCount) {
                outRect.top = topSpacing;
            }
        }
    }

}
