package com.m4399.renvania.letv.skin.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.letv.skin.base.BasePlayerSeekBar;
import com.m4399.renvania.letv.skin.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * A control bar of the Letv skin, inflated from the layout named by layoutName. Its children are
 * looked up by the id names that the subclass lists (childViewIds or ids), in that order, into
 * childViews.
 */
public abstract class BaseMediaController extends BaseView {

    protected String layoutName;
    protected List<String> childViewIds;
    protected List<String> ids;
    protected List<View> childViews;

    public BaseMediaController(Context context) {
        super(context);
    }

    public BaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs while the view is constructed, before the subclass's fields are set up, so the lists
     * are made here.
     */
    @Override
    protected void initView(Context context) {
        childViewIds = new ArrayList<>();
        ids = new ArrayList<>();
        childViews = new ArrayList<>();
        initLayout();
        setupIds();
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, layoutName), this);
        for (String id : childViewIds) {
            childViews.add(findViewById(ReUtils.getId(context, id)));
        }
        for (String id : ids) {
            childViews.add(findViewById(ReUtils.getId(context, id)));
        }
        bindChildViews();
        bindViews();
    }

    protected void initLayout() {
    }

    protected void setupIds() {
    }

    protected void bindChildViews() {
    }

    protected void bindViews() {
    }

    /**
     * Puts the bar's seek bar back to the start.
     */
    @Override
    protected void reset() {
        for (View child : childViews) {
            if (child instanceof BasePlayerSeekBar) {
                ((BasePlayerSeekBar) child).setProgress(0);
            }
        }
    }

    @Override
    protected void resetTime() {
        reset();
    }
}
