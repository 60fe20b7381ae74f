/*
 * Runs a network check on a background thread and reports it line by line on the main thread. It
 * first writes a header with the app ids, device model, OS version and network type. Then, for
 * each domain in order, it resolves DNS, opens a TCP connection to the first address on port 443,
 * and, if routeCheck is on, appends ping output. write() adds each line to one log and publishes
 * it as progress. The full log is passed to onDiagnoseFinished at the end.
 */
package com.renvania.media.im.network.diagnose;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.renvania.framework.util.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the live SDK's domains from this device, one after another: the DNS answer, a TCP connect
 * to port 443 with its time, and (with the route check on) a ping. Every line goes to the
 * listener as it is written.
 */
public class NetworkDiagnoseService extends AsyncTask<Void, String, String> {

    /**
     * The TCP connect wait is 5000 ms per domain.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private Context context;
    private NetworkDiagnoseListener listener;
    private final List<String> domains;
    private final StringBuilder log = new StringBuilder();
    private String uid;
    private String udid;
    private String channel;
    private boolean routeCheck;

    public NetworkDiagnoseService(Context context, NetworkDiagnoseListener listener, List<String> domains) {
        this.context = context;
        this.listener = listener;
        // Copies the list so that later changes by the caller don't affect a running check. A null
        // list gives an empty run with only the header.
        this.domains = domains == null ? new ArrayList<String>() : new ArrayList<>(domains);
    }

    public void setAppInfo(String uid, String udid, String channel) {
        this.uid = uid;
        this.udid = udid;
        this.channel = channel;
    }

    /**
     * Whether each domain is also pinged (the route check).
     */
    public void setUseJNICTrace(boolean routeCheck) {
        // Stored flag that makes each domain also get a ping.
        this.routeCheck = routeCheck;
    }

    /**
     * Drops the listener and the context; a check still running reports nothing more.
     */
    public void release() {
        // With no listener, onProgressUpdate and onPostExecute report nothing. The background loop
        // itself keeps running unless the task is cancelled.
        listener = null;
        context = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Reads the context field once into a local, so a release() between the null check and its
        // use cannot null it.
        Context context = this.context;
        write("\n诊断时间: " + new java.util.Date() + "\n用户: " + uid + "  设备: " + udid + "  渠道: " + channel
                + "\n机型: " + Build.MODEL + "  系统: " + Build.VERSION.RELEASE
                + "\n网络: " + (context == null ? "" : NetworkUtils.getNetworkTypeName(context)) + "\n");
        for (String domain : domains) {
            // Cancellation is checked only between domains. A domain already started finishes its
            // DNS, TCP and ping steps.
            if (isCancelled()) {
                break;
            }
            write("\n开始诊断 " + domain);
            List<String> addresses = new ArrayList<>();
            long start = System.currentTimeMillis();
            try {
                for (InetAddress address : InetAddress.getAllByName(domain)) {
                    addresses.add(address.getHostAddress());
                }
                write("DNS解析结果: " + addresses + " (" + (System.currentTimeMillis() - start) + "ms)");
            } catch (IOException e) {
                write("DNS解析失败: " + e.getMessage());
                // A failed lookup skips the TCP and ping steps for that domain.
                continue;
            }
            start = System.currentTimeMillis();
            Socket socket = new Socket();
            try {
                // Only the first resolved address is tried.
                socket.connect(new InetSocketAddress(addresses.get(0), 443), CONNECT_TIMEOUT_MS);
                write("TCP连接 " + addresses.get(0) + ":443 成功 (" + (System.currentTimeMillis() - start) + "ms)");
            } catch (IOException e) {
                write("TCP连接 " + addresses.get(0) + ":443 失败: " + e.getMessage());
            } finally {
                try {
                    // The socket is closed whether the connect succeeded or failed.
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            if (routeCheck) {
                // Three echoes, each waiting up to 2 s. This blocks the background thread until
                // ping exits.
                write(new NetworkPing(3).exec(domain, false));
            }
        }
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so onDiagnoseFinished
        // is then skipped.
        return log.toString();
    }

    private void write(String line) {
        log.append(line).append('\n');
        // publishProgress hands the line to onProgressUpdate on the main thread, while log keeps
        // the full text for the end.
        publishProgress(line + "\n");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (listener != null) {
            listener.onDiagnoseUpdated(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onDiagnoseFinished(result);
        }
    }
}
