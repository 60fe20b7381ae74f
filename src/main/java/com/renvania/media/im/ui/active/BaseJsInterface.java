/*
 * Bridges a WebView page to native code. The page calls the @JavascriptInterface methods, usually
 * passing a JSON string that JSONUtils parses. Each method then opens a native screen, shows a
 * dialog or toast, uses the clipboard, or posts a WebViewEvent on the default EventBus. Answers to
 * the page are never returned directly: invoke posts a WebViewEvent of kind "callback" holding a
 * complete script call such as YPJSCallback.onJsToSetVersion('…'). Screens in other modules are
 * reached by reflection, and a failure there only prints a stack trace. Many handlers have empty
 * bodies and act only where a subclass overrides them.
 */
package com.renvania.media.im.ui.active;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;

import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.manager.WebViewFunctionManager;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;
import com.renvania.media.im.util.ClipboardUtil;
import com.renvania.media.im.util.JSONUtils;
import com.renvania.media.im.util.ListenerUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Abstract although it declares no abstract methods, so it is used only through subclasses, which
 * may override any of the handlers.
 */
public abstract class BaseJsInterface {
    /**
     * 注入给js的对象名称
     */
    public static final String INJECTED_ANDROID = "ClientAPI";

    /**
     * 回调的前缀
     */
    public static final String INTERFACE_PREFIX = "YPJSCallback.";

    /**
     * Used to start activities, show toasts and dialogs, and read or write the clipboard. It is
     * set by the constructor, but it is public and non-final, so other code can replace it.
     */
    public Context mContext;

    public BaseJsInterface(Context context) {
        this.mContext = context;
    }

    /**
     * 回调js方法（无参数）
     */
    public static void invoke(String functionName) {
        // The empty content gives a call with no arguments: invoke("x") posts YPJSCallback.x().
        invoke(functionName, "");
    }

    /**
     * Content is placed between the parentheses unchanged, so callers must pass a ready-made JS
     * argument list and add the quotes themselves. For example, "'a','1'" gives
     * YPJSCallback.name('a','1'), and a null content becomes the text null. A null or empty
     * functionName posts nothing.
     */
    public static void invoke(String functionName, Object content) {
        if (!TextUtils.isEmpty(functionName)) {
            // The WebView runs handlers on its bridge thread, not the main thread. The event is
            // posted from that thread, and the subscriber's ThreadMode decides where it is
            // received.
            EventBus.getDefault().post(new WebViewEvent("callback", INTERFACE_PREFIX + functionName + "(" + content + ")"));
        }
    }

