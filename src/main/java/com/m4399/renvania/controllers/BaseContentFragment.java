package com.m4399.renvania.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * A page whose content is loaded through its own data provider: the arguments are read, the
 * provider is created, the views are set up and the first load runs, in BaseFragment's order.
 */
public abstract class BaseContentFragment extends BaseFragment {

    /**
     * Reads the page's arguments from the saved state and the activity intent.
     */
    protected void readArguments(Bundle savedInstanceState, Intent intent) {
    }

    /**
     * Creates the page's data provider before the first load.
     */
    protected void initDataProvider() {
    }

    protected void setupViews() {
    }

    /**
     * Hook for the title bar's buttons; the back button already finishes the page.
     */
    protected void initHeaderListeners() {
    }

    /**
     * The view that holds the content, and the loading and error tips over it.
     */
    public ViewGroup getContainerView() {
        return null;
    }

    /**
     * Loads the page again, for example after the network has come back.
     */
    protected void reloadData() {
        loadData();
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        readArguments(savedInstanceState, intent);
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    @Override
    protected void initData() {
        initDataProvider();
    }

    @Override
    public ViewGroup getContentContainer() {
        return getContainerView();
    }

    public void showProgressDialog() {
        showDefaultProgressDialog();
    }
}
