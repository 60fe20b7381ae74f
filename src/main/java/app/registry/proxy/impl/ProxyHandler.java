/*
 * Routes every call on a service proxy through one interceptor list. The list is built once per
 * handler, in a fixed order, and shared by all calls. Only the retry interceptor gets the binder
 * provider.
 */
package app.registry.proxy.impl;

import app.proxy.interceptor.DataUnwrapInterceptor;
import app.proxy.interceptor.MethodLookupInterceptor;
import app.proxy.interceptor.ReflectiveInvokeInterceptor;
import app.proxy.interceptor.RetryProxyInterceptor;
import app.proxy2.ChainInvocation;
import app.proxy2.Interceptor2;
import app.registry.fetch.binder.BinderProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProxyHandler<T> implements InvocationHandler {

    List<Interceptor2> interceptors = new ArrayList<>();

    public ProxyHandler(BinderProvider<?> binderProvider) {
        this(binderProvider, null);
    }

    public ProxyHandler(BinderProvider<?> binderProvider, List<Interceptor2> extraInterceptors) {
        // Caller-supplied interceptors come first in the list. Retry, data unwrap, method lookup
        // and reflective invoke follow, in that order.
        if (extraInterceptors != null) {
            interceptors.addAll(extraInterceptors);
        }
        interceptors.add(new RetryProxyInterceptor(binderProvider));
        interceptors.add(new DataUnwrapInterceptor());
        interceptors.add(new MethodLookupInterceptor());
        interceptors.add(new ReflectiveInvokeInterceptor());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A fresh ChainInvocation is made for each call over the shared list, with the proxy,
        // method and arguments of that call.
        ChainInvocation chainInvocation = new ChainInvocation(interceptors, proxy, null, method, args);
        return chainInvocation.invoke();
    }
}
