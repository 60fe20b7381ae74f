/*
 * Keeps a shared instance holding two network providers, one that checks and one that adds a
 * per-video action keyed by videoId. Each request sends the auth header map last given to
 * setAuthHeader, so that call should come before checkPaidou or addPaidou. A check reports true to
 * the listener when the response code is 100 and false for any other code. Only the check result
 * reaches callers; onBefore and onFailure do nothing.
 */
package com.m4399.renvania.manager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.play.PaidouAddProvider;
import com.m4399.renvania.dataprovider.play.PaidouCheckProvider;

import java.util.Map;

import org.json.JSONObject;

public class PaidouManager {

	/**
	 * Built on the first getInstance call; later calls ignore their Context, so setContext must be
	 * used to change it.
	 */
	private static PaidouManager mPaidouManager;

	private Context mContext;

	private PaidouCheckProvider mPaidouChecker;
	private PaidouAddProvider mPaidouAdder;

	private Map<String, String> mAuthHeader;

	private PaidouCheckEventListener mPaidouCheckEventListener;

	private PaidouManager(Context context) {
		mContext = context;
		initDataProvider();
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static PaidouManager getInstance(Context context) {
		if (mPaidouManager == null) {
			mPaidouManager = new PaidouManager(context);
		}
		return mPaidouManager;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 初始化数据提供器
	 */
	private void initDataProvider() {
		mPaidouChecker = new PaidouCheckProvider();
		mPaidouAdder = new PaidouAddProvider();
		// Attached once here and reused for every later check.
		mPaidouChecker.setLoadDataEventListener(new ILoadDataEventListener() {
			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess() {
				// mPaidouCheckEventListener is called without a null check, so
				// setPaidouCheckEventListener must run before a check completes.
				if (mPaidouChecker.getCode() == 100) {
					mPaidouCheckEventListener.onFinish(true);

				} else {
					mPaidouCheckEventListener.onFinish(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {
			}
		});
		mPaidouAdder.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess() {

				if (mPaidouAdder.getCode() == 100) {

				}

			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {

			}
		});
	}

	/**
	 * 添加拍逗
	 * 
	 * @param videoId
	 */
	public void addPaidou(int videoId) {
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		// mAuthHeader stays null until setAuthHeader is called.
		mPaidouAdder.addHeaders(mAuthHeader);
		mPaidouAdder.loadData("prise-add.html", 0, params);
	}

	/**
	 * 检测拍逗
	 * 
	 * @param videoId
	 */
	public void checkPaidou(int videoId) {
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		// Uses the same stored header map as addPaidou.
		mPaidouChecker.addHeaders(mAuthHeader);
		mPaidouChecker.loadData("prise-check.html", 0, params);
	}

	/**
	 * 设置授权信息
	 * 
	 * @param authHeader
	 */
	public void setAuthHeader(Map<String, String> authHeader) {
		mAuthHeader = authHeader;
	}

	/**
	 * 设置检测结果回调监听器
	 * 
	 * @param paidouCheckEventListener
	 */
	public void setPaidouCheckEventListener(
			PaidouCheckEventListener paidouCheckEventListener) {
		this.mPaidouCheckEventListener = paidouCheckEventListener;
	}

	/**
	 * 拍逗检测回调
	 * 
	 */
	public interface PaidouCheckEventListener {
		void onFinish(boolean isCollected);
	}

}
