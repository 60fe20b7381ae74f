/*
 * Sends JSON trace logs one at a time to a single trace URL built from the package name, channel
 * and udid, and queues what it cannot send at once. report posts a body when no request is in
 * flight; while one is in flight, the object is put at the front of waitReportList instead. After
 * an "ok" response, the first queued entry is sent next, so the queue drains one upload per
 * success. Failures are counted in errorTime: below MAX_ERROR_TIME, with network up, the same
 * object is retried at once; otherwise it is queued.
 */
package com.renvania.media.live.player.log;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.renvania.framework.http.RetrofitClient;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.media.im.LiveManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 上传日志管理工具
 */
public class LogUploadManager {
    /**
     * Once errorTime reaches this count, failed uploads are queued rather than retried. For
     * example, with network up, failures one and two retry at once and the third is queued.
     */
    private static final int MAX_ERROR_TIME = 3;

    private static LogUploadManager instance;
    private final List<JsonObject> waitReportList;
    private final String reportUrl;
    /**
     * Counts consecutive failures and is reset only by an "ok" response, so after three failures
     * every later failure queues until some upload succeeds.
     */
    private int errorTime;
    /**
     * Set in onSubscribe and cleared in onNext or onError; while it is true, report only queues.
     */
    private boolean isRequesting = false;
    private final LogUploadApiService mApiService;


    private LogUploadManager() {
        reportUrl = "http://stat.m.example/trace/" + LiveManager.getInstance().getPackageName() + "/v3.9/"
                + LiveManager.getInstance().getChannel() + "/" + LiveManager.getInstance().getUdid();
        // reportUrl is absolute and is passed through @Url, so it replaces this base for the
        // request path.
        mApiService = RetrofitClient.getInstance()
                .createRetrofit("http://stat.m.example/")
                .create(LogUploadApiService.class);
        waitReportList = new ArrayList<>();
    }

    public static LogUploadManager getInstance() {
        if (instance == null) {
            synchronized (LogUploadManager.class) {
                if (instance == null) {
                    instance = new LogUploadManager();
                }
            }
        }
        return instance;
    }


    public void report(@NonNull final JsonObject jsonObject) {
        if (isRequesting) {
            //请求中的直接添加到等待队列
            waitReportList.remove(jsonObject);
            waitReportList.add(0, jsonObject);
        } else {
            RequestBody body = null;
            try {
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            } catch (Exception ignored) {
            }
            // If the body cannot be built, the report is dropped without being queued.
            if (body == null) {
                return;
            }
            HashMap<String, String> headerMap = new HashMap<>();
            mApiService.postTraceLog(reportUrl, headerMap, body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            isRequesting = true;
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            isRequesting = false;
                            try {
                                // string() reads the whole body. An IOException here is only
                                // printed: isRequesting is already false, and the report is
                                // neither retried nor queued.
                                String result = responseBody.string();
                                if ("ok".equalsIgnoreCase(result)) {
                                    // 上传成功
                                    errorTime = 0;
                                    // Only the head of the queue is sent; its own success pulls
                                    // the next one, so entries leave the list one per successful
                                    // upload.
                                    if (waitReportList.size() > 0) {
                                        JsonObject waitReportJsonObject = waitReportList.get(0);
                                        waitReportList.remove(0);
                                        report(waitReportJsonObject);
                                    }
                                } else {
                                    handleError();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isRequesting = false;
                            handleError();
                        }

                        @Override
                        public void onComplete() {
                        }

                        private void handleError() {
                            errorTime++;
                            // With MAX_ERROR_TIME 3, the third failure queues the object, and so
                            // does every failure after it until errorTime is reset.
                            if (errorTime >= MAX_ERROR_TIME) {
                                //失败次数超过最大值，存下当前这次上传
                                if (!waitReportList.contains(jsonObject)) {
                                    waitReportList.add(jsonObject);
                                }
                            } else {
                                //失败后如果无网络，存入待上传队列
                                if (LiveManager.getInstance().getApplicationContext() == null) {
                                    return;
                                }
                                // With no network, the report waits in the queue. With network, it
                                // is posted again straight away, which counts toward the next
                                // errorTime check.
                                if (!NetworkUtils.isNetworkAvailable(LiveManager.getInstance().getApplicationContext())) {
                                    if (!waitReportList.contains(jsonObject)) {
                                        waitReportList.add(jsonObject);
                                    }
                                } else {
                                    //继续尝试提交
                                    report(jsonObject);
                                }
                            }
                        }

                    });
        }
    }
}
