package com.m4399.renvania.dataprovider;

import com.loopj.android.http.RequestParams;

/**
 * A request whose answer is only its code and message, under the names the upload page uses.
 */
public class DynamicListProvider extends GenericDataProvider {
    private boolean autoLoad = true;

    public DynamicListProvider(ApiType apiType) {
        super(apiType);
    }

    /**
     * Whether the page asks again by itself; the upload page asks only when the user acts.
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void requestData(String url, int mode, RequestParams params) {
        request(url, mode, params);
    }

    public int getErrorCode() {
        return getCode();
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
