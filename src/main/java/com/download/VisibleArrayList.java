package com.download;

import com.framework.utils.DistinctArrayList;

/**
 * 一个复合的列表, 另外保存暂停原因为 1 的任务作为可见项
 * P. S. 数据被添加进来的时候不会做排序
 */
public class VisibleArrayList<T extends DownloadTask> extends DistinctArrayList<DownloadTask> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the tasks whose visibility was 1 when they were added.
	 */
	private DistinctArrayList<DownloadTask> mList;
	
	public VisibleArrayList() {
		super();
		mList = new DistinctArrayList<DownloadTask>();
	}

	public int VisibleCount() {
		return mList.size();
	}
	
	public boolean contains(Object object) {
		return super.contains(object);
	}
	
	public DistinctArrayList<? extends DownloadTask> getVisibleItems() {
		return mList;
	}
	
	public boolean add(DownloadTask object) {
		// object must not be null.
		if (object.getVisibility() == 1) {
			mList.add(object);
		}
		return super.add(object);
	};
	
	public DownloadTask remove(int index) {
		DownloadTask object = super.remove(index);
		// Removal by index drops the task from the visible list whatever its visibility is now,
		// as remove(Object) does.
		if (object != null) {
			mList.remove(object);
		}
		return object;
	};
	
	public boolean remove(Object object) {
		mList.remove(object);
		return super.remove(object);
	};

}
