/*
 * Callback for deleting the item shown by a view at a list position.
 */
package com.m4399.renvania.controllers;

import android.view.View;

public interface OnItemDeleteListener {
	/**
	 * 删除监听
	 * @param view
	 */
	void onDelete(View view, int position);
}
