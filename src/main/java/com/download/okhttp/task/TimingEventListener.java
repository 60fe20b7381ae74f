/*
 * Records how long OkHttp phases take, only for calls whose request carries a HeadDownloadTask
 * tag. Each start callback stores the current time in milliseconds under a phase tag. The matching
 * end callback replaces that value with the elapsed time and writes it into the task's request
 * info through DownloadLogger.putDownInfo. callStart clears the map, so it holds only the latest
 * tagged call. toString renders the four labelled phases in seconds.
 */
package com.download.okhttp.task;

import android.text.TextUtils;

import com.download.log.DownloadLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

public class TimingEventListener extends EventListener {
    /**
     * Log labels for phase tags; responseTime has no label, so toString leaves it out.
     */
    private static final HashMap<String, String> tagLabelMap = new HashMap<>();

    static {
        tagLabelMap.put("dnsTime", "dns耗时:");
        tagLabelMap.put("connectTime", "建立连接耗时:");
        tagLabelMap.put("secureConnectTime", "https建立连接耗时:");
        tagLabelMap.put("headerTime", "解析头部耗时:");
    }

    /**
     * Insertion order keeps the phases in toString in the order they started; a value is a start
     * timestamp until the end callback replaces it with a duration.
     */
    private LinkedHashMap<String, Long> timingMap = new LinkedHashMap<>();

    private void timeStart(Call call, String tag) {

        if (call.request().tag(HeadDownloadTask.class) == null) {
            return;
        }
        timingMap.put(tag, System.currentTimeMillis());
    }
    private void timeEnd(Call call, String tag) {
        HeadDownloadTask task = call.request().tag(HeadDownloadTask.class);
        if (task == null) {
            return;
        }
        Long start = this.timingMap.get(tag);
        // Skipped when no start was recorded for this tag, for example after callStart cleared the
        // map.
        if (start == null || start <= 0) {
            return;
        }
        long timing = System.currentTimeMillis() - start;
        // Durations over 1000 ms are stored and reported as 0. Example: 1500 ms becomes 0.
        if(timing > 1000){
            timing = 0;
        }
        timingMap.put(tag, timing);
        DownloadLogger logger = task.getLogger();
        DownloadLogger.putDownInfo(task.getRequestInfo(), tag, timing);
    }

    @Override
    public void callEnd(Call call) {
        timeEnd(call, "responseTime");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        timeEnd(call, "responseTime");
    }

    @Override
    public void callStart(Call call) {
        if (call.request().tag(HeadDownloadTask.class) == null) {
            return;
        }
        // Cleared so that values from an earlier call do not mix with this one.
        timingMap.clear();
        timeStart(call, "responseTime");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        timeEnd(call, "connectTime");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        timeStart(call, "connectTime");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        timeEnd(call, "dnsTime");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        timeStart(call, "dnsTime");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        timeEnd(call, "headerTime");
    }

    @Override
    public void responseHeadersStart(Call call) {
        timeStart(call, "headerTime");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        timeEnd(call, "secureConnectTime");
    }

    @Override
    public void secureConnectStart(Call call) {
        timeStart(call, "secureConnectTime");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("OkHttp 各个阶段耗时:\n");
        for (Map.Entry<String, Long> entry : timingMap.entrySet()) {
            String key = tagLabelMap.get(entry.getKey());
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            long timing = entry.getValue();
            // Example: 250 ms prints as 0.250, and 0 prints as 0.
            String time = timing > 0 ? String.format("%.3f", timing / 1000d) : 0 + "";

            sb.append(key + " " + time + "s \n");
        }
        return sb.toString();
    }
}
