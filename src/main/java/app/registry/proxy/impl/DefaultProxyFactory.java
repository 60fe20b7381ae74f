/*
 * Creates JDK dynamic proxies whose every call is handled by a ProxyHandler holding the binder
 * provider and any interceptors. wrap() is not supported and always throws.
 */
package app.registry.proxy.impl;

import android.content.Context;

import app.proxy2.Interceptor2;
import app.registry.fetch.binder.BinderProvider;
import app.registry.proxy.ProxyFactory;

import java.lang.reflect.Proxy;
import java.util.List;

public class DefaultProxyFactory implements ProxyFactory {

    @Override
    public <T> T createProxy(Context context, Class<T> serviceCls, BinderProvider binderProvider) {
        // Same as the four-argument form with no extra interceptors.
        return createProxy(context, serviceCls, binderProvider, null);
    }

    @Override
    public <T> T createProxy(Context context, Class<T> serviceCls, BinderProvider binderProvider, List<Interceptor2> extraInterceptors) {
        ProxyHandler<T> handler = new ProxyHandler<>(binderProvider, extraInterceptors);
        // Proxy.newProxyInstance requires serviceCls to be an interface and throws
        // IllegalArgumentException otherwise; the interface's own class loader is used.
        Object proxyInstance = Proxy.newProxyInstance(serviceCls.getClassLoader(), new Class[]{serviceCls}, handler);
        return (T) proxyInstance;
    }

    @Override
    public <T> T wrap(T original) {
        throw new UnsupportedOperationException("TODO");
    }
}
