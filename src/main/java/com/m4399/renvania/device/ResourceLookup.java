/*
 * Resolves resources by name at run time. Most getters pass a type such as color or layout to
 * Resources.getIdentifier with the app's package name, which returns 0 when nothing matches.
 * Styleable entries are instead read by reflection from the static fields of the nested class
 * named styleable inside the generated <package>.R class.
 */
package com.m4399.renvania.device;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceLookup {

    /**
     * 通过String名字寻找资源ID
     */
    private static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, name, "dimen");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getStyleableId(Context context, String name) {
        // Unboxes the reflected value, so an unknown name (null) throws NullPointerException, and
        // a name whose field holds an int array throws ClassCastException.
        return (Integer) findResourceField(context, name, "styleable");
    }

    public static int[] getStyleableArray(Context context, String name) {
        // Returns null when no field matches; a field holding a single int makes the cast throw
        // ClassCastException.
        return (int[]) findResourceField(context, name, "styleable");
    }

    public static int getArrayId(Context context, String name) {
        return getResourceId(context, name, "array");
    }

    /**
     * Loads <package>.R, scans its nested classes for one whose simple name equals classType, then
     * reads the public static field with the given name (f.get(null) needs no instance). A
     * reflection failure such as a missing R class is printed and yields null, as does finding no
     * match.
     */
    private static Object findResourceField(Context context, String name, String classType) {
        String className = context.getPackageName() + ".R";
        Class r;
        try {
            r = Class.forName(className);
            for (Class c : r.getClasses()) {
                if (c.getSimpleName().equals(classType)) {
                    for (Field f : c.getFields()) {
                        if (f.getName().equals(name)) {
                            return f.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
