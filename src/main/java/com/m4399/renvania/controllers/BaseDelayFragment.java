/*
 * Defers a subclass's lazyLoad until the fragment has been initialized and marked visible, and
 * runs it once until resetDataLoaded clears the flag.
 */
package com.m4399.renvania.controllers;

import android.os.Bundle;

/**
 * 用于懒加载，延迟加载数据
 */

public abstract class BaseDelayFragment extends BaseFragment {
    /**
     * 用于判断,fragment是否被创建和显示.
     */
    private boolean visibleToUser;

    private boolean created;

    private boolean dataLoaded;

    public void onInvisible() {
    }

    @Override
    protected void loadData() {
        onVisible();
    }

    /**
     * Returns dataLoaded as it stands. resetDataLoaded resets it so the next onVisible
     * loads again.
     */
    public boolean isDataLoaded() {
        return this.dataLoaded;
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        this.created = true;
    }

    protected void lazyLoad() {
    }

    public void resetDataLoaded() {
        this.dataLoaded = false;
    }

    public void setVisibleToUser(boolean visible) {
        this.visibleToUser = visible;
    }

    /**
     * 所在 Fragment 可见
     */
    public void onVisible() {
        // For example, setUserVisibleHint(true) before initFragment loads nothing; once
        // initFragment sets created, the next onVisible call, such as from loadData, loads and
        // sets dataLoaded.
        if (visibleToUser && created && !dataLoaded) {
            lazyLoad();
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from the base class rather than taken from the argument.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser=false;
            onInvisible();
        }
    }

}
