/*
 * Loads rows through a subclass-supplied DatabaseProvider and hands the cursor to bindCursor. It
 * also offers insert, update, delete and plain query helpers that reuse the same projection,
 * selection, selectionArgs and sortOrder fields. startLoad is the entry point: it ignores calls
 * while inProgress is set, then takes the asynchronous or synchronous path chosen by isAsync. Both
 * paths call listener.onBefore first and report a null cursor through onFailure with status -200.
 * On completion they call resetState, which clears inProgress so the next startLoad can run. Once
 * a cursor exists it is closed in a finally block, so bindCursor must copy what it needs rather
 * than keep the cursor.
 */
package app.loader;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.task.ResultCallback;

import com.framework.models.DbModel;
import com.framework.net.ResultListener2;

import framework.db.DatabaseProvider;

import logging.core.Logger;

/**
 * 加载数据库数据，需要指定当前Model的DatabaseProvider.
 */
public abstract class BaseCursorLoader extends BaseRequest {
	/**
	 * QueryCursor时查询的列
	 */
	protected String[] projection = null;

	/**
	 * QueryCursor时的where: 动态拼装
	 */
	protected String selection = null;

	/**
	 * QueryCursor时的where 动态拼装所需要的值：和selection一同使用
	 */
	protected String[] selectionArgs = null;

	/**
	 * QueryCursor 时的order by
	 */
	protected String sortOrder = null;

	public BaseCursorLoader() {
		// Starts in the finished state; the BaseRequest constructor has already run reset, so
		// enabled is true and the other flags are false.
		state = BaseRequest.STATE_FINISHED;
	}

	/**
	 * 是使用异步查询获取数据还是同步查询
	 * 
	 * @return 默认为异步，如果是同步查询则返回false
	 */
	protected boolean isAsync() {
		return true;
	}

	/**
	 * 通用的获取数据的操作流程，如果执行成功则listener.onSuccess方法被调用。 如果Cursor为null，则向监听器报告onFailure
	 * 
	 * @param uri
	 *            用于查询的Uri,为null时使用{@link #selection} {@link #selectionArgs}直接查询
	 * @param listener
	 *            沟通通信对象：查询启动(onBefore) 查询失败回调(onFailure)，查询成功(onSuccess)
	 */
	protected void startLoad(final Uri uri, final ResultListener2 listener) {
		// A second call while a load is running is dropped silently, and its listener gets no
		// callbacks at all.
		if (inProgress) {
			return;
		}
		inProgress = true;

		if (isAsync()) {
			loadWithCallback(uri, listener);
		} else {
			loadSync(uri, listener);
		}
	}

