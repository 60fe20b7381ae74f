package com.download.handler;

import com.download.DownloadTask;

/**
 * 处理响应的接口
 *  
 */
public interface ResponseHandler {

	/**
	 * 处理结果回调
	 */
	void onResult(DownloadTask task);

	/**
	 * 取消请求
	 */
	void cancel();

}
