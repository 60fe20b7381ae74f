/*
 * Bridges calls from page JavaScript in a WebView to native screens and actions. Only methods
 * marked @JavascriptInterface can be called by page script on Android 4.2 and later. Most of them
 * pass the raw JSON string and the context held by BaseJsInterface straight to JsBridgeDispatcher,
 * which does the parsing and navigation; a few read fields themselves through JSONUtils. The
 * context is the only state the handlers share, and onDestroy drops it after the base cleanup has
 * run. Script calls arrive on a background thread owned by the WebView, not on the main thread.
 */
package com.m4399.renvania.controllers.active;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.m4399.renvania.util.JsBridgeDispatcher;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.ui.active.BaseJsInterface;
import com.renvania.media.im.util.JSONUtils;
import com.renvania.media.player.ui.VideoPlayerActivity;

import org.json.JSONObject;

public class ActiveJsInterface extends BaseJsInterface {
    public ActiveJsInterface(Context context) {
        super(context);
    }

    @Override
    @JavascriptInterface
    public void onJsToPersonalPage(String json) {
        // The JSON is forwarded without parsing, so the dispatcher method decides which keys it
        // needs; the other forwarding handlers below work the same way.
        JsBridgeDispatcher.openPersonalPage(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToPersonalInfo(String json) {
        JsBridgeDispatcher.openPersonalInfo(mContext, json);
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs while mContext is still set, and only then is the reference
        // dropped, so this bridge no longer points at the Context it was built with.
        super.onDestroy();
        mContext = null;
    }

    @Override
    @JavascriptInterface
    public void onJsToChat(String json) {
        // Forwards the same way as the personal-page handlers, with the current context and the
        // unparsed payload.
        JsBridgeDispatcher.openChat(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToComment(String json) {
    }

    @Override
    @JavascriptInterface
    public void onJsToReply(String json) {
    }

    @Override
    @JavascriptInterface
    public void onJsToReplyChild(String json) {
    }

    @Override
    @JavascriptInterface
    public void onJsToUploadPhoto() {

    }

    @Override
    @JavascriptInterface
    public void onJsToDelete(String json) {
    }

    @Override
    @JavascriptInterface
    public void onJsToShare() {
    }

    @Override
    @JavascriptInterface
    public void onJsToClose() {

    }

    @JavascriptInterface
    public void toComment() {
    }

    @JavascriptInterface
    public void toReply(int id, String nickname, String command, int indexOfThis, String extra) {
    }

    @JavascriptInterface
    public void toReplyChild(int id, int parentId, String nickname, String command, int indexOfThis, String extra) {
    }

    @JavascriptInterface
    public void toDelete(int id, String content, int indexOfThis, String extra) {
    }

    @Override
    @JavascriptInterface
    public void onJsToHideNavBar() {
    }

    @Override
    @JavascriptInterface
    public void onJsToSetStatusBar(String json) {
    }

    @Override
    @JavascriptInterface
    public void onJsToSetNavBarStyle(String json) {
        // The payload is parsed here rather than in the dispatcher; the colours are read under the
        // keys titleColor and backgroundColor.
        JSONObject jsonObject = JSONUtils.parseJSONDataFromString(json);
        String title = JSONUtils.getString("titleColor", jsonObject);
        String bgColor = JSONUtils.getString("backgroundColor", jsonObject);

    }

    @JavascriptInterface
    public void onJsToast(String message){
        ToastUtil.showToast(mContext, message);
    }

    @Override
    @JavascriptInterface
    public void onJsToSetTitle(String json) {
        JSONObject jsonObject = JSONUtils.parseJSONDataFromString(json);
        String title = JSONUtils.getString("title", jsonObject);
    }

    @Override
    public void onJsToCheckPermission(String json) {
    }

    @Override
    @JavascriptInterface
    public void onJsToUploadVideo(String json) {
        JsBridgeDispatcher.openVideoUpload(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToPlayVideo(String json) {
        // This JSON handler goes through the dispatcher, while onJsPlayVideo further down takes
        // two plain strings and opens the player itself.
        JsBridgeDispatcher.playVideo(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToShake(String json) {
        JSONObject jsonObject = JSONUtils.parseJSONDataFromString(json);
        int time = JSONUtils.getInt("operate", jsonObject);
    }

    @Override
    @JavascriptInterface
    public void onJsToUpdate() {
        // No context is passed here, so this call does not depend on mContext still being set.
        JsBridgeDispatcher.checkUpdate();
    }

    @Override
    @JavascriptInterface
    public void onJsToVideoTab(String json) {
        JsBridgeDispatcher.openVideoTab(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToVideoTopic(String json) {
        JsBridgeDispatcher.openVideoTopic(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToGameTab(String json) {
        JsBridgeDispatcher.openGameTab(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToGameClass(String json) {
        JsBridgeDispatcher.openGameClassList(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToGuild(String json) {
        JsBridgeDispatcher.openGuild(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToGuildList() {
        JsBridgeDispatcher.openGuildList(mContext);
    }

    @Override
    @JavascriptInterface
    public void onJsToLiveZone(String json) {
        JsBridgeDispatcher.openLiveZone(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToFollowAnchor() {
        JsBridgeDispatcher.openFollowAnchor(mContext);
    }

    @Override
    @JavascriptInterface
    public void onJsToSearch(String json) {
        JsBridgeDispatcher.openSearch(mContext, json);
    }

    /**
     * Script passes the title first and the url second, but VideoPlayerActivity.enterActivity
     * takes url before title. The two are therefore swapped on the way through, and both orders
     * must be kept if either signature changes.
     */
    @JavascriptInterface
    public void onJsPlayVideo(String title, String url) {
        VideoPlayerActivity.enterActivity(mContext, url, title);
    }

    @Override
    @JavascriptInterface
    public void onJsToRecharge(String json) {
        JSONObject jsonObject = JSONUtils.parseJSONDataFromString(json);
        int type = JSONUtils.getInt("type", jsonObject);
        int money = JSONUtils.getInt("money", jsonObject, 10);
    }

    @Override
    @JavascriptInterface
    public void onJsToFeedback(String json) {
        JSONObject jsonObject = JSONUtils.parseJSONDataFromString(json);
        int type = JSONUtils.getInt("type", jsonObject, 1);
    }

    @Override
    @JavascriptInterface
    public void onJsToCustomShare(String json) {
        JsBridgeDispatcher.shareCustom(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToGameCenterShare(String json) {
        JsBridgeDispatcher.openGameCenterShare(mContext, json);
    }

    @Override
    @JavascriptInterface
    public void onJsToSharePicture(String json) {
        JSONObject jsonObject = JSONUtils.parseJSONDataFromString(json);
        String url = JSONUtils.getString("url", jsonObject);
    }

    @Override
    @JavascriptInterface
    public void onJsToSavePicture(String json) {
        JSONObject jsonObject = JSONUtils.parseJSONDataFromString(json);
        String url = JSONUtils.getString("url", jsonObject);
        String id = JSONUtils.getString("name", jsonObject);
    }

    @Override
    @JavascriptInterface
    public void onJsToGetAuthToken() {
        // This and the login, sign-in, reward-plan and appointment notifications below call static
        // dispatcher methods without a context, so they work the same way before and after
        // onDestroy.
        JsBridgeDispatcher.sendAuthToken();
    }

    @Override
    @JavascriptInterface
    public void onJsToSetLoginInfo() {
        JsBridgeDispatcher.sendLoginInfo();
    }

    @Override
    @JavascriptInterface
    public void onJsToLogin() {
    }

    @Override
    @JavascriptInterface
    public void onJsToBindAccount() {
        // Binding needs a context, unlike the notification calls around it, so it is handed
        // mContext.
        JsBridgeDispatcher.bindAccount(mContext);
    }

    @Override
    @JavascriptInterface
    public void onJsToSetSignInSuccess() {
        JsBridgeDispatcher.notifySignInSuccess();
    }

    @Override
    @JavascriptInterface
    public void onJsToSetJoinVideoRewardPlanSuccess() {
        JsBridgeDispatcher.notifyJoinVideoRewardPlanSuccess();
    }

    @Override
    @JavascriptInterface
    public void onJsToSetAppointmentSuccess(String json) {
        JsBridgeDispatcher.notifyAppointmentSuccess(json);
    }

    @Override
    public void onJsToGetReport() {

    }

    @Override
    public void onJsToOpenReport(String params) {
    }
}
