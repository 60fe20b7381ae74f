package app.loader;

import com.framework.models.MethodInvoker;
import com.framework.net.ResultListener2;

import org.json.JSONObject;

/**
 * Decides retries by error count and may take over result handling once a request finishes.
 */
public interface RetryPolicy {
	/**
	 * 根据出错次数判断是否重试
	 */
	public boolean shouldRetry(int errorTimes);

	/**
	 * 自定义请求完成后的回调处理
	 * 
	 * @param statusCode
	 *            请求返回状态码
	 * @param request
	 *            请求
	 * @param listener
	 *            结果监听器
	 * @param errorBody
	 *            请求返回内容
	 * @param context
	 *            执行时的上下文对象
	 */
	public boolean handleResult(int statusCode, BaseRequest2 request, ResultListener2 listener,
			JSONObject errorBody, MethodInvoker context);

}