    /**
     * 转义字符串，使其可以放在js单引号字符串中
     */
    private static String escapeJsString(String text) {
        // Null is returned as is, so a caller that wraps it in quotes produces 'null' in the
        // script.
        if (text == null) {
            return null;
        }
        // Backslashes must be doubled first, or the backslashes added by the later replacements
        // would be doubled too. For example, a'b becomes a\'b, and a line break becomes the two
        // characters \ and n.
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * 跳转到直接页（主播认证）
     */
    @JavascriptInterface
    public void onJsToAnchorAuth() {
        try {
            // The class is loaded by name, so this module needs no compile-time reference to it.
            // Any exception is printed and swallowed, including a missing class or a missing
            // static enterActivity(Context), and the page receives no callback.
            Class<?> cls = Class.forName("com.renvania.media.im.ui.bind.AnchorAuthActivity");
            Method method = cls.getMethod("enterActivity", Context.class);
            method.invoke(null, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到直接页（绑定手机号码）
     */
    @JavascriptInterface
    public void onJsToBindMobile() {
        // Unlike the other screen jumps, this one calls the activity directly, without reflection.
        PhoneCertificationActivity.enterActivity(mContext);
    }


    /**
     * 校验第三方APP是否安装
     */
    @JavascriptInterface
    public void onJsToCheckAPP(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        String pkgName = JSONUtils.getString("packageName", object);
        // The install check becomes the string "1" or "0". The callback gets the escaped package
        // name and that flag, e.g. 'com.example.app','1'.
        String result = AppUtil.isPackageInstalled(mContext, pkgName) ? "1" : "0";
        invoke(JsMethodConstants.JS_CALLBACK_TO_SET_CHECK_APP_RESULT, "'" + escapeJsString(pkgName) + "','" + result + "'");
    }


    /**
     * 自定义弹框功能
     */
    @JavascriptInterface
    public void onJsToDialog(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        int type = JSONUtils.getInt("type", object);
        String content = JSONUtils.getString("content", object);
        String mainButton = JSONUtils.getString("mainButton", object);
        String subButton = JSONUtils.getString("subButton", object);
        // True only when the JSON value is 0; any other number gives false.
        boolean hasCloseBtn = JSONUtils.getInt("hasCloseBtn", object) == 0;
        String backgroundUrl = JSONUtils.getString("backgroundUrl", object);
        String buttonUrl = JSONUtils.getString("buttonUrl", object);
        WebViewFunctionManager.showDialog(mContext, type, content, mainButton, subButton, hasCloseBtn, backgroundUrl, buttonUrl);
    }


    /**
     * 跳转到活动詳情页page
     */
    @JavascriptInterface
    public void onJsToFullActive(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        int id = JSONUtils.getInt("id", object);
        String url = JSONUtils.getString("url", object);
        String title = JSONUtils.getString("title", object);
        // The order here is title then url, which differs from the order the fields are read.
        ListenerUtil.onActive(mContext, id, title, url);
    }


    /**
     * js获取APP信息
     */
    @JavascriptInterface
    public void onJsToGetAppInfo() {
        String version = AppUtil.getVersionName(mContext);
        String deviceId = DeviceUtil.getDeviceId(mContext);
        String channelId = LiveManager.getInstance().getChannel();
        String udid = LiveManager.getInstance().getUdid();
        // Four quoted arguments are sent in the order version, deviceId, channelId, udid.
        invoke(JsMethodConstants.JS_CALLBACK_TO_SET_APP_INFO, "'" + version + "','" + deviceId + "','" + channelId + "','" + udid + "'");
    }

    /**
     * js获取渠道号
     */
    @JavascriptInterface
    public void onJsToGetChannelID() {
        String channelId = LiveManager.getInstance().getChannel();
        invoke(JsMethodConstants.JS_CALLBACK_TO_SET_CHANNELID, "'" + channelId + "'");
    }


    /**
     * js获取设备号
     */
    @JavascriptInterface
    public void onJsToGetDeviceID() {
        String deviceId = DeviceUtil.getDeviceId(mContext);
        invoke(JsMethodConstants.JS_CALLBACK_TO_SET_DEVICEID, "'" + deviceId + "'");
    }


    /**
     * js获取剪切板内容
     */
    @JavascriptInterface
    public void onJsToGetPaste() {
        // Clipboard text can contain quotes or line breaks, so it is escaped before being quoted
        // into the callback script.
        String msg = ClipboardUtil.getClipboardText(mContext).toString();
        invoke(JsMethodConstants.JS_CALLBACK_TO_SET_PASTE, "'" + escapeJsString(msg) + "'");
    }


    /**
     * js获取APP版本号
     */
    @JavascriptInterface
    public void onJsToGetVersion() {
        String msg = AppUtil.getVersionName(mContext);
        invoke(JsMethodConstants.JS_CALLBACK_TO_SET_VERSION, "'" + msg + "'");
    }

    /**
     * 保存图片
     */
    @JavascriptInterface
    public void onJsToSavePicture(String jsonData) {

    }


    /**
     * 分享图片
     */
    @JavascriptInterface
    public void onJsToSharePicture(String jsonData) {

    }

    /**
     * 拉起礼物面板
     */
    @JavascriptInterface
    public void onJsToGiftPanel() {
        // Only an action name is posted; the page gets no reply.
        EventBus.getDefault().post(new WebViewEvent("toGiftPanel"));
    }

    /**
     * 跳转到守护贵族/守护皇族管理页（荣耀）
     */
    @JavascriptInterface
    public void onJsToGuardian(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        int type = JSONUtils.getInt("type", object);
        try {
            // Found by reflection like the other screens; the type read from JSON is passed as the
            // int argument of the static startActivity(Context, int).
            Class<?> cls = Class.forName("com.renvania.media.live.player.ui.guardian.MyGuardianActivity");
            Method method = cls.getMethod("startActivity", Context.class, int.class);
            method.invoke(null, mContext, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转到守护贵族/守护皇族页（活动）
     */
    @JavascriptInterface
    public void onJsToGuardianBuy(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        String anchorId = JSONUtils.getString("anchorId", object);
        try {
            Class<?> cls = Class.forName("com.renvania.media.live.player.ui.guardian.GuardianBuyActivity");
            Method method = cls.getMethod("enterActivity", Context.class, String.class, int.class);
            // The static int ENTER_TYPE_ACTIVITY is also read by reflection. Field.getInt ignores
            // its object argument for a static field, so passing cls works.
            Field field = cls.getField("ENTER_TYPE_ACTIVITY");
            int activityType = field.getInt(cls);
            method.invoke(null, mContext, anchorId, activityType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到直播间
     */
    @JavascriptInterface
    public void onJsToLivePage(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        String roomId = JSONUtils.getString("roomId", object);
        // Listeners are notified before the reflective launch, so they hear of it even if the
        // launch then fails.
        ListenerUtil.onReceive("livepage_protocol_open", null);
        try {
            Class<?> cls = Class.forName("com.renvania.media.live.player.ui.LivePlayerActivity");
            Method method = cls.getMethod("enterActivity", Context.class, String.class);
            method.invoke(null, mContext, roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转到直播设置页page
     */
    @JavascriptInterface
    public void onJsToOpenLivePage() {
        try {
            // Opens the live settings screen, whereas onJsToLiveSetting does nothing in this
            // class.
            Class<?> cls = Class.forName("com.renvania.media.live.ui.LiveSettingActivity");
            Method method = cls.getMethod("enterActivity", Context.class);
            method.invoke(null, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js设置剪切板内容
     */
    @JavascriptInterface
    public void onJsToSetClipboard(String msg) {
        JSONObject object = JSONUtils.parseJSONDataFromString(msg);
        String content = JSONUtils.getString("content", object);
        // Only a null content is refused. The result is sent back as a status flag followed by a
        // message.
        if (content != null) {
            ClipboardUtil.setClipboardText(mContext, content);
            invoke(JsMethodConstants.JS_TO_SET_CLIPBOARD, "'1','成功'");
        } else {
            invoke(JsMethodConstants.JS_TO_SET_CLIPBOARD, "'0','空内容'");
        }
    }

    /**
     * Toast文本提示
     */
    @JavascriptInterface
    public void onJsToToast(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        int gravity = JSONUtils.getInt("gravity", object);
        String msg = JSONUtils.getString("msg", object);
        // The JSON value maps as 0 to NO_GRAVITY and 1 to CENTER; any other number, e.g. 2 or -1,
        // gives TOP.
        if (gravity == 0) {
            gravity = Gravity.NO_GRAVITY;
        } else if (gravity == 1) {
            gravity = Gravity.CENTER;
        } else {
            gravity = Gravity.TOP;
        }
        ToastUtil.showToast(mContext, msg, 0, gravity);
    }


    /**
     * 更新webView页面数据
     */
    @JavascriptInterface
    public void onJsToUpdateNativeData(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        int type = JSONUtils.getInt("type", object);
        // The type is passed along in the event to its subscribers; nothing goes back to the page.
        EventBus.getDefault().post(new WebViewEvent("toUpdateNativeData", type));
    }

    /**
     * 拉起主播实时信息弹框
     */
    @JavascriptInterface
    public void onJsToUserDialog(String jsonData) {
        JSONObject object = JSONUtils.parseJSONDataFromString(jsonData);
        String id = JSONUtils.getString("id", object);
        String userNick = JSONUtils.getString("userNick", object);
        // Both the id and the nick are passed on as strings.
        WebViewFunctionManager.showUserDialog(mContext, id, userNick);
    }

    public void onDestroy() {

    }


    @JavascriptInterface
    public void onJsToComment(String jsonData) {

    }


    @JavascriptInterface
    public void onJsToInitComment(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToReply(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToReplyChild(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToSetCommentCount(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToDelete(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToFollowAnchor() {

    }


    @JavascriptInterface
    public void onJsToUpdate() {

    }


    @JavascriptInterface
    public void onJsToBindAccount() {

    }


    @JavascriptInterface
    public void onJsToGuild(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToUploadPhoto() {

    }

    @JavascriptInterface
    public void onJsToUploadVideo(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToLogin() {

    }

    @JavascriptInterface
    public void onJsToChat(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToSearch(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToShare() {

    }


    @JavascriptInterface
    public void onJsToCustomShare(String jsonData) {

    }


    @JavascriptInterface
    public void onJsToLiveSetting() {

    }


    @JavascriptInterface
    public void onJsToPersonalPage(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToPersonalInfo(String jsonData) {

    }


    @JavascriptInterface
    public void onJsToShake(String jsonData) {
    }


    @JavascriptInterface
    public void onJsToPlayVideo(String jsonData) {
    }

    @JavascriptInterface
    public void onJsToLiveZone(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToVideoTab(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToFeedback(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToRecharge(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToGameClass(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToGameTab(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToSetStatusBar(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToSetNavBarStyle(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToHideNavBar() {

    }

    @JavascriptInterface
    public void onJsToSetTitle(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToClose() {

    }

    @JavascriptInterface
    public void onJsToGetLiveInfo() {

    }

    @JavascriptInterface
    public void onJsToGetReport() {

    }

    /**
     * Does nothing here. JsMethodConstants names JS_CALLBACK_TO_SET_AUTH_TOKEN as the page
     * callback for a token, to be sent through invoke.
     */
    @JavascriptInterface
    public void onJsToGetAuthToken() {

    }

    @JavascriptInterface
    public void onJsToCheckPermission(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToGuildList() {

    }

    @JavascriptInterface
    public void onJsToOpenReport(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToVideoTopic(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToSetJoinVideoRewardPlanSuccess() {

    }

    @JavascriptInterface
    public void onJsToSetSignInSuccess() {

    }

    @JavascriptInterface
    public void onJsToSetAppointmentSuccess(String jsonData) {

    }

    @JavascriptInterface
    public void onJsToSetLoginInfo() {

    }

    /**
     * Takes the page's JSON string but ignores it, like the other empty handlers.
     */
    @JavascriptInterface
    public void onJsToGameCenterShare(String jsonData) {

    }
}
