/*
 * Splash page: on activity creation it brings back the status bar, asks the server for the
 * function-switch config and, whether that request succeeds or fails, opens MainActivity 500 ms
 * later through a handler. The HTTP timeout is shared through HttpUtil, so it is raised for this
 * request and set back to the default in both callbacks.
 */
package com.m4399.renvania.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.application.FunctionSwitchProvider;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.SystemInfoUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SplashFragment extends BaseFragment{

	/**
	 * 功能开关检查结束后延时启动时间
	 */
	private static final int START_DELAY_MILLS = 500;

	/** 进入主界面消息 */
	private static final int WHAT_AD_PLAY_COMPLETE = 291;

	/**
	 * Holds the fragment weakly, so a pending delayed message does not keep a destroyed fragment
	 * alive.
	 */
	private SplashHandler mSplashHandler = new SplashHandler(this);

	private FunctionSwitchProvider functionSwitchProvider;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.m4399_fragment_splash, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showStateBar();
		switchCheck();
	}

	@Override
	protected void initViews() {
	}

	public void showStateBar() {
		WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
		// Clears the fullscreen and no-limits-layout window flags so the status bar is shown.
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attr);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public void enterMainActivity() {
		// The delayed message may arrive after the fragment is detached; then nothing happens.
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			// Finishing the splash activity keeps back from returning to it.
			getActivity().finish();
		}
	}

	// 功能开关检查
	private void switchCheck(){
		functionSwitchProvider = new FunctionSwitchProvider();
		functionSwitchProvider.setLoadDataEventListener(new ILoadDataEventListener() {
			@Override
			public void onBefore() {
			}
			@Override
			public void onSuccess() {
				// Both results restore the default timeout and move on, so a failed config check
				// does not block entering the app.
				HttpUtil.setDefaultTimeout();
				mSplashHandler.sendEmptyMessageDelayed(WHAT_AD_PLAY_COMPLETE, START_DELAY_MILLS);
			}
			@Override
			public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
				HttpUtil.setDefaultTimeout();
				mSplashHandler.sendEmptyMessageDelayed(WHAT_AD_PLAY_COMPLETE, START_DELAY_MILLS);
			}
		});
		// Set before loadData so the config request uses 4000 instead of the default.
		HttpUtil.setTimeout(4000);
		RequestParams params = new RequestParams() ;
		params.put("appVersion", SystemInfoUtil.getVersion());
		functionSwitchProvider.loadData("home-getConfig.html", 0, params);
	}

	private static class SplashHandler extends Handler {
		private final WeakReference<SplashFragment> mSplashFragment;
		public SplashHandler(SplashFragment splashFragment) {
			mSplashFragment = new WeakReference<SplashFragment>(splashFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_AD_PLAY_COMPLETE:
				// A collected fragment means the page is gone, so the message is dropped.
				if (mSplashFragment == null || mSplashFragment.get() == null) {
					return;
				}
				mSplashFragment.get().enterMainActivity();
				break;
			default:
				break;
			}
		}
	}
}
