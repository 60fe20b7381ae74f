/*
 * Routes protocol URIs coming from a WebView by their authority. Most cases open an activity with
 * query parameters, some post an EventMessage on the default EventBus, and query-style cases
 * answer by posting a WebViewEvent whose text is a JavaScript call carrying the result. The id
 * parameter is parsed once up front into both a string and an int. getSupportedMethods backs the
 * checkMethod case, which lets a page ask which method names are known. escapeJs keeps callback
 * strings well formed, and parseIntOr falls back on bad numbers.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.net.Uri;

import com.m4399.renvania.appconfig.UpgradeManager;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.controllers.game.GameTotalListActivity;
import com.m4399.renvania.controllers.guild.GuildDataPageActivity;
import com.m4399.renvania.controllers.live.FollowAnchorActivity;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.controllers.personal.EditInfoActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.controllers.search.SearchActivity;
import com.m4399.renvania.controllers.share.GameCenterShareActivity;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.ShareManager;
import com.m4399.renvania.manager.UdidManager;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.ui.bind.AnchorAuthActivity;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;
import com.renvania.media.live.player.ui.guardian.MyGuardianActivity;
import com.renvania.media.live.ui.LiveSettingActivity;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ProtocolRouter {
    /**
     * 按 uri 的 authority 分发 WebView 发来的协议
     */
    public static void dispatch(Context context, Uri uri) {
        // id stays 0 and targetId empty when the parameter is absent or empty; a non-numeric value
        // such as id=abc leaves targetId "abc" with id 0, so routes that take targetId still
        // receive it.
        int id = 0;
        String targetId = "";
        if (!StringUtil.isNullOrEmpty(uri.getQueryParameter("id"))) {
            targetId = uri.getQueryParameter("id");
            try {
                id = Integer.parseInt(uri.getQueryParameter("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A URI with no authority makes getAuthority return null, and switching on a null String
        // throws NullPointerException.
        switch (uri.getAuthority()) {
            case "toPlayVideo":
                PlayVideoActivity.enterActivity(context, id,
                        uri.getQueryParameter("title"),
                        uri.getQueryParameter("videoSrc"),
                        uri.getQueryParameter("pic"),
                        uri.getQueryParameter("type"));
                break;
            case "toGameCenterShare":
                // content becomes an empty string rather than null when the parameter is missing.
                GameCenterShareActivity.enterActivity(context, id,
                        uri.getQueryParameter("title"),
                        uri.getQueryParameter("pic"),
                        uri.getQueryParameterNames().contains("content") ? uri.getQueryParameter("content") : "",
                        uri.getQueryParameter("author"));
                break;
            case "toVideoCollection":
                // toVideoCollection and toVideoCategory both open GameTabActivity with the parsed
                // id; the category case passes false as an extra argument.
                GameTabActivity.enterActivity(context, id);
                break;
            case "toFeedback":
                // questionId falls back to -1 when it is absent, empty or not a number, and type
                // falls back to SuggestActivity.TYPE_QUESTION; for example questionId=12&type=x
                // gives 12 and TYPE_QUESTION.
                SuggestActivity.enterActivity(context, "SDK活动", ""
                        , (uri.getQueryParameterNames().contains("questionId") && !StringUtil.isNullOrEmpty(uri.getQueryParameter("questionId"))) ? parseIntOr(uri.getQueryParameter("questionId"), -1) : -1
                        , uri.getQueryParameterNames().contains("type") ? parseIntOr(uri.getQueryParameter("type"), SuggestActivity.TYPE_QUESTION) : SuggestActivity.TYPE_QUESTION);
                break;
            case "toCheckver":
                UpgradeManager.getInstance().isNoRemindToday();
                break;
            case "toPersonalPage":
                PersonalActivity.enterActivity(context, targetId);
                break;
            case "toPersonalInfo":
                EditInfoActivity.start(context, null);
                break;
            case "toCustomShare":
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setTitle(uri.getQueryParameter("title"));
                shareEntity.setContent(uri.getQueryParameter("content"));
                shareEntity.setThumb(uri.getQueryParameter("iconUrl"));
                shareEntity.setShareUrl(uri.getQueryParameter("redirectUrl"));
                shareEntity.setPlatform(ShareUtil.getPlatformName(uri.getQueryParameter("singleChannel")));
                // Missing parameters leave the matching entity fields null, since
                // getQueryParameter returns null for an absent key; singleChannel is first mapped
                // to a platform name by ShareUtil.
                ShareManager.share(context, shareEntity, "");
                break;
            case "getVersion":
                // The reply is posted as a WebViewEvent tagged "callback" whose text is a
                // JavaScript call built from the value, here setVersion('…').
                EventBus.getDefault().post(new WebViewEvent("callback", "setVersion('" + AppConfig.getVersionName() + "')"));
                break;
            case "getDeviceID":
                EventBus.getDefault().post(new WebViewEvent("callback", "setDeviceID('" + AppConfig.getDeviceId() + "')"));
                break;
            case "getChannelID":
                EventBus.getDefault().post(new WebViewEvent("callback", "setChannelID('" + AppConfig.getChannelId() + "')"));
                break;
            case "setClipboard":
                String content = uri.getQueryParameter("content");
                // A missing content parameter reports '0' with a message; content that is present
                // but empty is still copied and reports '1'.
                if (content != null) {
                    ClipboardUtil.copyText(content);
                    EventBus.getDefault().post(new WebViewEvent("callback", "setClipboard('1','成功')"));
                } else
                    EventBus.getDefault().post(new WebViewEvent("callback", "setClipboard('0','空内容')"));
                break;
            case "getPaste":
                // Pasted text is escaped because quotes or line breaks in it would otherwise end
                // the single-quoted JavaScript argument.
                EventBus.getDefault().post(new WebViewEvent("callback", "setPasteData('" + escapeJs(ClipboardUtil.getPasteText()) + "')"));
                break;
            case "setAppointmentSuccess":
                EventBus.getDefault().post(new EventMessage("setAppointmentSuccess"));
                break;
            case "setJoinVideoRewardPlanSuccess":
                EventBus.getDefault().post(new EventMessage("setJoinVideoRewardPlanSuccess"));
                break;
            case "setSignInSuccess":
                EventBus.getDefault().post(new EventMessage("signInSuccess"));
                break;
            case "getAppInfo":
                EventBus.getDefault().post(new WebViewEvent("callback", "setAppInfo('"
                        + AppConfig.getVersionName() + "','" + AppConfig.getDeviceId() + "','" + AppConfig.getChannelId() + "','" + UdidManager.getInstance().getUdid() + "')"));
                break;
            case "setLoginInfo":
                User user = UserUtil.getUser();
                Map<String, String> authHeader = SharedPreferencesUtil.getAuthHeader();
                // A missing header entry passes through escapeJs as the text null, since
                // String.valueOf renders a null reference that way; level is appended without
                // escaping.
                EventBus.getDefault().post(new WebViewEvent("callback",
                        "setLoginInfo('"
                                + escapeJs(authHeader.get("MAUTH")) + "','"
                                + escapeJs(authHeader.get("MAUTHCODE")) + "','"
                                + escapeJs(user.getId()) + "','"
                                + escapeJs(user.getUserNick()) + "','"
                                + escapeJs(user.getUserPhoto()) + "','"
                                + user.getLevel() + "')"));
                break;
            case "checkMethod": {
                String method = uri.getQueryParameter("methodName");
                // The lookup lowercases methodName, so matching ignores case:
                // methodName=toPlayVideo finds "toplayvideo" and answers '1'. A missing name
                // answers '0' and is echoed back as 'null'.
                String isSupport = method == null || getSupportedMethods().get(method.toLowerCase()) == null ? "0" : "1";
                EventBus.getDefault().post(new WebViewEvent("callback", "checkMethod('" + escapeJs(method) + "','" + isSupport + "')"));
                break;
            }
            case "uploadVideo":
                VideoUploadUtil.startUploadActivity(context, uri.getQueryParameter("channel"), false);
                break;
            case "toBindMobile":
                BindPhoneUtil.showBindPhone(context, false);
                break;
            case "toBindAccount":
                break;
            case "toChat":
                ChatActivity.enterActivity(context, targetId, uri.getQueryParameter("name"), uri.getQueryParameter("avatar"));
                break;
            case "toMobileLive":
                AnalyticsUtil.trackEvent("livepage_protocol_open");
                // String.valueOf(id) sends "0" when id was absent or not numeric; toGuild builds
                // its string from id the same way.
                LivePlayerUtil.enterLivePlayer(context, String.valueOf(id));
                break;
            case "toLiveList":
                // Without a usable id, the generic list opens with block -100, type 1 and a fixed
                // title; otherwise type defaults to 2 when absent or not numeric.
                if (id != 0) {
                    LiveLabelActivity.startWithBlock(context, id, uri.getQueryParameterNames().contains("type") ? parseIntOr(uri.getQueryParameter("type"), 2) : 2
                            , uri.getQueryParameter("name"));
                } else {
                    LiveLabelActivity.startWithBlock(context, -100, 1, "更多直播");
                }
                break;
            case "search":
                SearchActivity.enterActivity(context, uri.getQueryParameter("keyword"));
                break;
            case "toGameCollection":
                GameTotalListActivity.enterActivity(context, false);
                break;
            case "toVideoCategory":
                GameTabActivity.enterActivity(context, id, false);
                break;
            case "toOpenLive":
                LiveSettingActivity.enterActivity(context);
                break;
            case "toFollowAnchor":
                FollowAnchorActivity.enterActivity(context);
                break;
            case "toGuardianBuy":
                // The raw targetId string is passed along with a fixed 3.
                GuardianBuyActivity.enterActivity(context, targetId, 3);
                break;
            case "toGuardian":
                // The type overload is used only when the parameter is present; a non-numeric
                // value becomes 0.
                if (uri.getQueryParameterNames().contains("type")) {
                    MyGuardianActivity.startActivity(context, parseIntOr(uri.getQueryParameter("type"), 0));
                } else {
                    MyGuardianActivity.startActivity(context);
                }
                break;
            case "toAnchorAuth":
                AnchorAuthActivity.enterActivity(context);
                break;
            case "toGuild":
                GuildDataPageActivity.enterActivity(context, id + "");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new map on each call with lowercase keys, each mapped to "1", and checkMethod only
     * tests whether a key is present. The names are kept separately from the dispatch switch, so
     * adding a case there does not make checkMethod report it until its lowercase name is also
     * added here.
     */
    public static ArrayMap<String, String> getSupportedMethods() {
        ArrayMap<String, String> methodStrs = new ArrayMap<>();

        methodStrs.put("toplayvideo", "1");
        methodStrs.put("tovideocollection", "1");
        methodStrs.put("tofeedback", "1");
        methodStrs.put("tocheckver", "1");
        methodStrs.put("topersonalpage", "1");
        methodStrs.put("toshare", "1");
        methodStrs.put("tocustomshare", "1");
        methodStrs.put("getversion", "1");
        methodStrs.put("checkmethod", "1");
        methodStrs.put("setlogininfo", "1");
        methodStrs.put("tologin", "1");
        methodStrs.put("uploadvideo", "1");
        methodStrs.put("getdeviceid", "1");
        methodStrs.put("getchannelid", "1");
        methodStrs.put("setclipboard", "1");
        methodStrs.put("search", "1");
        methodStrs.put("tolivelist", "1");
        methodStrs.put("tomobilelive", "1");
        methodStrs.put("toclose", "1");
        methodStrs.put("toopenlive", "1");
        methodStrs.put("tochat", "1");
        methodStrs.put("uploadphoto", "1");
        methodStrs.put("tolivesetting", "1");
        methodStrs.put("togamecollection", "1");
        methodStrs.put("torecharge", "1");
        methodStrs.put("tobindaccount", "1");
        methodStrs.put("tofollowanchor", "1");
        methodStrs.put("tovideocategory", "1");
        methodStrs.put("toshake", "1");
        methodStrs.put("toguardianbuy", "1");
        methodStrs.put("toguardian", "1");
        methodStrs.put("tobindmobile", "1");
        methodStrs.put("setappointmentsuccess", "1");
        methodStrs.put("tosharepicture", "1");
        methodStrs.put("tosavepicture", "1");
        methodStrs.put("getpaste", "1");
        methodStrs.put("settitle", "1");
        methodStrs.put("toreport", "1");
        methodStrs.put("todialog", "1");
        methodStrs.put("setnavbarstyle", "1");
        methodStrs.put("hidenavbar", "1");
        methodStrs.put("toregister", "1");
        methodStrs.put("checkapp", "1");
        methodStrs.put("topersonalinfo", "1");
        methodStrs.put("setsigninsuccess", "1");
        methodStrs.put("getappinfo", "1");
        methodStrs.put("setjoinvideorewardplansuccess", "1");
        methodStrs.put("toupdatenativedata", "1");

        return methodStrs;
    }

    /**
     * 转义后拼入 JS 单引号字符串
     */
    private static String escapeJs(Object value) {
        // String.valueOf turns null into the text null. Backslashes are doubled first, so the
        // backslashes added for quotes and line breaks are not doubled again: it's becomes it\'s,
        // and a\b becomes a\\b.
        String text = String.valueOf(value);
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both yield fallback: parseIntOr("7", -1) is 7 and parseIntOr(null, -1) is -1.
     */
    public static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
