/*
 * Ends the chain by calling the current method on the current target with the current parameters,
 * without calling invoke().
 */
package app.proxy.interceptor;

import app.proxy2.Interceptor2;

/** 反射调用 */
public class ReflectiveInvokeInterceptor implements Interceptor2 {

	@Override
	public Object intercept(Invocation invocation) throws Exception {
		return invocation.method().invoke(invocation.target(), invocation.parameters());
	}
}
