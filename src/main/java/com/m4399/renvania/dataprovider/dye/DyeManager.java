/*
 * Decides whether this device or user is marked as dyed, and for marked ones measures network
 * speed and uploads a diagnostic log. sendDyeStatusRequest asks the server for the mark, and its
 * callback stores the outcome in shared preferences. startSpeedTestIfDyed and uploadDyeLog read
 * that stored flag, so the status request has to complete first for them to act on a current
 * answer. The speed test samples bandwidth five times, three seconds apart, and builds a
 * comma-separated record. That record is saved when the task finishes or when endSpeedTest cancels
 * it, and DyeLogProvider later reads it into the log.
 */
package com.m4399.renvania.dataprovider.dye;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;

import org.json.JSONObject;

import java.util.Locale;

public class DyeManager {

    public static final String TAG = "DyeManager";

    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls build only
     * one manager.
     */
    private static DyeManager instance;

    private int sampleCount = 0;    // 采样次数
    public static final int SAMPLE_INTERVAL_MS = 3000;    // 采样间隔:3s

    /**
     * Comma-separated per-sample speeds, appended by onProgressUpdate on the main thread and read
     * by both save paths.
     */
    private String netSpeedRecord = "";  //  平均网速记录

    /**
     * Only one task instance is created per manager. An AsyncTask can run only once, so a second
     * execute throws IllegalStateException, which startSpeedTest catches and prints.
     */
    private final SpeedTestTask speedTask;
    private DyeStatusProvider dyeStatusProvider;
    private DyeLogProvider dyeLogProvider;

    public static final int SAMPLE_COUNT = 5;    // 采样次数

    private DyeManager() {
        resetSpeedTest();
        initProviders();
        speedTask = new SpeedTestTask();
    }

    private void initProviders() {
        dyeStatusProvider = new DyeStatusProvider();
        dyeStatusProvider.setShowErrorToast(false);
        dyeStatusProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Only code 100 stores the dyed flag as true; every other code stores false, so
                // later checks always find a definite value.
                if (dyeStatusProvider.getCode()==100){
                    SharedPreferencesUtil.setDye(true);
                    Log.i(TAG,"设备或用户已被染色");
                }else {
                    SharedPreferencesUtil.setDye(false);
                    Log.i(TAG,"设备或用户未被染色");
                }
            }

            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                // A failed check also clears the flag, so the speed test and log upload are
                // skipped until a check succeeds with code 100.
                SharedPreferencesUtil.setDye(false);
                Log.e(TAG,"染色检测失败");
            }
        });

        dyeLogProvider = new DyeLogProvider();
        dyeLogProvider.setShowErrorToast(false);
        dyeLogProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                Log.i(TAG,"染色用户或设备日志上传成功");
            }

            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                Log.e(TAG,"染色用户或设备日志上传失败");
            }
        });
    }

    public static synchronized DyeManager getInstance() {
        if (instance == null) {
            instance = new DyeManager();
        }
        return instance;
    }

    private boolean isDyed() {
        return SharedPreferencesUtil.isDyed();
    }

    private void resetSpeedTest() {
        sampleCount = 0;
        netSpeedRecord = "";
    }

    // 如果染色开始网速检测
    public void startSpeedTestIfDyed() {
        if (isDyed()) {
            startSpeedTest();
        }
    }

    private void startSpeedTest() {
        // Once endSpeedTest has cancelled the task it is never started again, because the same
        // instance is kept.
        if (speedTask == null || speedTask.isCancelled()) {
            return;
        }
        // Clears the count and record so that a run starts from the first sample.
        resetSpeedTest();
        try {
            speedTask.execute();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // 结束网速检测
    public void endSpeedTest() {
        stopAndSaveSpeed();
    }

    private void stopAndSaveSpeed() {
        if (speedTask != null && !speedTask.isCancelled()) {
            // cancel(true) may interrupt the sleep. A cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so the save below is the only one for a stopped run.
            speedTask.cancel(true);
        }

        // An empty record means no sample was published yet, and the previously saved speed is
        // left in place.
        if (!StringUtil.isNullOrEmpty(netSpeedRecord)) {
            SharedPreferencesUtil.setNetSpeed(netSpeedRecord);
        }
    }

    public void sendDyeStatusRequest(){
        // 发送染色用户检测请求，结果在回调中存入SP
        dyeStatusProvider.request(DyeStatusProvider.PATH, 1,dyeStatusProvider.buildParams());
    }

    public void uploadDyeLog(Context context){
        // 若是染色用户向后台发送染色日志
        if (isDyed()){
            // Building the parameters reads memory and CPU figures, so it runs in doInBackground,
            // and the request is issued from onPostExecute on the main thread.
            new SendLogTask().execute(context);
        }
    }

    /**
     * 发送染色日志进行后台记录
     */
    public class SendLogTask extends AsyncTask<Context, Integer, RequestParams> {
        @Override
        protected RequestParams doInBackground(Context... params) {
            return dyeLogProvider.buildLogParams(params[0]);
        }

        @Override
        protected void onPostExecute(RequestParams requestParams) {
            dyeLogProvider.request(DyeLogProvider.PATH,1,requestParams);
        }
    }

    public class SpeedTestTask extends AsyncTask<Context, Double, String> {
        @Override
        protected String doInBackground(Context... params) {
            // Each of the five iterations starts sampling, sleeps three seconds and stops
            // sampling, so a full run takes about fifteen seconds.
            while (sampleCount < SAMPLE_COUNT) {
                DeviceBandwidthSampler.getInstance().startSampling();
                try {
                    Thread.sleep(SAMPLE_INTERVAL_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceBandwidthSampler.getInstance().stopSampling();
                sampleCount++;
                // Takes the averaged download rate from the connection-class manager and divides
                // it by 10; for example, 800.0 becomes 80.0 and is published as one sample.
                double progress = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond() / 10;
                publishProgress(progress);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            // Locale.US keeps a dot as the decimal separator, so commas in the record only
            // separate samples; for example, 80.0 becomes "80.00".
            String net = String.format(Locale.US, "%.2f", values[0]);
            // This runs on the main thread after the background loop has already incremented the
            // count, so a sampleCount of 1 marks the first sample, which starts the record instead
            // of appending to it.
            if (sampleCount == 1) {
                netSpeedRecord = net;
            } else {
                netSpeedRecord = netSpeedRecord + "," + net;
            }

            Log.i(TAG, "第" + sampleCount + "次平均网速：" + net + "kb/s,总测试网速：" + netSpeedRecord + ",线程:" + Thread.currentThread().getName());
        }

        @Override
        protected void onPostExecute(String s) {
            // Normal completion saves the full record, for example
            // "80.00,75.10,90.00,82.35,78.00".
            if (!StringUtil.isNullOrEmpty(netSpeedRecord)) {
                SharedPreferencesUtil.setNetSpeed(netSpeedRecord);
            }
        }
    }
}
