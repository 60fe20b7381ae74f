/*
 * Turns SSL and security failures into one retry with the trust-all-certificate option set, and
 * applies that option to the OkHttp client builder. handleFailure sets the option and retries;
 * configureTrustAll, given a builder, reads the option and installs an SSL socket factory. Once
 * the option is set, further SSL errors return false, so the dispatcher continues to later
 * handlers.
 */
package com.download.okhttp.retry.ssl;

import android.util.Log;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.retry.RetryHandler;
import com.download.okhttp.task.BaseDownloadTask;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslErrorHandler2 extends RetryHandler {
    @Override
    protected boolean matches(Throwable throwable, String errorMsg) {
        return throwable instanceof SSLException || throwable instanceof GeneralSecurityException;
    }

    @Override
    protected boolean handleFailure(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        if (requestInfo.getOption("download.trust.all.certificate", false)) {
            return false;
        }
        logger.appendLog("发生https错误, 设置 DOWNLOAD_TRUST_ALL_CERTIFICATE true, 不校验证书");
        requestInfo.setOption("download.trust.all.certificate", true, false);
        retryTask(requestInfo);
        // This is logged after retryTask whether or not RetryPolicy allowed the new request.
        logger.appendLog("再次添加到下载任务");
        return true;
    }


    public static void configureTrustAll(BaseDownloadTask task, OkHttpClient.Builder builder) {
        // Without the option, the builder keeps its default TLS setup.
        if (!task.getRequestInfo().getOption("download.trust.all.certificate", false)) {
            return;
        }
        DownloadLogger logger = task.getLogger();
        logger.appendLog("切换成信任所有证书");

        try {
            // A factory initialised with a null KeyStore uses the platform default trust store;
            // the first X509TrustManager from it backs both the SSLContext and the builder.
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            logger.appendLog("切换成信任所有证书失败" + Log.getStackTraceString(e));
        }
    }

}
