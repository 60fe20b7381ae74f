/*
 * GridView that measures itself tall enough for all of its rows instead of limiting its height to
 * the space the parent offers.
 */
package cn.m4399.giab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可伸缩的GridView
 */
public class ExpandableGridView extends GridView {

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 高度以 AT_MOST 和大数值(1 << 29)-1 测量，使所有行都展开
        // heightMeasureSpec-> Integer.MAX_VALUE >> 2
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Under AT_MOST with a huge bound, GridView sums its rows' heights and reports that, so
        // the grid is never clipped to a scrolling height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
