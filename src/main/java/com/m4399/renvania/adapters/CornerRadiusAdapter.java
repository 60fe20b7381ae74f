/*
 * Base for recycler adapters that give subclasses a corner radius, defaulting to 15;
 * setCornerRadius only stores the new value and does not rebind rows.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;

public abstract class CornerRadiusAdapter<T> extends SimpleRecyclerAdapter<T> {

    protected float cornerRadius = 15f;

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

}
