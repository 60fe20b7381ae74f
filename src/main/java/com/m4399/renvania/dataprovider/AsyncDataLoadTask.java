/*
 * Runs a LocalDataProvider's loadLocalData on a background thread and reports back through that
 * provider's callbacks. onPreExecute calls onBefore. A caught exception sets mLoadFailed and
 * publishes -1, which onProgressUpdate turns into onFailure. onPostExecute calls onSuccess only
 * when that flag is unset, and no callback runs if no provider was set before execution.
 */
package com.m4399.renvania.dataprovider;

import android.os.AsyncTask;

public class AsyncDataLoadTask extends AsyncTask<Void, Integer, Void> {
    private LocalDataProvider mLocalDataProvider;
    private boolean mLoadFailed;

    public AsyncDataLoadTask() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mLocalDataProvider != null) {
            try {
                mLocalDataProvider.loadLocalData();
            } catch (Exception e) {
                e.printStackTrace();
                mLoadFailed = true;
                publishProgress(-1);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // -1 marks failure, not progress; it is only published from the catch branch, which runs
        // only with a non-null provider.
        if (values[0] == -1) {
            mLocalDataProvider.onFailure(null, null);
        }
    }

    @Override
    protected void onPreExecute() {
        if (mLocalDataProvider != null) {
            mLocalDataProvider.onBefore();
        }
    }

    /**
     * This runs even after a caught failure, but onSuccess is only called when loading did not fail.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        if (mLocalDataProvider != null && !mLoadFailed) {
            mLocalDataProvider.onSuccess();
        }
    }

    public void setLocalDataProvider(LocalDataProvider provider) {
        mLocalDataProvider = provider;
    }
}
