/*
 * Runs a photo upload and tracks its state. upload clears the progress and address, optionally
 * opens a loading dialog, then sends the request. onProgress raises progress to at most 99 as
 * bytes go out, and parseResult closes the dialog and sets progress to 100 with the returned
 * address. On failure, the wrapper that setCallback installs closes the dialog first; upload,
 * onError and parseResult each read showProgress when they run.
 */
package com.m4399.renvania.dataprovider.upload;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.util.LoadingDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a photo and keeps its progress in percent; an accepted upload (code 100) ends at 100 with
 * the photo's address ("url"). Unless turned off, a loading dialog shows while it runs.
 */
public class PhotoUploader extends NetworkDataProvider {
    /**
     * Sixty seconds in milliseconds (60 * 1000 = 60000), handed to the loading dialog.
     */
    private static final long LOADING_TIMEOUT = 60 * 1000;
    private boolean showProgress = true;
    private int progress;
    private String uploadedUrl;

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void upload(String url, int mode, RequestParams params) {
        // Reset so that values from an earlier upload don't show while this one runs. hasData
        // stays false until parseResult sets the address.
        progress = 0;
        uploadedUrl = null;
        if (showProgress) {
            LoadingDialogUtil.show(LOADING_TIMEOUT);
        }
        request(url, mode, params);
    }

    @Override
    public void setCallback(final ProviderCallback callback) {
        // onBefore and onSuccess pass straight through to the caller's callback; only onError adds
        // a step.
        super.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                callback.onBefore();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                if (showProgress) {
                    LoadingDialogUtil.dismiss();
                }
                callback.onError(error, msg, status, response);
            }
        });
    }

    @Override
    protected void onProgress(long currentSize, long totalSize) {
        // A total of 0 or less is skipped, which avoids dividing by zero and keeps the last value.
        // Otherwise 512 of 1024 bytes gives 50, and all 1024 give 99 because of the cap.
        if (totalSize > 0) {
            // the last percent waits for the server's answer
            progress = (int) Math.min(99, currentSize * 100 / totalSize);
        }
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (showProgress) {
            LoadingDialogUtil.dismiss();
        }
        // optString returns a non-null string even when "url" is absent, so hasData is true after
        // any parsed answer.
        uploadedUrl = jsonObject.optString("url");
        progress = 100;
    }

    public int getProgress() {
        return progress;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public boolean isUploading() {
        return isRunning();
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return uploadedUrl != null;
    }
}