	/**
	 * Runs the query on the provider's async API; all result handling, flag resets and listener
	 * calls happen inside the callback.
	 */
	private void loadWithCallback(final Uri uri, final ResultListener2 listener) {
		if (listener != null) {
			listener.onBefore();
		}

		final ResultCallback<Cursor> callback = new ResultCallback<Cursor>() {
			@Override
			public void onResult(Cursor cursor) {
				try {
					if (cursor == null) {
						resetState();
						if (listener != null) {
							listener.onFailure(new NullPointerException("获取了空游标"), -200, null, -1,
									null);
						}
						return;
					}

					try {
						// Old data is cleared only after a non-null cursor arrives, so a failed
						// query leaves the previous results in place.
						if (needsReset) {
							clearAllData();
						}
						bindCursor(cursor);
					} catch (RuntimeException e) {
						resetState();
						if (listener != null) {
							listener.onFailure(e, -200, null, -1, null);
						}
						return;
					}

					resetState();
					if (listener != null) {
						listener.onSuccess();
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		};

		// With a Uri the provider's structured query is used; without one, selection is passed as
		// the whole raw SQL with selectionArgs as its bind values, and projection and sortOrder
		// are not used.
		if (uri != null) {
			getProvider().queryAsync(uri, projection, selection, selectionArgs, sortOrder,
					callback);
		} else {
			getProvider().rawQueryAsync(selection, selectionArgs, callback);
		}
	}

	private void loadSync(Uri uri, ResultListener2 listener) {
		if (listener != null) {
			listener.onBefore();
		}

		// Unlike the async path, data is cleared before the query runs, so a null cursor leaves
		// the loader empty.
		if (needsReset) {
			clearAllData();
		}

		Cursor cursor = null;
		try {
			cursor = uri != null ? getProvider().query(uri, projection, selection, selectionArgs,
					sortOrder) : getProvider().rawQuery(selection, selectionArgs);

			if (cursor == null) {
				resetState();
				if (listener != null) {
					listener.onFailure(new NullPointerException("获取了空游标"), -200, null, -1, null);
				}
				return;
			}

			bindCursor(cursor);

			resetState();
			if (listener != null) {
				listener.onSuccess();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Marks the load finished: completed is set and enabled cleared, inProgress is dropped so a
	 * later startLoad is accepted, and needsReset is dropped so data is not cleared again unless
	 * start marks it.
	 */
	private void resetState() {
		enabled = false;
		inProgress = false;
		completed = true;
		needsReset = false;
	}

	/**
	 * 处理游标中的数据
	 */
	protected abstract void bindCursor(Cursor cursor);

	/**
	 * 当前使用的数据库提供者
	 * 
	 * @return DatabaseProvider
	 */
	protected abstract DatabaseProvider getProvider();

	/**
	 * 将对象转换为ContentValues对象
	 */
	protected ContentValues toContentValues(DbModel model) {
		// Returns null by default, which makes insertAndNotify and insertModel return without
		// touching the database; subclasses override it to enable them.
		return null;
	}

	/**
	 * 按照selection条件更新数据库记录
	 * 
	 * @param model
	 *            更新的数据
	 * @param uri
	 *            更新的URI
	 */
	protected void insertAndNotify(final Uri uri, final DbModel model,
			final ResultCallback<Long> callback) {
		if (model == null)
			return;
		final ContentValues values = toContentValues(model);
		if (values == null)
			return;
		final ResultCallback<Long> id = new ResultCallback<Long>() {
			@Override
			public void onResult(Long data) {
				Logger.debug("保存成功：%s", data);
				if (callback != null) {
					callback.onResult(data);
				}
			}
		};

		// Updates the rows matched by the current selection and selectionArgs with the model's
		// values; the callback receives the Long the provider reports.
		getProvider().updateAsync(uri, values, selection, selectionArgs, id);
	}

	protected void insertModel(final Uri uri, final DbModel model,
			final ResultCallback<Long> callback) {
		if (model == null)
			return;
		final ContentValues values = toContentValues(model);
		if (values == null)
			return;
		final ResultCallback<Long> id = new ResultCallback<Long>() {
			@Override
			public void onResult(Long data) {
				Logger.debug("保存成功：%s", data);
				if (callback != null) {
					callback.onResult(data);
				}
			}
		};

		getProvider().insertAsync(uri, values, id);
	}

	/**
	 * 删除某种条件下的所有记录
	 */
	protected void deleteRecords(final Uri uri, final ResultCallback<Integer> callback) {
		ResultCallback<Integer> count = new ResultCallback<Integer>() {
			@Override
			public void onResult(Integer result) {
				if (result > 0) {
					Logger.debug("删除记录数：%d", result);
				}
				if (callback != null) {
					callback.onResult(result);
				}
			}
		};

		// Deletes by the current selection fields; a log line is written only when at least one
		// row was removed.
		getProvider().deleteAsync(uri, selection, selectionArgs, count);
	}

	/**
	 * 根据相应的参数：查询并返回Cursor
	 */
	protected Cursor queryCursor(Uri uri) {
		// Runs synchronously on the calling thread; the caller must close the returned cursor.
		return getProvider().query(uri, projection, selection, selectionArgs, sortOrder);
	}
}
