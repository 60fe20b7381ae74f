/*
 * Runs an AsyncDataProvider's load on a background thread between its before and success
 * callbacks, both on the UI thread. An exception turns into a progress value of -1, which calls
 * provider.onError with a null error and message. A task without a provider does nothing.
 */
package com.m4399.renvania.dataprovider;

import android.os.AsyncTask;

public class ProviderTask extends AsyncTask<Void, Integer, Void> {

    private AsyncDataProvider provider;

    /**
     * volatile because the background thread writes it and onPostExecute reads it on the UI
     * thread.
     */
    private volatile boolean failed;

    @Override
    protected Void doInBackground(Void... params) {
        if (provider == null) {
            return null;
        }

        try {
            provider.load();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is reported as progress so onError runs on the UI thread. onPostExecute
            // still follows, but skips onSuccess after onError.
            failed = true;
            publishProgress(-1);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        if (provider == null) {
            return;
        }
        provider.notifyBefore();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        final int ON_ERROR = -1;
        int value = values[0];
        if (value == ON_ERROR) {
            provider.onError(null, null);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (provider == null || failed) {
            return;
        }
        provider.notifySuccess();
    }

    public void setProvider(AsyncDataProvider provider) {
        this.provider = provider;
    }


}
