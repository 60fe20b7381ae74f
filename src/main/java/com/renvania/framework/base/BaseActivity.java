/*
 * Base activity that clears the title, inflates the layout from getLayoutId when its id is
 * positive, then calls the subclass's initView. An ActivityPageTracer follows the screen. It gets
 * the saved state on create, the subtitle on every title change and a sync on each resume, and it
 * is written into every intent passed to startActivity or startActivityForResult. Intents
 * delivered to an existing instance are posted on the default EventBus as an IntentHolder.
 */
package com.renvania.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.config.AppResources;
import app.config.holder.IntentHolder;
import app.talnelio.ActivityPageTracer;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends com.trello.rxlifecycle2.components.support.RxAppCompatActivity {

	private BaseFragment mContentFragment;
	private boolean isRunning;
	/**
	 * Built in the field initializer so it already exists when onCreate's setTitle call reaches
	 * setSubtitle.
	 */
	private ActivityPageTracer mPageTracer = new ActivityPageTracer(this);

	protected abstract void initView(@Nullable Bundle savedInstanceState);

	protected int getLayoutId() {
		return AppResources.LayoutRes.renvania_framework_activity_common;
	}

	public ActivityPageTracer getPageTracer() {
		return mPageTracer;
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through the setTitle override below, so the tracer's subtitle starts out empty.
		setTitle("");
		mPageTracer.parseFromIntent(savedInstanceState);
		int layoutId = getLayoutId();
		// A subclass returning 0 skips setContentView and must build its views itself in initView.
		if (layoutId > 0) {
			setContentView(layoutId);
		}
		initView(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		EventBus.getDefault().post(new IntentHolder(intent));
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		mPageTracer.syncTraceBuffer();
	}

	protected void setContentFragment(BaseFragment fragment) {
		setContentFragment(AppResources.IdRes.fl_container, fragment);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mPageTracer.setSubtitle(getTitle() == null ? "" : getTitle().toString());
	}

	@Override
	public void startActivity(Intent intent) {
		mPageTracer.injectIntoIntent(intent);
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mPageTracer.injectIntoIntent(intent);
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	protected void setContentFragment(int containerId, BaseFragment fragment) {
		if (findViewById(containerId) == null) {
			return;
		}

		// Only the first fragment is committed; later calls are ignored while mContentFragment is
		// set, so the content cannot be swapped this way.
		if (mContentFragment == null) {
			mContentFragment = fragment;
			mContentFragment.setUserVisibleHint(true);

			getSupportFragmentManager().beginTransaction().replace(containerId, mContentFragment).commit();
		}
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		mPageTracer.setSubtitle(getTitle() == null ? "" : getTitle().toString());
	}

    protected final Context getContext() {
        return this;
    }

}
