/*
 * Base for providers whose data is produced on the device: subclasses implement loadLocalData, and
 * loadData runs it through the AsyncDataLoadTask created in the constructor. That task calls back
 * into onBefore, onSuccess or onFailure, and each of these forwards to the registered listener.
 */
package com.m4399.renvania.dataprovider;

public abstract class LocalDataProvider extends BaseDataProvider {
	protected AsyncDataLoadTask mAsyncDataLoadTask;
	protected ILoadDataEventListener mLoadDataEventListener;

	public LocalDataProvider() {
		mAsyncDataLoadTask = new AsyncDataLoadTask();
		mAsyncDataLoadTask.setLocalDataProvider(this);
	}

	protected abstract void loadLocalData() throws Exception;

	public void onBefore() {
		mLoadDataEventListener.onBefore();
	}

	public void onSuccess() {
		mLoadDataEventListener.onSuccess();
	}

	public void onFailure(Throwable throwable, String content) {
		mLoadDataEventListener.onFailure(throwable, content, null, null);
	}

	public void loadData() {
		// Without a listener the load is skipped, since every callback dereferences it.
		if (mLoadDataEventListener != null) {
			mAsyncDataLoadTask.execute();
		}
	}

	public void setLoadDataEventListener(ILoadDataEventListener loadDataEventListener) {
		this.mLoadDataEventListener = loadDataEventListener;
	}

	/**
	 * Local data is read on the device and never requested.
	 */
	@Override
	protected ApiType getApiType() {
		return ApiType.StaticNoCache;
	}
}
