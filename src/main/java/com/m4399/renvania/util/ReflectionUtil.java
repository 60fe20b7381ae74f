/*
 * Reflection helpers that reach private members by calling setAccessible(true) and turn any
 * failure into a printed stack trace and a null result instead of an exception. callMethod chains
 * the pieces: it builds a parameter-type array, resolves the method with findMethod and runs it
 * through invokeMethod. Lookups use getDeclaredMethod and getDeclaredField, so only members
 * declared on the given class itself are found, not inherited ones.
 */
package com.m4399.renvania.util;

import com.renvania.media.library.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射调用工具类
 */

public class ReflectionUtil {

    private static final String TAG = "ReflectUtils";

    /**
     * 按方法名和参数个数反射调用方法，clazz 为空时使用 object 的类
     */
    public static Object callMethod(Class clazz, Object object, String methodName,
                                    Object[] params) {

        try {
            // With arguments, the array has one null slot per argument, so getDeclaredMethod
            // cannot match it exactly and lookup ends in findMethod's fallback, which matches by
            // name suffix and parameter count.
            Class[] paramsClass = new Class[]{};
            if (params != null && params.length > 0) {
                paramsClass = new Class[params.length];
            }
            Method method = null;
            if (clazz != null) {
                method = findMethod(clazz, methodName, paramsClass);
            } else {
                // With clazz null, object supplies the class, so object must then be non-null; a
                // static method needs clazz.
                method = findMethod(object.getClass(), methodName, paramsClass);
            }

            return invokeMethod(method, object, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取类中声明的方法，找不到时按方法名后缀和参数个数匹配
     */
    public static <T> Method findMethod(final Class<? extends T> clazz, final String name,
                                        final Class<?>[] paramTypes) {
        try {
            return clazz.getDeclaredMethod(name, paramTypes);
        } catch (Exception e) {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                // The first declared method whose name ends with name and has the same parameter
                // count wins; for example, name "Load" also matches "onLoad". Declared order is
                // not specified, so with several candidates any one of them may be picked.
                if (method.getName().endsWith(name)
                        && (method.getParameterTypes().length == paramTypes.length)) {
                    return method;
                }
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过method 和对象实例调用其方法执行过程，method 为空时返回 false
     */
    public static Object invokeMethod(Method method, Object object, Object[] params) {
        if (method == null) {
            // A missing method yields Boolean.FALSE while a failed invocation yields null, so
            // callers can tell the two apart.
            return false;
        }
        try {
            method.setAccessible(true);
            return method.invoke(object, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取对象属性值
     */
    public static Object getFieldValue(Class<?> clazz, String fieldName, Object object) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置对象属性值
     */
    public static void setFieldValue(Class<?> clazz, String fieldName, Object object,
                                     Object originObject) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, originObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置对象属性值
     *
     * @param printExceptionTrack 失败时打印异常堆栈，否则只输出日志
     */
    public static void setFieldValueQuietly(Class<?> clazz, String fieldName, Object object,
                                            Object originObject, boolean printExceptionTrack) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, originObject);
        } catch (Exception e) {
            if (printExceptionTrack) {
                e.printStackTrace();
            } else {
                LogUtil.i(TAG, "SetObjectValue null:" + fieldName);
            }
        }
    }

    /**
     * 执行对象中声明的带参数的方法
     *
     * @param parameterTypes 参数类型列表
     * @param args 方法中需调用的参数列表
     */
    public static Object invokeDeclaredMethod(Object object, String methodName,
                                              Class[] parameterTypes, Object... args) {
        try {
            // parameterTypes must match exactly here; there is no suffix or parameter-count
            // fallback as in findMethod.
            Method method = object.getClass().getDeclaredMethod(
                    methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
