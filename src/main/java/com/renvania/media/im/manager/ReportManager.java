/*
 * Loads the report reasons for each kind of reported target and sends reports to the live API. A
 * lazily created singleton owns one ReportInfoObserver, which receives the fetched reasons and
 * exposes them per kind; getReportFromAll reads them by REPORT_TYPE_ code. toReport is the entry
 * point: if no list is available yet it starts a fetch and shows a toast, so a later call is
 * needed to open the dialog. Otherwise it opens a LiveReportDialog whose confirm callback calls
 * report. report builds a form map, sends it on the io scheduler and shows the result as a toast
 * on the main thread.
 */
package com.renvania.media.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.ReportInfoObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.widget.LiveReportDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportManager {

    /**
     * Report type codes; each one selects a reason list in getReportFromAll and a dialog title in
     * LiveReportDialog.
     */
    public static final int REPORT_TYPE_ANCHOR = 1;
    public static final int REPORT_TYPE_USER = 2;
    public static final int REPORT_TYPE_MSG = 3;
    public static final int REPORT_TYPE_VIDEO = 4;
    public static final int REPORT_TYPE_VIDEO_COMMENT = 5;
    public static final int REPORT_TYPE_DYNAMIC_COMMENT = 6;
    public static final int REPORT_TYPE_GUESS = 7;
    public static final int REPORT_TYPE_DYNAMIC = 8;
    public static final int REPORT_TYPE_DRAW = 9;


    private static ReportManager instance;

    /**
     * Shared by every fetch of report reasons; its load-success flag is what getReportInfoAll
     * checks before requesting again.
     */
    private ReportInfoObserver reportInfoObserver;

    private ReportManager() {
        reportInfoObserver = new ReportInfoObserver();
    }

    /**
     * Creates the single instance lazily, taking the class lock only while it is still null and
     * checking again inside the lock.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public static LiveReportDialog toReport(Context context, int reportType, String reportUid, String reportContent, int customId){
        // Returns null and does nothing when ActivityUtil reports the context as destroyed.
        if (ActivityUtil.isContextDestroyed(context)) return null;
        // getReportFromAll also returns null for a type code with no case, so such a code starts a
        // fetch and shows the toast on every call.
        if (ReportManager.getInstance().getReportFromAll(reportType) == null){
            //举报数据为空 从网络中拉取
            ReportManager.getInstance().getReportInfoAll();
            ToastUtil.show(context,context.getString(R.string.ypsdk_get_report_info));
            return null;
        }
        // An empty list means there are no reasons for this type, so no dialog and no toast
        // appear.
        if (ReportManager.getInstance().getReportFromAll(reportType).size() == 0){
            return null;
        }

        LiveReportDialog dialog = new LiveReportDialog(context);
        dialog.setDialogCallback(new LiveReportDialog.DialogCallback() {
            @Override
            public void onConfirm(int type, int reportType, String reportUid, String extra, int customId) {
                //统计:点击确定
                HashMap<String, String> params = new HashMap<>();
                params.put("状态", "确定");
                ListenerUtil.onReceive("livepage_dialog_report_click", params);

                // The dialog's chosen reason id lands in report's reportType parameter and the
                // dialog's reportType lands in report's type, so the form sends them under the
                // keys reportType and type respectively.
                ReportManager.getInstance().report(type, reportType, reportUid, extra, customId);
            }

            @Override
            public void onCancel() {
                //统计:点击取消
                HashMap<String, String> params = new HashMap<>();
                params.put("状态", "取消");
                ListenerUtil.onReceive("livepage_dialog_report_click", params);
            }
        });

        dialog.setInfo(ReportManager.getInstance().getReportFromAll(reportType), reportType, reportUid, reportContent, customId);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Maps a REPORT_TYPE_ code to the observer's list; a code with no case falls through the
     * switch and yields null.
     */
    public List<ReportInfo> getReportFromAll(int reportType) {
        List<ReportInfo> mList = null;
        switch (reportType) {
            case REPORT_TYPE_ANCHOR:
                mList = reportInfoObserver.getAnchorReportInfos();
                break;
            case REPORT_TYPE_USER:
                mList = reportInfoObserver.getUserReportInfos();
                break;
            case REPORT_TYPE_MSG:
                mList = reportInfoObserver.getMsgReportInfos();
                break;
            case REPORT_TYPE_DRAW:
                mList = reportInfoObserver.getDrawReportInfos();
                break;
            case REPORT_TYPE_VIDEO:
                mList = reportInfoObserver.getVideoReportInfos();
                break;
            case REPORT_TYPE_VIDEO_COMMENT:
                mList = reportInfoObserver.getVideoCommentReportInfos();
                break;
            case REPORT_TYPE_DYNAMIC_COMMENT:
                mList = reportInfoObserver.getFeedCommentReportInfos();
                break;
            case REPORT_TYPE_GUESS:
                mList = reportInfoObserver.getGuessReportInfos();
                break;
            case REPORT_TYPE_DYNAMIC:
                mList = reportInfoObserver.getDynamicReportInfos();
                break;
        }
        return mList;
    }

    public void getReportInfoAll() {
        // A request is skipped only after a successful load, so while the flag is false every call
        // starts a new request.
        if (reportInfoObserver.isLoadDataSuccess()) {
            //数据已加载完成
            return;
        }

        // The request runs on the io scheduler and delivers its result to the shared observer on
        // the main thread.
        LiveManager.getInstance()
                .getApiService()
                .getReportInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reportInfoObserver);
    }

    /**
     * 不带被举报内容的举报
     */
    public void report(int reportType, int type, String reportUid) {
        // Passes empty content and customId 0, both of which the full report leaves out of the
        // form map.
        report(reportType, type, reportUid, "", 0);
    }

    /**
     * 带被举报内容的举报
     */
    public void report(int reportType, int type, String reportUid, String reportContent, int customId) {
        // A new observer per request turns the outcome into a toast on the application context.
        SDKBaseObserver observer = new SDKBaseObserver() {

            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                // Without an application context no toast can be shown, so the result is dropped.
                if (LiveManager.getInstance().getApplicationContext() == null) {
                    return;
                }
                // A positive code is shown through a formatted string that includes the code, a
                // negative one shows mErrorMsg from the base observer, and code 0 shows nothing.
                if (errorCode > 0) {
                    ToastUtil.show(LiveManager.getInstance().getApplicationContext(),
                            LiveManager.getInstance().getApplicationContext().getString(R.string.ypsdk_request_error, errorCode));
                } else if (errorCode < 0) {
                    ToastUtil.show(LiveManager.getInstance().getApplicationContext(), mErrorMsg);
                }

            }

            @Override
            protected void onSuccess() {
                if (LiveManager.getInstance().getApplicationContext() == null) {
                    return;
                }
                ToastUtil.show(LiveManager.getInstance().getApplicationContext(), LiveManager.getInstance().getApplicationContext().getString(R.string.ypsdk_report_success));
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("reportType", String.valueOf(reportType));
        // A null uid is sent as an empty string, not left out.
        map.put("uid", reportUid == null ? "" : reportUid);
        map.put("devId", DeviceUtil.getDeviceId(LiveManager.getInstance().getApplicationContext()));
        // content is sent only when non-empty and custom_id only when non-zero, so 0 acts as "no
        // id".
        if (!TextUtils.isEmpty(reportContent)) {
            map.put("content", reportContent);
        }
        if (customId != 0) {
            map.put("custom_id", String.valueOf(customId));
        }

        LiveManager.getInstance()
                .getApiService()
                .report(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
