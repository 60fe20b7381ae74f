/*
 * Ties a NetworkDataProvider to the pull-to-refresh fragment. initData asks the subclass for a
 * provider and registers this fragment as its callback, and the ProviderCallback methods then
 * switch between the loading, empty and network-anomaly views. onBefore shows loading before a
 * request. onSuccess hides loading, stops the refresh spinner, reports the last page when the
 * provider's code equals 100, and shows the empty view when hasLoadedData is false. onError shows
 * the anomaly view only when the provider holds no data.
 */
package com.m4399.renvania.controllers.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;

import org.json.JSONObject;

/**
 * Base class for page view controller.
 */

public abstract class BasePageDataFragment extends BasePullToRefreshFragment implements ProviderCallback {

    /**
     * Assigned in initData from createDataProvider; every callback method below reads it.
     */
    protected NetworkDataProvider dataProvider;

    abstract protected NetworkDataProvider createDataProvider();

    abstract protected void onLastPageReached();

    protected boolean hasLoadedData() {
        if (dataProvider.hasData()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initData() {
        dataProvider = createDataProvider();
        // The callback is registered only when a provider was created, so a null provider never
        // reports back to this fragment.
        if (dataProvider != null) {
            dataProvider.setCallback(this);
        }
    }

    @Override
    public void onError(Throwable error, String content, ResponseStatus status, JSONObject response) {
        /* Hiding RefreshHeaderView */
        onPageHidden();

        if (!dataProvider.hasData()) {
            showNetworkAnomaly();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onBefore() {
        // Loading is shown when nothing is held yet, and also when the held data came from cache,
        // so cached content stays covered until a fresh response arrives.
        if (!dataProvider.hasData() ||
                dataProvider.isFromCache()) {
            showLoading();
        }
    }

    @Override
    public void onSuccess() {
        hideLoading();
        /* Hiding RefreshHeaderView */
        onPageHidden();

        if (dataProvider.getCode() == 100) {
            onLastPageReached();
        }

        // Calls the overridable hasLoadedData, so the recycler subclass judges emptiness by
        // adapter item count rather than by provider data.
        if (!hasLoadedData()) {
            showEmpty();
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_container);
    }
}
