/*
 * Bridges script in a WebView to the native side: page JavaScript calls these @JavascriptInterface
 * methods, and most of them pass their call name and raw data string to ListenerUtil.onProtocolJS
 * so the host app decides what happens. A few handle the data here instead. Login info is built
 * from LiveManager's session, recharge requests are split by type, and feedback is tagged with a
 * source field. The version code and network state go back to the script as ints. onDestroy clears
 * the shared mContext, after which the handlers that use it have no context.
 */
package com.renvania.media.im.ui.active;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.util.JSONUtils;
import com.renvania.media.im.util.ListenerUtil;

import org.json.JSONObject;

/**
 * SDK中注入的JS
 */
public class SDKJsInterface extends BaseJsInterface {
    /**
     * BaseJsInterface stores the context as mContext, and the forwarding handlers below pass it to
     * ListenerUtil.
     */
    public SDKJsInterface(Context context) {
        super(context);
    }

    @Override
    @JavascriptInterface
    public void onJsToClose() {
        //SDK中不处理
    }

    @Override
    @JavascriptInterface
    public void onJsToCustomShare(String data) {
        // The share payload passes through unchanged, and the onProtocolJS receiver interprets it.
        ListenerUtil.onProtocolJS(mContext, "onJsToCustomShare", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToLogin() {
        // Login uses ListenerUtil's dedicated onLogin entry rather than the generic protocol call,
        // and it passes no data.
        ListenerUtil.onLogin(mContext);
    }

    @Override
    @JavascriptInterface
    public void onJsToSetLoginInfo() {
        // When the host package is the one named in this check, the request goes to the host app
        // through onProtocolJS with no data. Any other embedding app is answered from this SDK's
        // own LiveManager session instead.
        if ("com.m4399.renvania".equals(mContext.getPackageName())) {
            ListenerUtil.onProtocolJS(mContext, "onJsToSetLoginInfo", "");
        } else {
            // Visitors get an empty argument string. A logged-in user gets three single-quoted
            // values joined by commas, in the order auth, auth code, uid, for example
            // 'a','b','42', ready to splice into a JavaScript argument list.
            String param = "";
            if (!LiveManager.getInstance().isVisitor()) {
                param = "'" + LiveManager.getInstance().getMAuth() + "','" + LiveManager.getInstance().getMAuthCode() + "','" + LiveManager.getInstance().getUid() + "'";
            }
            // Hands the built string to the inherited invoke under the same name the page used for
            // the request.
            invoke("onJsToSetLoginInfo", param);
        }
    }

    @Override
    @JavascriptInterface
    public void onJsToChat(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToChat", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToGetAuthToken() {
        ListenerUtil.onProtocolJS(mContext, "onJsToGetAuthToken", "");
    }

    @Override
    @JavascriptInterface
    public void onJsToUpdate() {
        ListenerUtil.onProtocolJS(mContext, "onJsToUpdate", "");
    }

    @Override
    @JavascriptInterface
    public void onJsToLiveSetting() {
        ListenerUtil.onProtocolJS(mContext, "onJsToLiveSetting", "");
    }

    @Override
    @JavascriptInterface
    public void onJsToPlayVideo(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToPlayVideo", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToVideoTab(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToVideoTab", data);
    }

    @Override
    public void onJsToOpenReport(String data) {

    }

    @Override
    public void onJsToCheckPermission(String data) {

    }

    @Override
    public void onJsToGetReport() {

    }

    @Override
    @JavascriptInterface
    public void onJsToUploadVideo(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToUploadVideo", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToGameTab(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToGameTab", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToRecharge(String data) {
        JSONObject json = JSONUtils.parseJSONDataFromString(data);
        int type = JSONUtils.getInt("type", json);//0对应没有金额的充值    1对应带金额的充值
        int money = JSONUtils.getInt("money", json);
        // Only a type of exactly 1 selects the overload that takes an amount; any other value
        // opens the plain recharge, whatever getInt returns when the key is absent. For example,
        // {"type":1,"money":30} calls onRecharge(mContext, 30), while {"type":0,"money":30}
        // ignores the 30.
        if (type == 1) {
            ListenerUtil.onRecharge(mContext, money);
        } else {
            ListenerUtil.onRecharge(mContext);
        }
    }

    @Override
    @JavascriptInterface
    public void onJsToSearch(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToSearch", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToGameCenterShare(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToGameCenterShare", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToGetLiveInfo() {
        //SDK中不处理
    }

    @Override
    @JavascriptInterface
    public void onJsToGuildList() {
        ListenerUtil.onProtocolJS(mContext, "onJsToGuildList", "");
    }

    @Override
    @JavascriptInterface
    public void onJsToGuild(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToGuild", data);
    }

    @JavascriptInterface
    public void onJsToast(String data) {
        // Shows the page's text as a native toast. This method is not marked @Override, so it is
        // an addition rather than part of the base contract.
        ToastUtil.showToast(mContext, data);
    }

    @Override
    @JavascriptInterface
    public void onJsToLiveZone(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToLiveZone", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToFeedback(String data) {
        // The page's JSON is parsed, given a from field holding this SDK's fixed source label, and
        // serialized again. The receiver therefore gets the label alongside the page's own fields.
        JSONObject json = JSONUtils.parseJSONDataFromString(data);
        JSONUtils.putObject("from", "SDK活动", json);
        ListenerUtil.onProtocolJS(mContext, "onJsToFeedback", json.toString());
    }

    @Override
    @JavascriptInterface
    public void onJsToBindAccount() {
        ListenerUtil.onProtocolJS(mContext, "onJsToBindAccount", "");
    }

    @Override
    @JavascriptInterface
    public void onJsToPersonalPage(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToPersonalPage", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToVideoTopic(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToVideoTopic", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToGameClass(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToGameClass", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToPersonalInfo(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToPersonalInfo", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToSetJoinVideoRewardPlanSuccess() {
        ListenerUtil.onProtocolJS(mContext, "onJsToSetJoinVideoRewardPlanSuccess", "");
    }

    @Override
    @JavascriptInterface
    public void onJsToSetAppointmentSuccess(String data) {
        ListenerUtil.onProtocolJS(mContext, "onJsToSetAppointmentSuccess", data);
    }

    @Override
    @JavascriptInterface
    public void onJsToSetSignInSuccess() {
        ListenerUtil.onProtocolJS(mContext, "onJsToSetSignInSuccess", "");
    }

    @Override
    @JavascriptInterface
    public void onJsToFollowAnchor() {
        ListenerUtil.onProtocolJS(mContext, "onJsToFollowAnchor", "");
    }

    @JavascriptInterface
    public int getVersionCode() {
        // Returned straight to the script as an int. Like getNetState, it has no @Override and
        // exists only for JavaScript.
        return AppUtil.getVersionCode(mContext);
    }

    @JavascriptInterface
    public int getNetState() {
        // Maps NetworkState to codes the page can compare: none 0, mobile 1, Wi-Fi 2, other 3. Any
        // state not listed falls back to 0, the same as no network.
        NetworkState state = NetworkUtils.getNetworkState(mContext);
        switch (state) {
            case NETWORK_NONE:
                return 0;
            case NETWORK_MOBILE:
                return 1;
            case NETWORK_WIFI:
                return 2;
            case NETWORK_OTHER:
                return 3;
            default:
                return 0;
        }
    }


    @Override
    public void onDestroy() {
        // The superclass teardown runs first, while mContext is still set. Clearing the field
        // afterwards means this object, which the WebView holds as an injected interface, no
        // longer keeps the context reachable.
        super.onDestroy();
        mContext = null;
    }
}
