/*
 * Creates objects implementing a service interface whose calls go through a BinderProvider,
 * optionally with extra interceptors.
 */
package app.registry.proxy;

import android.content.Context;

import app.proxy2.Interceptor2;
import app.registry.fetch.binder.BinderProvider;

import java.util.List;

public interface ProxyFactory {

    <T> T createProxy(Context context, Class<T> interfaceCls, BinderProvider binderProvider);
    <T> T createProxy(Context context, Class<T> interfaceCls, BinderProvider binderProvider, List<Interceptor2> interceptors);

    <T> T wrap(T original);
}
