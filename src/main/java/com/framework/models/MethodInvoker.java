/*
 * Bundles a reflected method, its target and its arguments so the call can run later through
 * invoke. A null method yields null; access failures become IllegalStateException, and an
 * exception thrown by the method itself is rethrown as a RuntimeException carrying the original
 * cause.
 */
package com.framework.models;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 方法调用器
 */
public class MethodInvoker {

    private Method method;
    private Object target;
    private Object[] args;

    /**
     * 构造方法
     */
    public MethodInvoker(Method method, Object target, Object[] args) {
        this.method = method;
        this.target = target;
        this.args = args;
    }

    /**
     * 执行调用
     */
    public Object invoke() {
        if (method != null) {
            try {
                return method.invoke(target, args);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        return null;
    }

}
