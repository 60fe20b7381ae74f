package com.m4399.renvania.listener;

/**
 * The item click callback under the name the live management lists use.
 */
public interface OnItemClickListener extends ItemClickListener {
}
