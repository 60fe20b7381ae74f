package com.m4399.renvania.adapter;

import com.m4399.renvania.adapter.base.SpacingItemDecoration;

/**
 * Spacing of the live lists, in dp; the spacing rules are SpacingItemDecoration's.
 */
public final class LiveItemDecorations {

    private LiveItemDecorations() {
    }

    /**
     * Two cards a row: 10 dp between the columns, 16 dp between the rows.
     */
    public static class GridSpacingDecoration extends SpacingItemDecoration {
        public GridSpacingDecoration() {
            super(10f, 16f, false);
        }
    }

    /**
     * One card a row: 16 dp between the rows.
     */
    public static class LinearSpacingDecoration extends SpacingItemDecoration {
        public LinearSpacingDecoration() {
            super(0f, 16f, false);
        }
    }
}
