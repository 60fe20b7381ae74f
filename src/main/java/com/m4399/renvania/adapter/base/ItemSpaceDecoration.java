package com.m4399.renvania.adapter.base;

/**
 * Spacing between list and grid items, in dp; the spacing rules are SpacingItemDecoration's.
 */
public class ItemSpaceDecoration extends SpacingItemDecoration {

    public ItemSpaceDecoration(float leftRightSpacingDp, float topSpacingDp, boolean equalSpacing) {
        super(leftRightSpacingDp, topSpacingDp, equalSpacing);
    }
}
