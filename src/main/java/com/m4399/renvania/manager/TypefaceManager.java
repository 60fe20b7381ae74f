/*
 * Gives one shared instance that loads a bundled bold font on first use and returns the cached
 * Typeface after that.
 */
package com.m4399.renvania.manager;

import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;

/**
 * 统一管理typeface字体
 */
public class TypefaceManager {

    private static TypefaceManager mInstance;

    private Typeface typeface;

    private TypefaceManager() {
    }

    public static TypefaceManager getInstance() {
        // Locking on the class around the null check makes concurrent first calls create only one
        // instance.
        synchronized (TypefaceManager.class) {
            if (mInstance == null) {
                mInstance = new TypefaceManager();
            }
        }
        return mInstance;
    }

    /**
     * 懒加载DIN字体
     */
    public Typeface getTypeface() {
        // Loaded from the application context on the first call; later calls return the same
        // object.
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(RenvaNiaApplication.getContext(), R.font.din_alternate_bold);
        }
        return typeface;
    }

}
