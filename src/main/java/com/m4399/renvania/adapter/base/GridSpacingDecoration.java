package com.m4399.renvania.adapter.base;

/**
 * Spacing between grid cells, in dp; the spacing rules are SpacingItemDecoration's.
 */
public class GridSpacingDecoration extends SpacingItemDecoration {

    public GridSpacingDecoration(float leftRightSpacingDp, float topSpacingDp, boolean equalSpacing) {
        super(leftRightSpacingDp, topSpacingDp, equalSpacing);
    }
}
