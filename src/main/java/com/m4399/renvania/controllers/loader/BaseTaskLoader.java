/*
 * Base for background loaders whose result is a plain Object; it holds a cancel flag that
 * subclasses poll inside loadInBackground to end their own loops, plus an optional Handler.
 */
package com.m4399.renvania.controllers.loader;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 異步任務基類
 */

public abstract class BaseTaskLoader extends AsyncTaskLoader<Object> {
    private boolean mCanseled;
    private Handler mHandler;

    public BaseTaskLoader(Context context) {
        super(context);
    }

    public void setCanseled(boolean canselled) {
        this.mCanseled = canselled;

    }

    public boolean isCanselled() {
        return mCanseled;
    }

    protected void setHandler(Handler handler) {
        mHandler = handler;
    }
}
