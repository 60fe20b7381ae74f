/*
 * Base fragment that merges intent extras with its arguments for handleArguments, inflates its
 * layout once and reuses it, and runs initData once the activity exists and lazyLoad at most once
 * per instance. A userVisible flag combines the visible hint, the resumed state and the parent
 * BaseFragment's own flag and running state, and the page tracer reports each time it turns true.
 * The load helpers subscribe on the io scheduler, deliver on the main thread and end the
 * subscription with a fragment lifecycle event.
 */
package com.renvania.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.talnelio.FragmentPageTracer;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.http.BaseObserver;
import com.renvania.framework.http.BaseResponse;
import com.renvania.framework.http.RetryWithDelay;

import io.reactivex.Observable;

public abstract class BaseFragment extends com.trello.rxlifecycle2.components.support.RxFragment {

	protected View rootView;

	private String title;
	private boolean userVisible;
	/**
	 * True between onResume and onPause; child fragments read it through isParentVisibleToUser.
	 */
	private boolean pageRunning;

	private boolean activityCreated = false;
	private boolean lazyLoaded = false;

	private FragmentPageTracer pageTracer = new FragmentPageTracer(this);
	/**
	 * Becomes true on the first setUserVisibleHint call, whether from a pager adapter or from
	 * BaseActivity.setContentFragment, and is never cleared.
	 */
	private boolean viewPageFragment = false;

	private void setUserVisible(boolean isVisible) {
		// Repeated values are ignored, so a resume followed by setUserVisibleHint(true) reports
		// the trace only once.
		if (userVisible != isVisible) {
			userVisible = isVisible;
			if (userVisible) {
				pageTracer.reportTrace();
			}
		}
	}

	private void tryLazyLoad() {
		// Either order works: a hint set before onActivityCreated loads there, and a hint set
		// later loads in setUserVisibleHint.
		if (activityCreated && getUserVisibleHint() && !lazyLoaded) {
			lazyLoad();
			lazyLoaded = true;
		}
	}

	private boolean isParentVisibleToUser() {
		// A parent that is absent or not a BaseFragment counts as visible.
		if (getParentFragment() instanceof BaseFragment) {
			if (!((BaseFragment) getParentFragment()).getUserVisible()
					|| !((BaseFragment) getParentFragment()).isPageRunning()) {
				return false;
			}
		}

		return true;
	}

	protected abstract int getLayoutId();

	/**
	 * 处理传过来的参数
	 */
	protected void handleArguments(Bundle arguments) {
	}

	/**
	 * activity创建后执行初始化数据的方法
	 */
	protected void initData(@Nullable Bundle savedInstanceState) {
	}

	/**
	 * 初始化view
	 */
	protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	}

	/**
	 * 触发懒加载
	 */
	protected void lazyLoad() {
	}

	/**
	 * 在rootView中查找view
	 */
	@SuppressWarnings("unchecked")
	protected final <T extends View> T findViewById(int id) {
		// Searches the inflated root, so it only works after onCreateView; a wrong T fails with
		// ClassCastException where the result is assigned.
		return (T) rootView.findViewById(id);
	}

	public final void loadData(Observable<BaseResponse> observable, BaseObserver subscriber) {
		// Binding to DESTROY keeps the request alive across view recreation until the fragment
		// itself is destroyed.
		observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(subscriber);
	}

	public final void loadDataWithRetry(Observable<BaseResponse> observable, BaseObserver subscriber, int retryCount, int delayMillis) {
		// retryWhen sits before subscribeOn, so each retry resubscribes on the io scheduler.
		observable.retryWhen(new RetryWithDelay(retryCount, delayMillis)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(subscriber);
	}


	public final void loadDataWithRetry(Observable<BaseResponse> observable, BaseObserver subscriber) {
		loadDataWithRetry(observable, subscriber, 2, 100);
	}

	public final void loadDataBindToLifecycle(Observable<BaseResponse> observable, BaseObserver subscriber) {
		// bindToLifecycle ends on the event opposite the one current at subscription; for example,
		// a subscription made in onResume is disposed in onPause.
		observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.compose(bindToLifecycle()).subscribe(subscriber);
	}

	public FragmentPageTracer getPageTracer() {
		return pageTracer;
	}

	public String getTitle() {
		return title;
	}

	public boolean getUserVisible() {
		return userVisible;
	}

	public boolean isPageRunning() {
		return pageRunning;
	}

	public boolean isViewPageFragment() {
		return viewPageFragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activityCreated = true;
		initData(savedInstanceState);
		tryLazyLoad();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle intentBundle = getActivity().getIntent().getExtras();
		if (intentBundle == null) {
			intentBundle = new Bundle();
		}
		Bundle arguments = getArguments();
		if (arguments != null && !arguments.isEmpty()) {
			// putAll runs after the extras are in the bundle, so an argument wins over an extra
			// with the same key.
			intentBundle.putAll(arguments);
		}
		handleArguments(intentBundle);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root view is kept when the view is recreated, so it is reused from the back stack;
		// initView still runs every time.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
		}
		initView(container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		pageRunning = false;
		setUserVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		pageRunning = true;
		pageTracer.refreshFromFragment();
		// Visible only when the hint is set and any BaseFragment parent is itself visible and
		// resumed.
		setUserVisible(getUserVisibleHint() && isParentVisibleToUser());
	}

	public void setTitle(String title) {
		this.title = title;
		pageTracer.setTitle(title);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		viewPageFragment = true;

		isVisibleToUser = isVisibleToUser && isParentVisibleToUser();

		super.setUserVisibleHint(isVisibleToUser);
		// lazyLoad runs before the trace report for the same change to visible.
		tryLazyLoad();
		setUserVisible(isVisibleToUser);
	}

	@Override
	public void startActivity(Intent intent) {
		pageTracer.injectIntoIntent(intent);
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		pageTracer.injectIntoIntent(intent);
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

}
