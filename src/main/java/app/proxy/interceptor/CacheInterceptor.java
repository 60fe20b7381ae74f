/*
 * Passes each invocation straight on to the rest of the chain and returns that result unchanged.
 */
package app.proxy.interceptor;

import android.util.LruCache;

import app.proxy2.Interceptor2;

public class CacheInterceptor implements Interceptor2 {

	LruCache cache = new LruCache(100);

	@Override
	public Object intercept(Invocation invocation) throws Exception {
		return invocation.invoke();
	}
}
