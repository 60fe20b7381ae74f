package app.task;

/**
 * 回调接口
 */
public interface ResultCallback<T> {
	/**
	 * 返回结果
	 */
	void onResult(T result);
}
