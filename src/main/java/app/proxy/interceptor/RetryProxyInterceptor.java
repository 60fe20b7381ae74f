/*
 * Makes up to five attempts at a call, each fetching a fresh target from the BinderProvider and
 * running the rest of the chain. A failure is reported to the provider, logged with its innermost
 * cause and followed by a 50 ms pause; after the fifth, the last exception is rethrown.
 */
package app.proxy.interceptor;

import android.util.Log;

import app.proxy2.Interceptor2;
import app.registry.fetch.binder.BinderProvider;

/** 对远端接口进行代理调用的拦截器 */
public class RetryProxyInterceptor<T> implements  Interceptor2 {

	static final int MAX_RETRIES = 5;

	BinderProvider fetcher;

	public RetryProxyInterceptor(BinderProvider fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public Object intercept(Invocation invocation) throws Exception {

		int times = 0;
		Exception lastError = null;

		while (true) {
			if (times >= MAX_RETRIES) {
				throw lastError;
			}
			try {
				Object proxyObj  = fetcher.get();
				if (proxyObj == null) {
					throw new NullPointerException("null object from proxyFetcher.getProxy()");
				}

				// Setting the target before invoke() means every later step sees this attempt's
				// object.
				invocation.setTarget(proxyObj);

				return invocation.invoke();
			} catch (Exception e) {

				lastError = e;
				times++;

				Throwable cause = lastError;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				Log.e("gamecenter", "invokeImpl error :" + cause + ",times " + times + ", sleep 50ms");

				fetcher.error(lastError);

				Thread.sleep(50);
			}
		}
	}

}
