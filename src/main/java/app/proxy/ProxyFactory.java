/*
 * Builds a JDK dynamic proxy around a target. The proxy implements every interface on the target's
 * class, its superclasses and their super-interfaces, and routes each call through an
 * InterceptorHandler.
 */
package app.proxy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ProxyFactory {
    private static List<Class<?>> collectInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        } else {
            // LinkedHashSet keeps discovery order and drops duplicates, so an interface reached by
            // several paths is listed once.
            HashSet hashSet = new LinkedHashSet();
            collectSuperInterfaces(cls, hashSet);
            return new ArrayList(hashSet);
        }
    }

    // walks the class hierarchy and collects all interfaces, including inherited ones
    private static <T> void collectSuperInterfaces(Class<T> cls, HashSet<Class<?>> hashSet) {
        Class current = cls;
        while (current != null) {
            for (Class iface : current.getInterfaces()) {
                // Only interfaces not seen before are recursed into, so a shared super-interface
                // is walked once.
                if (hashSet.add(iface)) {
                    collectSuperInterfaces(iface, hashSet);
                }
            }
            current = current.getSuperclass();
        }
    }

    public static Object newProxy(Object target, MethodInterceptor methodInterceptor) {
        List interfaces = collectInterfaces(target.getClass());
        // A target with no interfaces leaves this empty, and the proxy then offers only Object's
        // methods.
        Class[] interfaceArray = new Class[0];
        if (interfaces != null && interfaces.size() > 0) {
            interfaceArray = new Class[interfaces.size()];
            interfaces.toArray(interfaceArray);
        }
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaceArray, new InterceptorHandler(target, methodInterceptor));
    }
}
