/*
 * Reports time spent to level.html with an MD5 signature, and queries upload-isForbid.html with
 * the device id, reporting that answer to one ForbidCallback. Both providers are created on first
 * use and then reused. No callback is set on the spend provider and its error toasts are turned
 * off, so a report's outcome is not observed here.
 */
package com.m4399.renvania.manager;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.feed.FeedProvider;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.Md5Util;

import org.json.JSONObject;

/**
 * desc 等级管理类。用于统计用户在线时长，进行等级数据的提交,获取用户禁播信息
 */
public class LevelManager {
	private FeedProvider mSpendProvider;
	private GenericDataProvider mForbidProvider;
	private ForbidCallback mCallback;
	/**
	 * Appended after spend and type before hashing; changing it changes every signature.
	 */
	public final static String SIGN_KEY = "YOUR_LEVEL_SIGN_KEY";

	public void reportSpend(long spend, String relateId) {
		if (mSpendProvider == null) {
			mSpendProvider = new FeedProvider();
			mSpendProvider.setShowErrorToast(false);
		}
		// type is fixed at 1. The signature covers only spend and type; for example, spend 120
		// hashes "1201" followed by the key. time, in seconds, and relate_id are sent unsigned.
		int type = 1;
		String signStr = String.valueOf(spend) + String.valueOf(type) + SIGN_KEY;
		RequestParams params = new RequestParams();
		params.put("spend", spend);
		params.put("type", type);
		params.put("sign", Md5Util.md5(signStr));
		params.put("time", System.currentTimeMillis() / 1000);
		params.put("relate_id", relateId);
		mSpendProvider.request("level.html", 1, params);
	}

	public void checkForbid() {
		if (mForbidProvider == null) {
			mForbidProvider = new GenericDataProvider(ApiType.Dynamic);
			mForbidProvider.setCallback(new ProviderCallback() {
				@Override
				public void onBefore() {
					if (mCallback != null) {
						mCallback.onStart();
					}
				}

				@Override
				public void onSuccess() {
					if (mCallback != null) {
						// The first argument is false only for code 99 and true for every other
						// code. The server message is passed through either way.
						mCallback.onResult(mForbidProvider.getCode()!=99,mForbidProvider.getMessage());
					}
				}

				@Override
				public void onError(Throwable error, String content, ResponseStatus status, JSONObject e) {
					if (mCallback != null) {
						mCallback.onFailure();
					}
				}
			});
		}
		RequestParams params = new RequestParams();
		params.put("ypsafe", AppConfig.getDeviceId());
		mForbidProvider.request("upload-isForbid.html", 0, params);
	}

	public void setCallback(ForbidCallback mCallback) {
		this.mCallback = mCallback;
	}

	public abstract static class ForbidCallback {
		public void onStart() {
		}

		public void onFinish() {
		}

		public void onFailure() {
		}

		public abstract void onResult(boolean result, String message);
	}
}
