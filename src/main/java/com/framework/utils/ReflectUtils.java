/*
 * Reaches fields and methods by name, walking from the given class up through its superclasses and
 * making each member it finds accessible. Field reads and writes share findField. invokeMethod
 * needs exact parameter types, whereas invokeStatic takes the first static method whose parameter
 * count and boxed types accept the arguments. Class names resolve through forName, which turns any
 * Throwable into null.
 */
package com.framework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Field and method access by name, searched up the class hierarchy. Failures give null (reads and
 * calls) or are ignored (writes).
 */
public class ReflectUtils {

    public static Object getFieldValue(Object target, String name) {
        // The search starts at the target's runtime class, so fields declared in a subclass are
        // found too.
        return target == null ? null : getFieldValue(target, target.getClass(), name);
    }

    public static Object getFieldValue(String className, String name) {
        Class<?> cls = forName(className);
        return cls == null ? null : getFieldValue(null, cls, name);
    }

    /** A null target reads a static field of cls. */
    public static Object getFieldValue(Object target, Class<?> cls, String name) {
        Field field = findField(cls, name);
        try {
            // A static field read with a null target works. An instance field read with a null
            // target throws, and that gives null.
            return field == null ? null : field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives the same result as getFieldValue(target, name).
     */
    public static Object getField(Object target, String name) {
        return getFieldValue(target, name);
    }

    public static void setFieldValue(Object target, String name, Object value) {
        // A null target does nothing here, and static fields are written through the class-name or
        // Class overloads.
        if (target != null) {
            setFieldValue(target, target.getClass(), name, value);
        }
    }

    public static void setFieldValue(String className, String name, Object value) {
        Class<?> cls = forName(className);
        if (cls != null) {
            setFieldValue(null, cls, name, value);
        }
    }

    /** A null target writes a static field of cls. */
    public static void setFieldValue(Object target, Class<?> cls, String name, Object value) {
        Field field = findField(cls, name);
        if (field == null) {
            return;
        }
        try {
            // A value of the wrong type throws IllegalArgumentException, which is dropped, so the
            // field keeps its old value.
            field.set(target, value);
        } catch (Exception ignored) {
            // not writable here
        }
    }

    public static void setField(Object target, String name, Object value) {
        setFieldValue(target, name, value);
    }

    /** Calls the method of that name and parameter types on target (searched up its classes). */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object[] args) {
        // target must be non-null. NoSuchMethodException moves the search to the superclass. Any
        // other failure, including an exception thrown by the method itself, gives null.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod matches parameter types exactly, so a subtype in types does
                // not find a method declared with its supertype.
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // up to the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** Calls the static method of that name whose parameters take args. */
    public static Object invokeStatic(String className, String methodName, Object[] args) {
        Class<?> cls = forName(className);
        if (cls == null) {
            return null;
        }
        // A null args is treated as a call with no arguments.
        Object[] values = args == null ? new Object[0] : args;
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // getDeclaredMethods returns methods in no set order, so when several overloads
                // accept the arguments, any one of them may be the one called.
                if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers()) && accepts(method, values)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(null, values);
                    } catch (Exception e) {
                        // This includes exceptions thrown by the invoked method, which arrive
                        // wrapped in InvocationTargetException.
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private static boolean accepts(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        // The counts must agree, and a varargs parameter counts as a single array.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument passes for any parameter, primitives included. For a method taking
            // int with args {5}, box gives Integer and Integer.isInstance(5) is true.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // Only char is left after the seven primitives checked above, since void is never a
        // parameter type.
        return Character.class;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField finds private fields but not inherited ones, which is why the
                // loop climbs to each superclass.
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Exception ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }
}
