/*
 * Wraps the page's callback so a loading dialog shows before the request and is dismissed on
 * success or error, then passes each event on to the page's callback; load simply hands its
 * arguments to request.
 */
package com.m4399.renvania.dataprovider;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.util.LoadingDialogUtil;

import org.json.JSONObject;

/**
 * A request whose answer is only its code and message. Unless turned off, a loading dialog covers
 * the page while it runs.
 */
public class ApiRequest extends GenericDataProvider {
    /**
     * 30 * 1000 = 30000, given to LoadingDialogUtil.show as the dialog's timeout.
     */
    private static final long LOADING_TIMEOUT = 30 * 1000;
    private boolean showLoading = true;

    public ApiRequest(ApiType apiType) {
        super(apiType);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void setCallback(final ProviderCallback callback) {
        // Each event runs the dialog step first and only then calls the page's callback, so the
        // dialog is already up, or already gone, when the page reacts.
        super.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                if (showLoading) {
                    LoadingDialogUtil.show(LOADING_TIMEOUT);
                }
                callback.onBefore();
            }

            @Override
            public void onSuccess() {
                if (showLoading) {
                    LoadingDialogUtil.dismiss();
                }
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                if (showLoading) {
                    LoadingDialogUtil.dismiss();
                }
                callback.onError(error, msg, status, response);
            }
        });
    }

    public void load(String url, int mode, RequestParams params) {
        request(url, mode, params);
    }
}
