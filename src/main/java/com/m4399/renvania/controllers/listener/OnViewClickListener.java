package com.m4399.renvania.controllers.listener;

import android.view.View;

/**
 * A click listener that drops repeated clicks on the same view (see DebouncedClickListener), with
 * its handler under the name the module views give it.
 */
public abstract class OnViewClickListener extends DebouncedClickListener {

    @Override
    public void onDebouncedClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
