/*
 * Builds a proxy for a remote service from two type arguments that a concrete subclass binds: S is
 * the stub class and T is the service interface. fetchFromService() tags the intent with the
 * interface's simple name and wraps the intent in a BinderFetcher. It then hands that fetcher to
 * the proxy factory, which defaults to DefaultProxyFactory.
 */
package app.registry.fetch;

import android.content.Context;
import android.content.Intent;

import app.registry.fetch.binder.BinderFetcher;
import app.registry.proxy.ProxyFactory;
import app.registry.proxy.impl.DefaultProxyFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ServiceFetcher<S, T> extends ProcessAwareFetcher<T> {

    ProxyFactory proxyFactory;
    Intent intent;

    public ServiceFetcher(Intent intent) {
        this.intent = intent;
    }

    public ServiceFetcher(ProxyFactory proxyFactory, Intent intent) {
        this.proxyFactory = proxyFactory;
        this.intent = intent;
    }

    public ProxyFactory getProxyFactory() {
        if (proxyFactory == null) {
            proxyFactory = new DefaultProxyFactory();
        }
        return proxyFactory;
    }

    /**
     * Reads type arguments from the direct superclass declaration. For class F extends
     * ServiceFetcher<Foo.Stub, Foo>, index 0 is Foo.Stub and index 1 is Foo. Returns null when the
     * superclass is not parameterized.
     */
    public Class getTypeArgument(int index){
        final Type type = getClass().getGenericSuperclass();
        if(type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();

            return (Class)types[index];
        }

        return null;
    }

    @Override
    public T fetchFromService(Context context) {
        Class stubClass = getTypeArgument(0);
        Class serviceClass = getTypeArgument(1);

        if (proxyFactory == null) {
            proxyFactory = getProxyFactory();
        }
        // Changes the shared intent in place; BinderFetcher binds with this same intent and logs
        // its type.
        intent.setType(serviceClass.getSimpleName());
        // The BinderFetcher constructor does not bind; binding starts on its first get().
        BinderFetcher binderFetcher = new BinderFetcher(context, intent, stubClass);
        return (T) proxyFactory.createProxy(context, serviceClass, binderFetcher);
    }
}
