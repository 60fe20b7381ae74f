/*
 * Runs a network diagnosis screen in three stages. It loads domains and chat server info from the
 * API, traces those domains with NetworkDiagnoseService, then tries each chat server with IMSocket
 * one after another. All output is appended to resultText and shown in a scrolling text view, and
 * the copy button can put that text on the clipboard. The start button stays disabled until the
 * load succeeds. isParentVisibleToUser begins a run and finishDiagnose ends it; each releases the
 * previous service and socket. onError, onInfo and onSuccess route through messageHandler, which
 * also steps through the chat servers.
 */
package com.renvania.media.im.network;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.SocketChatInfo;
import com.renvania.media.im.network.diagnose.IMSocket;
import com.renvania.media.im.network.diagnose.NetworkDiagnoseListener;
import com.renvania.media.im.network.diagnose.NetworkDiagnoseService;
import com.renvania.media.im.retrofit.observer.NetworkDiagnoseObserver;
import com.renvania.media.upload.widget.ProgressDialog;

import app.ui.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class NetworkDiagnoseFragment extends BaseFragment
        implements View.OnClickListener, NetworkDiagnoseListener, IMSocket.OnIMConnectListener {

    /**
     * Recreated for each run and released when a run finishes, restarts or the fragment is
     * destroyed.
     */
    private NetworkDiagnoseService diagnoseService;

    /**
     * Non-null only when the device passed tryLazyLoad. It supplies the domain list and the socket
     * chat info, and the handler checks it before moving to the next server.
     */
    private NetworkDiagnoseObserver domainObserver;

    private IMSocket imSocket;

    // 待检测的弹幕服务器地址
    private List<String> serverList;

    // 诊断结果文本内容
    private String resultText;

    private ImageView bgImage;

    private Button startButton;

    private ScrollView resultScrollView;

    private TextView infoTextView;

    private View operateLayout;

    private Button startStopButton;

    private Button copyButton;

    private ProgressDialog progressDialog;

    private boolean diagnosing;

    public NetworkDiagnoseFragment() {
        // Starting from an empty string means the first += appends to "" instead of producing text
        // that begins with "null".
        resultText = "";
    }

    /**
     * 检查当前系统是否支持网络诊断，不支持时提示并关闭页面
     *
     * @return 是否支持
     */
    private boolean tryLazyLoad() {
        // Any ABI string containing x86, such as "x86_64", counts as unsupported. The dialog shows
        // no cancel button, and dismissing it finishes the activity unless the activity is already
        // destroyed.
        if (Build.CPU_ABI.contains("x86")) {
            ConfirmDialog confirmDialog = new ConfirmDialog(
                    getActivity()
                    , getString(R.string.ypsdk_current_system_not_support_diagnose)
                    , ""
                    , getString(R.string.ypsdk_i_know)
            );
            confirmDialog.hideCancelButton();
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    getActivity().finish();
                }
            });
            confirmDialog.show();
            return false;
        }
        return true;
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resultText += msg.obj.toString();
            infoTextView.setText(resultText);
            resultScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            // An info message only appends its text. An error or success ends the current server's
            // attempt: the next queued host is connected and removed so each host is tried once,
            // or the run finishes when none remain. With three hosts, one connects in
            // onDiagnoseFinished and two more connect here before finishDiagnose runs.
            if (msg.what != 0
                    && domainObserver != null) {
                // 检测弹幕连接
                if (serverList.size() > 0) {
                    imSocket.connect(serverList.get(0));
                    serverList.remove(0);
                } else {
                    finishDiagnose();
                }
            }
        }
    };

    /**
     * Starts or restarts a run. It clears the text, disables both buttons and releases any earlier
     * service and socket, then executes a new service over domainObserver's domain list. That list
     * is only ready after the data load, which is why the start button is enabled only on load
     * success.
     */
    private synchronized void isParentVisibleToUser() {
        resultText = "";
        startStopButton.setEnabled(false);
        startStopButton.setText(R.string.ypsdk_doing_diagnose);
        // Placeholder shown until the first log arrives; resultText itself stays empty until then.
        infoTextView.setText("TraceRoute with max 30 hops...");
        copyButton.setEnabled(false);
        if (diagnoseService != null) {
            diagnoseService.cancel(true);
            diagnoseService.release();
            diagnoseService = null;
        }

        if (imSocket != null) {
            imSocket.release();
            imSocket = null;
        }

        diagnoseService = new NetworkDiagnoseService(
                getContext().getApplicationContext()
                , this
                , domainObserver.getDomainList());
        diagnoseService.setAppInfo(
                LiveManager.getInstance().getUid(),
                LiveManager.getInstance().getUdid(),
                LiveManager.getInstance().getChannel()
        );
        diagnoseService.setUseJNICTrace(true);
        diagnoseService.execute();
        diagnosing = true;
    }

    /**
     * Ends a run: appends the closing line, re-enables both buttons and releases the service and
     * socket. It runs when the chat server info is unusable or no queued host remains.
     */
    private synchronized void finishDiagnose() {
        resultText += "\n\n网络检测结束";
        infoTextView.setText(resultText);
        // The scroll is posted so it runs after the view has taken the new text. It checks for
        // null because the scroll view may be gone by then.
        infoTextView.post(new Runnable() {
            @Override
            public void run() {
                if (resultScrollView != null) {
                    resultScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
        ToastUtil.showToast(getContext(), "网络检测完成");
        startStopButton.setEnabled(true);
        startStopButton.setText(R.string.ypsdk_start_diagnose);
        copyButton.setEnabled(true);
        if (diagnoseService != null) {
            diagnoseService.cancel(true);
            diagnoseService.release();
            diagnoseService = null;
        }

        if (imSocket != null) {
            imSocket.release();
            imSocket = null;
        }
        diagnosing = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_network_diagnose;
    }

    @Override
    public void onClick(View view) {
        // Hides the intro image and start button, shows the result area and the operation bar,
        // then begins the first run.
        if (view.getId() == R.id.btn_start_network_diagnose) {
            // 开始诊断
            bgImage.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            resultScrollView.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.VISIBLE);
            isParentVisibleToUser();
        } else if (view.getId() == R.id.btn_copy_diagnose_result) {
            // 复制诊断结果
            if (!TextUtils.isEmpty(resultText)) {
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("NetworkDiagnose", resultText));
                    ToastUtil.showToast(getContext(), "复制成功");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels and releases the current run and dismisses the progress dialog. It also drops
        // queued handler messages so none reach the views after destroy.
        super.onDestroy();
        // 清除弹幕检测测试
        if (diagnoseService != null) {
            diagnoseService.cancel(true);
            diagnoseService.release();
            diagnoseService = null;
        }
        if (imSocket != null) {
            imSocket.release();
            imSocket = null;
        }
        if (progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDiagnoseFinished(String domain) {
        // 域名检测完成
        SocketChatInfo info = domainObserver.getSocketChatInfo();
        // The chat server test needs a non-empty server list, a token and a channel. If any is
        // missing, the run ends after the domain trace.
        if (info.getServerList().isEmpty()
                || TextUtils.isEmpty(info.getToken())
                || TextUtils.isEmpty(info.getChannel())) {
            finishDiagnose();
            return;
        }

        imSocket = new IMSocket(
                info.getToken()
                , info.getTime()
                , info.getChannel()
        );
        imSocket.setOnIMConnectListener(this);

        resultText += "\n--------------------------------------分割线--------------------------------------\n";
        resultText += "\n开始进行弹幕检测测试...";
        infoTextView.setText(resultText);

        // Empty hosts are dropped. The first remaining host connects now, and messageHandler takes
        // the rest in order.
        serverList = new ArrayList<>();
        for (String host : info.getServerList()) {
            if (TextUtils.isEmpty(host)) {
                continue;
            }
            serverList.add(host);
        }
        if (serverList.size() > 0) {
            imSocket.connect(serverList.get(0));
            serverList.remove(0);
        } else {
            finishDiagnose();
        }
    }

    @Override
    public void onDiagnoseUpdated(String log) {
        // Appends the log directly to the view without going through messageHandler.
        resultText += log;
        infoTextView.setText(resultText);
        resultScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void onError(String e, String log) {
        // Sent as what 1, so the handler appends the error text and moves on to the next server.
        messageHandler.sendMessage(messageHandler.obtainMessage(1, e));
    }

    @Override
    public void onInfo(String info) {
        // Sent as what 0, so the handler only appends the text.
        messageHandler.sendMessage(messageHandler.obtainMessage(0, info));
    }

    @Override
    public void onSuccess(String ip, String log) {
        // Sent as what 2, so the handler appends the ip and moves on to the next server.
        messageHandler.sendMessage(messageHandler.obtainMessage(2, ip));
    }

    @Override
    protected void initView(@Nullable ViewGroup group, @Nullable Bundle saveInstanceState) {
        super.initView(group, saveInstanceState);

        bgImage = (ImageView) findViewById(R.id.iv_network_diagnose_bg);
        startButton = (Button) findViewById(R.id.btn_start_network_diagnose);
        resultScrollView = (ScrollView) findViewById(R.id.sv_diagnose_result);
        infoTextView = (TextView) findViewById(R.id.tv_diagnose_info);
        operateLayout = findViewById(R.id.ll_network_diagnose_operate);
        startStopButton = (Button) findViewById(R.id.btn_start_stop_diagnose);
        copyButton = (Button) findViewById(R.id.btn_copy_diagnose_result);

        startButton.setOnClickListener(this);
        // Repeat runs go through SingleClickListener, while the first start goes through onClick.
        startStopButton.setOnClickListener(
                new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        isParentVisibleToUser();
                    }
                }
        );
        copyButton.setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle saveInstanceState) {
        super.initData(saveInstanceState);

        // Disabled until domainObserver's onSuccess. On unsupported devices the load is skipped,
        // so the button never becomes enabled.
        startButton.setEnabled(false);

        if (!tryLazyLoad()) {
            return;
        }

        // onStart shows the progress dialog, creating it on first use. onSuccess dismisses it and
        // enables the start button. onFailure dismisses it, shows a toast and closes the activity.
        // Both onSuccess and onFailure do nothing when the activity is gone or finishing.
        domainObserver = new NetworkDiagnoseObserver() {
            @Override
            public void onStart() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess() {
                if (getActivity() == null
                        || getActivity().isFinishing()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                startButton.setEnabled(true);
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (getActivity() == null
                        || getActivity().isFinishing()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(getContext(), "获取远程域名失败，无法进行检测");
                getActivity().finish();
            }
        };
        loadData(
                LiveManager.getInstance()
                        .getApiService()
                        .getNetworkDiagnose()
                , domainObserver
        );
    }
}
