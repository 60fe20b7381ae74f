/*
 * Turns calls from web pages into native actions: dispatchJsCall matches the call name and passes
 * the raw JSON argument string to one handler. Many handlers parse that string with JSONUtils,
 * pick named fields and open an activity with them. Others post an EventBus message, ask
 * UpgradeManager about updates on the main thread, or reply to the page. Replies go back through
 * BaseJsInterface.invoke with a JavaScript function name and an argument list already written as
 * JavaScript source, such as single-quoted strings. Names the switch does not list do nothing.
 */
package com.m4399.renvania.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.m4399.renvania.appconfig.UpgradeManager;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.controllers.game.GameTotalListActivity;
import com.m4399.renvania.controllers.guild.GuildDataPageActivity;
import com.m4399.renvania.controllers.guild.GuildNoneActivity;
import com.m4399.renvania.controllers.live.FollowAnchorActivity;
import com.m4399.renvania.controllers.live.LiveGameDetailActivity;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.controllers.personal.EditInfoActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.controllers.search.SearchActivity;
import com.m4399.renvania.controllers.share.GameCenterShareActivity;
import com.m4399.renvania.controllers.video.VideoTopicActivity;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.ShareManager;
import com.renvania.media.im.ui.active.BaseJsInterface;
import com.renvania.media.im.util.JSONUtils;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JsBridgeDispatcher {

    /**
     * Reads "id", "userNick" and "avatar" from the JSON and passes them, in that order, to the
     * chat screen as user id, nickname and avatar image.
     */
    public static void openChat(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);

        String strId = JSONUtils.getString("id", jsargus);
        String strNickName = JSONUtils.getString("userNick", jsargus);
        String strIconImage = JSONUtils.getString("avatar", jsargus);

        ChatActivity.enterActivity(context, strId, strNickName, strIconImage);
    }

    public static void openFollowAnchor(Context context) {
        FollowAnchorActivity.enterActivity(context);
    }

    /**
     * Opens the feedback screen only when "from" is exactly "SDK活动"; any other or missing value
     * does nothing. getInt receives -1 and 1 as third arguments for questionId and type.
     */
    public static void openFeedback(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);

        int questionId = JSONUtils.getInt("questionId", jsargus, -1);
        int feedbackType = JSONUtils.getInt("type", jsargus, 1);
        String fromWhere = JSONUtils.getString("from", jsargus);

        if ("SDK活动".equals(fromWhere)) {
            SuggestActivity.enterActivity(context, "SDK活动", "", questionId, feedbackType);
        }
    }

    /**
     * The page's field names differ from their meaning here: "id" is the game id, "title" the game
     * name, "pic" the icon URL, "content" the download URL and "author" the share platform.
     */
    public static void openGameCenterShare(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);

        int gameId = JSONUtils.getInt("id", jsargus);
        String gameName = JSONUtils.getString("title", jsargus);
        String gameIconUrl = JSONUtils.getString("pic", jsargus);
        String gameDownLoadUrl = JSONUtils.getString("content", jsargus);
        String sharePlatform = JSONUtils.getString("author", jsargus);

        GameCenterShareActivity.enterActivity(context, gameId, gameName, gameIconUrl, gameDownLoadUrl, sharePlatform);
    }

    public static void openGameClassList(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        int classId = JSONUtils.getInt("type", jsargus);
        GameTotalListActivity.enterActivity(context, false);
    }

    /**
     * Passes "id" to GameTabActivity as its only extra argument, whereas openVideoTab passes the
     * same key followed by false.
     */
    public static void openGameTab(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        int meduleId = JSONUtils.getInt("id", jsargus);
        GameTabActivity.enterActivity(context, meduleId);
    }

    public static void openGuild(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        GuildDataPageActivity.enterActivity(context, JSONUtils.getString("id", jsargus));
    }

    /**
     * A null or empty "id" opens the live label list; any other value opens the detail screen for
     * that live id.
     */
    public static void openLiveZone(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        String strLiveId = JSONUtils.getString("id", jsargus);

        if (StringUtil.isNullOrEmpty(strLiveId)) {
            LiveLabelActivity.enterActivity(context);
        } else {
            LiveGameDetailActivity.enterActivity(context, strLiveId);
        }
    }

    public static void openPersonalInfo(Context context, String argus) {
        EditInfoActivity.start(context, null);
    }

    public static void openPersonalPage(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        PersonalActivity.enterActivity(context, JSONUtils.getString("id", jsargus));
    }

    /**
     * Maps "videoName", "videoPath", "videoPic" and "gameName" to title, video path, thumbnail and
     * game name, with "id" read as an int video id.
     */
    public static void playVideo(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);

        int videoId = JSONUtils.getInt("id", jsargus);
        String videoTitle = JSONUtils.getString("videoName", jsargus);
        String videoPath = JSONUtils.getString("videoPath", jsargus);
        String thumbPath = JSONUtils.getString("videoPic", jsargus);
        String gameName = JSONUtils.getString("gameName", jsargus);

        PlayVideoActivity.enterActivity(context, videoId, videoTitle, videoPath, thumbPath, gameName);
    }

    public static void openSearch(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        SearchActivity.enterActivity(context, JSONUtils.getString("keyword", jsargus));
    }

    public static void openVideoTopic(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        VideoTopicActivity.enterActivity(context, JSONUtils.getInt("id", jsargus));
    }

    public static void openVideoUpload(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        String channel = JSONUtils.getString("channel", jsargus);

        VideoUploadUtil.startUploadActivity(context, channel, false);
    }

    public static void openVideoTab(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);
        int gameId = JSONUtils.getInt("id", jsargus);

        GameTabActivity.enterActivity(context, gameId, false);
    }

    /**
     * Maps "content" to the share description, "iconUrl" to the thumbnail and "redirectUrl" to the
     * shared link. The int "singleChannel" is turned into a string before the platform lookup, so
     * 2 is looked up as "2". "id" is handed to ShareManager separately from the entity.
     */
    public static void shareCustom(Context context, String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);

        String jsCid = JSONUtils.getString("id", jsargus);
        String shareTitle = JSONUtils.getString("title", jsargus);
        String shareDesc = JSONUtils.getString("content", jsargus);
        String shareThumb = JSONUtils.getString("iconUrl", jsargus);
        String shareUrl = JSONUtils.getString("redirectUrl", jsargus);
        int singleChannelId = JSONUtils.getInt("singleChannel", jsargus);

        ShareEntity entity = new ShareEntity();
        entity.setTitle(shareTitle);
        entity.setContent(shareDesc);
        entity.setThumb(shareThumb);
        entity.setShareUrl(shareUrl);
        entity.setPlatform(ShareUtil.getPlatformName(singleChannelId + ""));

        ShareManager.share(context, entity, jsCid);
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    public static void checkUpdate() {
        // Emits one empty string and observes it on the Android main thread, so isNoRemindToday
        // runs there whichever thread called dispatchJsCall. The emitted value only triggers the
        // callback.
        io.reactivex.Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String string) throws Exception {
                UpgradeManager.getInstance().isNoRemindToday();
            }
        });
    }

    public static void bindAccount(Context context) {

    }

    /**
     * Posts a "setAppointmentSuccess" message on the default EventBus. Subscribers receive it on
     * the thread chosen by their own subscription mode.
     */
    public static void notifyAppointmentSuccess(String argus) {
        JSONObject jsargus = JSONUtils.parseJSONDataFromString(argus);

        int gameId = JSONUtils.getInt("id", jsargus);

        EventBus.getDefault().post(new EventMessage("setAppointmentSuccess"));
    }

    public static void notifyJoinVideoRewardPlanSuccess() {
        EventBus.getDefault().post(new EventMessage("setJoinVideoRewardPlanSuccess"));
    }

    public static void openGuildList(Context context) {
        GuildNoneActivity.enterActivity(context);
    }

    /**
     * Replies by calling the page's onJsToSetLoginInfo function. When logged in, the arguments are
     * six single-quoted values in this order: auth token, auth code, user id, nickname, photo and
     * level. When logged out, the function is called with no arguments.
     */
    public static void sendLoginInfo() {
        String callFunc = "onJsToSetLoginInfo";
        String argus = "";

        if (LoginManager.isLoggedIn()) {
            User curUser = UserUtil.getUser();

            Map<String, String> ma = SharedPreferencesUtil.getAuthHeader();

            // Each value goes through escapeJsString, so a nickname O'Neil is sent as 'O\'Neil'
            // and cannot end its quoted argument early.
            argus = "'" + escapeJsString(ma.get("MAUTH"))
                    + "','" + escapeJsString(ma.get("MAUTHCODE"))
                    + "','" + escapeJsString(curUser.getId())
                    + "','" + escapeJsString(curUser.getUserNick())
                    + "','" + escapeJsString(curUser.getUserPhoto())
                    + "','" + escapeJsString(curUser.getLevel()) + "'";
        }

        BaseJsInterface.invoke(callFunc, argus);
    }

    /**
     * 转义单引号字符串参数中的反斜杠和单引号
     */
    private static String escapeJsString(Object value) {
        // Backslashes must be doubled before quotes are escaped; in the opposite order the
        // backslash just added before a quote would be doubled too. For a\'b this order gives
        // a\\\'b. String.valueOf turns a null value into the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    public static void notifySignInSuccess() {
        EventBus.getDefault().post(new EventMessage("signInSuccess"));
    }

    /**
     * When logged in, the security token is DES-encrypted by DesUtil with a fixed key string and
     * sent as one single-quoted argument. When logged out, onJsToSetAuthToken is called with no
     * arguments.
     */
    public static void sendAuthToken() {
        if (LoginManager.isLoggedIn()) {
            String securityToken = UserUtil.getSecurityToken();
            securityToken = DesUtil.encrypt(securityToken, "DES_KEY_PLACEHOLDER");

            BaseJsInterface.invoke("onJsToSetAuthToken", "'" + securityToken + "'");
        } else {
            BaseJsInterface.invoke("onJsToSetAuthToken", "");
        }
    }

    /**
     * name must not be null, because a switch on a null String throws NullPointerException. argus
     * is passed through unparsed; each handler reads its own fields from it.
     */
    public static void dispatchJsCall(Context context, String name, String argus) {
        switch (name) {
            case "onJsToPlayVideo":
                playVideo(context, argus);
                break;
            case "onJsToGameTab":
                openGameTab(context, argus);
                break;
            case "onJsToGameClass":
                openGameClassList(context, argus);
                break;
            case "onJsToVideoTab":
                openVideoTab(context, argus);
                break;
            case "onJsToUploadVideo":
                openVideoUpload(context, argus);
                break;
            case "onJsToFeedback":
                openFeedback(context, argus);
                break;
            case "onJsToPersonalPage":
                openPersonalPage(context, argus);
                break;
            case "onJsToPersonalInfo":
                openPersonalInfo(context, argus);
                break;
            case "onJsToSearch":
                openSearch(context, argus);
                break;
            case "onJsToChat":
                openChat(context, argus);
                break;
            case "onJsToLiveZone":
                openLiveZone(context, argus);
                break;
            case "onJsToFollowAnchor":
                openFollowAnchor(context);
                break;
            case "onJsToGuild":
                openGuild(context, argus);
                break;
            case "onJsToGuildList":
                openGuildList(context);
                break;
            case "onJsToVideoTopic":
                openVideoTopic(context, argus);
                break;
            case "onJsToUpdate":
                checkUpdate();
                break;
            case "onJsToCustomShare":
                shareCustom(context, argus);
                break;
            case "onJsToGameCenterShare":
                openGameCenterShare(context, argus);
                break;
            case "onJsToBindAccount":
                bindAccount(context);
                break;
            case "onJsToSetAppointmentSuccess":
                notifyAppointmentSuccess(argus);
                break;
            case "onJsToSetSignInSuccess":
                notifySignInSuccess();
                break;
            case "onJsToSetJoinVideoRewardPlanSuccess":
                notifyJoinVideoRewardPlanSuccess();
                break;
            // These last two cases answer the page through BaseJsInterface.invoke instead of
            // opening a screen.
            case "onJsToSetLoginInfo":
                sendLoginInfo();
                break;
            case "onJsToGetAuthToken":
                sendAuthToken();
                break;
        }
    }
}
