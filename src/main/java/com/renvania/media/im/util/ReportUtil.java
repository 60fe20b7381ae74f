/*
 * Opens a report form for the current user and converts report details between JSON and
 * ReportInfo. openReportPage stamps the reporter's uid on the ReportInfo, then either hands it to
 * ListenerUtil.onActive with the configured report URL or shows an ActiveDialogFragment loaded
 * from the same URL and attaches the info to it. getReportInfo(String) builds a ReportInfo from
 * incoming JSON, and getReportInfo(ReportInfo) writes one back out as quoted JSON text, adding the
 * reporterUid and isLandspace fields that the parser does not read.
 */
package com.renvania.media.im.util;

import android.support.v4.app.Fragment;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.ui.active.ActiveDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReportUtil
 */
public class ReportUtil {

    //被举报主体类型
    public static final int REPORT_TYPE_ANCHOR = 1; //主播
    public static final int REPORT_TYPE_USER = 2;//普通用户
    public static final int REPORT_TYPE_MSG = 3; //私信
    public static final int REPORT_TYPE_VIDEO = 4; //视频
    public static final int REPORT_TYPE_VIDEO_COMMENT = 5;//视频评论
    public static final int REPORT_TYPE_DYNAMIC_COMMENT = 6;//动态评论
    public static final int REPORT_TYPE_GUESS = 7;//竞猜
    public static final int REPORT_TYPE_DYNAMIC = 8;//动态
    public static final int REPORT_TYPE_DRAW = 9;//抽奖
    public static final int REPORT_TYPE_GUILD = 10;//公会
    public static final int REPORT_TYPE_GUILD_CHAT = 11;//公会聊天
    public static final int REPORT_TYPE_DANMU_VIDEO = 12;//视频弹幕
    public static final int REPORT_TYPE_DANMU_PLAYBACK = 13;//回放弹幕
    public static final int REPORT_TYPE_LIVE_CHAT = 14; //直播间聊天
    public static final int REPORT_TYPE_VIDEO_REPLY = 15; //视频评论回复
    public static final int REPORT_TYPE_DYNAMIC_REPLY = 16; //动态评论回复
    public static final int REPORT_TYPE_LIVE_PLAYBACK = 17; //直播回放


    //举报页面
    public static final int PAFE_TYPE_HALF = 0;//半屏
    /**
     * openReportPage compares info.pageType against these values and overwrites it with
     * PAFE_TYPE_HALF whenever it falls back to the dialog, so the outgoing payload names the page
     * actually shown.
     */
    public static final int PAFE_TYPE_FULL = 1;//大厅页面

    /**
     * Returns without doing anything when info or fragment is null or the fragment has no
     * Activity. It mutates the passed info: reporterUid is set on every call that passes this
     * guard, and the dialog branch also overwrites pageType and isLandspace.
     */
    public static void openReportPage(Fragment fragment, ReportInfo info) {
        if (info == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        // Set before branching so both the full page and the dialog receive the reporter's uid.
        info.reporterUid = LiveManager.getInstance().getUid();
        // The full page opens only when the host package is com.m4399.renvania. Any other host gets
        // the half-screen dialog, even if PAFE_TYPE_FULL was asked for.
        if (info.pageType == ReportUtil.PAFE_TYPE_FULL && "com.m4399.renvania".equals(fragment.getActivity().getPackageName())) {
            ListenerUtil.onActive(fragment.getActivity(), 0, "",
                    ConfigManager.getInstance().getReportUrl(), info);
        } else {
            // For an Activity, ScreenUtil.isLandscape reads the requested orientation rather than
            // the current one.
            boolean isLandspace = ScreenUtil.isLandscape(fragment.getActivity());
            info.pageType = PAFE_TYPE_HALF;
            // Stored as a numeric 1 or 0, which getReportInfo(ReportInfo) writes out unchanged.
            info.isLandspace = isLandspace ? 1 : 0;
            ActiveDialogFragment activeDialogFragment = ActiveDialogFragment.newInstance(
                    ConfigManager.getInstance().getReportUrl(),
                    false, false, isLandspace, null, 0);
            // Attached before show(), so the dialog already holds the info when the fragment
            // transaction is committed.
            activeDialogFragment.setReportInfo(info);
            // A fixed 408 dp converted to pixels for this display, e.g. 1224 px at a density of
            // 3.0.
            activeDialogFragment.setDialogHeight(DensityUtil.dpToPx(
                    fragment.getActivity(), 408));
            // Uses the child fragment manager, so the dialog belongs to this fragment rather than
            // directly to the Activity; "report" is its tag within that manager.
            activeDialogFragment.show(fragment.getChildFragmentManager(), "report");
        }
    }

    /**
     * Returns null when JSONUtils yields no object. reporterUid and isLandspace are not read here;
     * openReportPage fills them before the info is sent out.
     */
    public static ReportInfo getReportInfo(String data) {
        JSONObject jsonObject = JSONUtils.parseJSONDataFromString(data);
        if (jsonObject != null) {
            ReportInfo info = new ReportInfo();
            info.reportType = JSONUtils.getInt("reportType", jsonObject);
            info.pageType = JSONUtils.getInt("pageType", jsonObject);
            info.uid = JSONUtils.getString("uid", jsonObject);
            info.guildId = JSONUtils.getString("guildId", jsonObject);
            info.dynamicId = JSONUtils.getString("dynamicId", jsonObject);
            info.danmuId = JSONUtils.getString("danmuId", jsonObject);
            info.videoId = JSONUtils.getString("videoId", jsonObject);
            info.commentId = JSONUtils.getString("commentId", jsonObject);
            info.replyId = JSONUtils.getString("replyId", jsonObject);
            info.pushId = JSONUtils.getString("pushId", jsonObject);
            info.guessId = JSONUtils.getString("guessId", jsonObject);
            info.drawId = JSONUtils.getString("drawId", jsonObject);
            info.activeId = JSONUtils.getString("activeId", jsonObject);
            info.content = JSONUtils.getString("content", jsonObject);
            return info;
        }
        return null;
    }

    /**
     * A null info gives the two-character string ''. Otherwise the result looks like
     * '{"reportType":3,"pageType":0,...}'. org.json drops a key whose value is null, so unset
     * string fields are absent from the output rather than null.
     */
    public static String getReportInfo(final ReportInfo info) {
        String data = "";
        if (info == null) {
            return String.format("'%s'", data);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reportType", info.reportType);
            jsonObject.put("pageType", info.pageType);
            jsonObject.put("reporterUid", info.reporterUid);
            jsonObject.put("isLandspace", info.isLandspace);
            jsonObject.put("uid", info.uid);
            jsonObject.put("guildId", info.guildId);
            jsonObject.put("dynamicId", info.dynamicId);
            jsonObject.put("danmuId", info.danmuId);
            jsonObject.put("videoId", info.videoId);
            jsonObject.put("commentId", info.commentId);
            jsonObject.put("replyId", info.replyId);
            jsonObject.put("pushId", info.pushId);
            jsonObject.put("guessId", info.guessId);
            jsonObject.put("drawId", info.drawId);
            jsonObject.put("activeId", info.activeId);
            jsonObject.put("content", info.content);
        } catch (JSONException e) {
            // Fields put before the failure are kept and are still serialized below.
            e.printStackTrace();
        }
        data = jsonObject.toString();
        return String.format("'%s'", data);
    }
}
