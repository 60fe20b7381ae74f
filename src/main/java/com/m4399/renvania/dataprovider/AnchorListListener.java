package com.m4399.renvania.dataprovider;

import org.json.JSONObject;

/**
 * Request events of the list pages, under either of their two sets of names (onBefore or
 * onLoadStart, onSuccess or onAnchorsLoaded, onFailure or onLoadFailed).
 */
public abstract class AnchorListListener {

    public void onBefore() {
        onLoadStart();
    }

    public void onSuccess() {
        onAnchorsLoaded();
    }

    public void onFailure(Throwable error, String message, ResponseInfo info, JSONObject response) {
        onLoadFailed(error, message, info, response);
    }

    public void onLoadStart() {
    }

    public void onAnchorsLoaded() {
    }

    public void onLoadFailed(Throwable error, String message, ResponseInfo info, JSONObject response) {
    }
}
