/*
 * Rendering target that takes the video's pixel size and exposes the SurfaceHolder to draw into.
 */
package com.m4399.renvania.live.view;

import android.view.SurfaceHolder;

/**
 * 渲染接口
 */
public interface DisplayHolder {
	/**
	 * Description 渲染设置
	 */
	void setSurfaceSize(int videoWidth, int videoHeight);
	
	SurfaceHolder getSurfaceHolder();
}
