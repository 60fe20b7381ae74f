/*
 * Static helpers that read and write single values in Android SharedPreferences. Every method
 * opens a named store through the application context and reads or writes fixed keys; getUnread
 * and setUnread instead build the key from an argument. Values are spread over four stores:
 * "renvaniaConfig" holds most app settings, "user" holds profile data and auth fields, "server"
 * holds type and publish mode, and "launchPicture" holds the launch image URL. Each getter returns
 * a hard-coded default when its key is absent, so a setter and getter pair up only through
 * matching store and key strings. Setters mix commit, which writes to disk before returning, and
 * apply, which updates memory at once and writes to disk later.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.renvania.RenvaNiaApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据存储
 */
public class SharedPreferencesUtil {

    /**
     * 设置消息红点
     */
    public static void setShowMineRed(boolean showRed){
        // commit() writes to disk on the calling thread before returning; the boolean it returns
        // to report success is ignored here.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("showMineRed", showRed).commit();
    }

    /**
     * 是否显示消息红点
     */
    public static boolean showMineRed(){
        // Defaults to false, so the red dot stays hidden until setShowMineRed(true) has been
        // stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).getBoolean("showMineRed", false);
    }

    /**
     * 设置是否消除游戏标签记录
     */
    public static void setClearedGameLabel(boolean isClear){
        // apply() updates the in-memory copy at once, so hasClearedGameLabelHistory sees the new
        // value immediately even though the disk write happens later.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("clearedGameLabel", isClear).apply();
    }

    /**
     * 获取是否消除游戏标签记录
     */
    public static boolean hasClearedGameLabelHistory(){
        // Reads the same key setClearedGameLabel writes; false when nothing has been stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getBoolean("clearedGameLabel", false);
    }

    /**
     * 设置视频静音状态
     */
    public static void setVideoMute(boolean isVideoMute){
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("isVideoMute", isVideoMute).apply();
    }

    /**
     * 获取视频静音状态
     */
    public static boolean isVideoMute(){
        // Unlike most flags here the default is true, so video counts as muted until
        // setVideoMute(false) is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getBoolean("isVideoMute", true);
    }

    /**
     * 设置是否显示新版本
     */
    public static void setShowNewVersion(boolean isShow) {
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("showNewVersion", isShow).apply();
    }

    /**
     * 是否显示新版本
     */
    public static boolean isShowNewVersion() {
        // False until setShowNewVersion stores a value.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getBoolean("showNewVersion", false);
    }

    /**
     * 设置hasOptMobileNetworkPlayToggle
     */
    public static void setHasOptMobileNetworkPlayToggle(boolean isOpt){
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("hasOptMobileNetworkPlayToggle", isOpt).apply();
    }

    /**
     * 获取hasOptMobileNetworkPlayToggle
     */
    public static boolean hasOptMobileNetworkPlayToggle(){
        // Kept apart from allowMobileNetworkPlay because both default to false; from
        // isAllowMobileNetworkPlay alone, a stored false cannot be told apart from no value at
        // all.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getBoolean("hasOptMobileNetworkPlayToggle", false);
    }

    /**
     * 设置allowMobileNetworkPlay
     */
    public static void setAllowMobileNetworkPlay(boolean isAllow){
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("allowMobileNetworkPlay", isAllow).apply();
    }

    /**
     * 获取allowMobileNetworkPlay
     */
    public static boolean isAllowMobileNetworkPlay(){
        // Default false, so mobile-network playback is refused until true is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getBoolean("allowMobileNetworkPlay", false);
    }

    /**
     * Writes the "autoPlayVideo" key that allowAutoPlayVideo reads.
     */
    public static void setAutoPlayVideo(boolean isAutoPlay) {
        RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE).edit().putBoolean("autoPlayVideo", isAutoPlay).apply();
    }

    public static boolean allowAutoPlayVideo() {
        // Defaults to true, so auto-play counts as allowed until false is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE).getBoolean("autoPlayVideo", true);
    }

    /**
     * 存入染色标志
     */
    public static void setDye(boolean isDye) {
        // Stored under "isDyed", the same key isDyed reads.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).edit().putBoolean("isDyed", isDye).apply();
    }

    /**
     * 是否已经染色
     */
    public static boolean isDyed() {
        // False until setDye has stored a value.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).getBoolean("isDyed", false);
    }

    /**
     * 存入上一次的刷新时间
     */
    public static void setDynamicLastRefreshTime(Long time) {
        // The Long parameter is unboxed by putLong, so passing null throws NullPointerException
        // before anything is stored.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("dynamicLastRefreshTime", time);
        // commit() makes the time durable before the method returns.
        editor.commit();
    }

    /**
     * 获取上回刷新时间
     */
    public static long getDynamicLastRefreshTime() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);

        // With no stored value the default is the current time in seconds, e.g. 1,700,000,000,123
        // ms divided by 1000 gives 1,700,000,000. A caller comparing this with the current seconds
        // therefore sees about zero elapsed on first use.
        return sharedPreferences.getLong("dynamicLastRefreshTime", System.currentTimeMillis() / 1000);
    }

    /**
     * 设置视频缓存根目录
     */
    public static void setCacheRootPath(String path) {
        // Stores the path exactly as given; validity is checked by getCacheRootPath on every read,
        // not here.
        RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE).edit().putString("videoCachePath", path).apply();
    }

    /**
     * 获取视频缓存根目录，未保存有效路径时优先使用外部存储，其次内部存储
     */
    public static String getCacheRootPath() {
        Context context = RenvaNiaApplication.getContext();
        // An absent key yields the empty string, which then goes through the same validity check
        // as any stored path.
        String path = context.getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getString("videoCachePath", "");
        // Only a path rejected by StorageUtil.isValidPath triggers the fallback; a stored path
        // that passes is returned as is.
        if (!StorageUtil.isValidPath(path)) {
            // External storage is tried first and internal second. The fallback path is not
            // written back, so each call repeats these checks.
            if (StorageUtil.hasExternalStorage(context)) {
                path = StorageUtil.getExternalStoragePath(context);
            } else if (StorageUtil.hasInternalStorage(context)) {
                path = StorageUtil.getInternalStoragePath(context);
            }
        }
        // If neither storage check passes, the stored value that failed validation is returned
        // unchanged.
        return path;
    }

    /**
     * 存入pushStart时间点
     */
    public static void setPushStart(Long time) {
        // As with the other Long setters, a null argument throws NullPointerException when putLong
        // unboxes it.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("pushStart", time);
        editor.commit();
    }

    /**
     * 获取pushStart时间点
     */
    public static long getPushStart() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Defaults to the current time in milliseconds, unlike getDynamicLastRefreshTime and
        // getGuildRemindRefreshTime, which default to seconds. Subtracting values of the two units
        // is off by a factor of 1000.
        return sharedPreferences.getLong("pushStart", System.currentTimeMillis());
    }

    /**
     * 设置outTime
     */
    public static void setOutTime(Long time) {
        // Written with commit(), so the value is on disk before the method returns; a null
        // argument throws when unboxed.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("outTime", time);
        editor.commit();
    }

    /**
     * 获取outTime
     */
    public static long getOutTime() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Like getPushStart, the default is the current time in milliseconds, so an unset value
        // looks like "just now".
        return sharedPreferences.getLong("outTime", System.currentTimeMillis());
    }

    /**
     * 设置上次活跃时间
     */
    public static void setLastActiveTime() {
        // Takes no argument and stamps System.currentTimeMillis() at the moment of the call.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).edit().putLong("lastActiveTime", System.currentTimeMillis()).apply();
    }

    public static long getLastActiveTime() {
        // Default is 0 rather than the current time, so a caller can tell that no activity has
        // been recorded.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).getLong("lastActiveTime", 0);
    }

    public static int getPublishMode() {
        // This value lives in the separate "server" store, not in "renvaniaConfig". The default mode
        // is 1.
        return RenvaNiaApplication.getContext().getSharedPreferences("server",
                Context.MODE_PRIVATE).getInt("publish_mode", 1);
    }

    public static int getType() {
        // Reads "type" from the "server" store with default 2; setType writes the same store and
        // key.
        return RenvaNiaApplication.getContext().getSharedPreferences("server",
                Context.MODE_PRIVATE).getInt("type", 2);
    }

    public static void setType(int type) {
        RenvaNiaApplication.getContext().getSharedPreferences("server",
                Context.MODE_PRIVATE).edit().putInt("type", type).apply();
    }

    /**
     * 保存发布模式
     */
    public static void setPublishMode(int publishMode) {
        // Writes the same "server" store and "publish_mode" key that getPublishMode reads.
        RenvaNiaApplication.getContext().getSharedPreferences("server",
                Context.MODE_PRIVATE).edit().putInt("publish_mode", publishMode).apply();
    }

    /**
     * 存入搜索热词数据
     */
    public static void saveSearchHotWordData(String data) {
        // The data is stored as one opaque string; nothing here parses or checks it.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("searchHotWordData", data);
        // apply() returns before the disk write; a read right after still sees the new value from
        // memory.
        editor.apply();
    }

    /**
     * 获取搜索热词数据
     */
    public static String getSearchHotWordData() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Returns the empty string when no hot-word data has been saved.
        return sharedPreferences.getString("searchHotWordData", "");
    }

    /**
     * 保存版本号
     */
    public static void setVersionCode(int versionCode) {
        // commit() puts the version code on disk before returning.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putInt("versionCode", versionCode).commit();
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        // Returns 0 when no version code has been saved.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE).getInt("versionCode", 0);
    }

    /**
     * 保存启动条件信息
     */
    public static void saveLaunchConditionsInfo(String data) {
        // Stored as a single string under "launchData"; getLaunchConditionsInfo returns it
        // unchanged.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("launchData", data);
        editor.apply();
    }

    /**
     * 获取启动条件信息
     */
    public static String getLaunchConditionsInfo() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Empty string when nothing has been saved.
        return sharedPreferences.getString("launchData", "");
    }

    /**
     * 保存热推广告版本号
     */
    public static void setHotAdVersionCode(int versionCode) {
        // commit() is used here, as for setVersionCode, so the value is written before the method
        // returns.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putInt("hotAdVersionCode", versionCode).commit();
    }

    /**
     * 获取热推广告版本号
     */
    public static int getHotAdVersionCode() {
        // Returns 0 when no hot-ad version has been saved.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE).getInt("hotAdVersionCode", 0);
    }


    /**
     * 保存热推广告信息
     */
    public static void setHotPopAdData(String data) {
        // Stored as one string under "hotPopAdData" with apply(); getHotPopAdData returns it
        // unchanged.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("hotPopAdData", data);
        editor.apply();
    }

    /**
     * 获取热推广告信息
     */
    public static String getHotPopAdData() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("hotPopAdData", "");
    }

    /**
     * 保存地址
     */
    public static void setAddress(String address) {
        // The key is "addressWay", not "address"; getAddress reads the same key.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("addressWay", address);
        editor.commit();
    }

    /**
     * 获取地址
     */
    public static String getAddress() {
        // Empty string when no address has been saved.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE).getString("addressWay", "");
    }

    /**
     * 保存个推id
     */
    public static void setGetuiPushId(String pushId) {
        // Stored in "renvaniaConfig" with commit(), so the id is on disk before the method
        // returns.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("getuiPushId", pushId);
        editor.commit();
    }

    /**
     * 获取个推id
     */
    public static String getGetuiPushId() {
        // Empty string when no push id has been saved.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE).getString("getuiPushId", "");
    }

    /**
     * 保存公会提醒刷新时间
     */
    public static void setGuildRemindRefreshTime(Long time) {
        // A null argument throws NullPointerException when putLong unboxes it.
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("guildRemindRefreshTime", time);
        editor.commit();
    }

    /**
     * 获取公会提醒刷新时间
     */
    public static long getGuildRemindRefreshTime() {
        // Like getDynamicLastRefreshTime, the default is the current time in seconds, e.g.
        // 1,700,000,000,500 ms becomes 1,700,000,000.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).getLong("guildRemindRefreshTime", System.currentTimeMillis() / 1000);
    }

    /**
     * 设置下次是否显示热推广告
     */
    public static void setNextShowHotAd(boolean openApp) {
        // The parameter named openApp is stored under "nextShowHotAd", the key getNextShowHotAd
        // reads.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("nextShowHotAd", openApp).commit();
    }

    /**
     * 获取下次是否显示热推广告
     */
    public static boolean getNextShowHotAd() {
        // Defaults to true, so the hot ad counts as due until false is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getBoolean("nextShowHotAd", true);
    }

    public static void setNetSpeed(String netSpeed) {
        // The speed is kept as a string; no number is parsed or checked here.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putString("netSpeed", netSpeed).apply();
    }

    public static String getNetSpeed() {
        // Empty string when no speed has been saved.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getString("netSpeed", "");
    }

    /**
     * 保存新的账号
     */
    public static void setLastedUid(String uid) {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The uid saved here goes to "renvaniaConfig" under "lastedUid". It is separate from the
        // "uid" key in the "user" store read by getUid, so writing one does not change the other.
        editor.putString("lastedUid", uid);
        // commit() writes the uid to disk before the method returns.
        editor.commit();
    }

    /**
     * 获取最新的账号
     */
    public static String getLastedUid() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Empty string when no uid has been saved under "lastedUid".
        return sharedPreferences.getString("lastedUid", "");
    }

    /**
     * 保存新的昵称
     */
    public static void setLastedNick(String nick) {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This nick goes to "renvaniaConfig", separate from setUserNick, which writes "userNick" in
        // the "user" store.
        editor.putString("lastedNick", nick);
        // commit() writes the nick to disk before the method returns.
        editor.commit();
    }

    /**
     * 获取最新的昵称
     */
    public static String getLastedNick() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Empty string when no nick has been saved under "lastedNick".
        return sharedPreferences.getString("lastedNick", "");
    }

    public static void setAvatar(String avatar) {
        // The avatar goes to the "user" store under the key "bface", which getAvatar reads.
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putString("bface", avatar).commit();
    }

    public static String getAvatar() {
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("bface", "");
    }

    public static void setUserNick(String nick) {
        // Writes "userNick" in the "user" store with commit(); getUserNick reads the same key.
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putString("userNick", nick).commit();
    }

    public static String getUserNick() {
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("userNick", "");
    }

    /**
     * Uses apply(), unlike most "user" store setters here, which use commit().
     */
    public static void setClickMessage(boolean flag){
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putBoolean("clickMessage", flag).apply();
    }

    public static boolean hasClickMessage(){
        // False until setClickMessage stores a value.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("clickMessage", false);
    }

    public static String getUserName() {
        // Reads "userName" from the "user" store; empty string when absent.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userName", "");
    }

    public static String getUid() {
        // Returns the empty string when no uid is stored in the "user" store.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", "");
    }

    public static void setUdid(String udid) {
        // The udid is kept in "renvaniaConfig", not in the "user" store, and written with
        // commit().
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("udid", udid);
        editor.commit();
    }

    /**
     * Empty string when no udid has been saved.
     */
    public static String getUdid() {
        SharedPreferences sharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("udid", "");
    }

    public static void setRenvaNiaInfo(String renvaNiaInfo) {
        // Stored as one string under "renvaniaInfo" with commit(); getRenvaNiaInfo returns it
        // unchanged.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).edit().putString("renvaniaInfo", renvaNiaInfo).commit();
    }

    public static String getRenvaNiaInfo() {
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).getString("renvaniaInfo", "");

    }

    /**
     * The profile counts from here on are ints in the "user" store, each written with commit().
     */
    public static void setFansCount(int fansCount) {
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("fansCount", fansCount).commit();
    }

    public static int getFansCount() {
        // 0 when no fan count is stored, the same as a stored 0.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("fansCount", 0);
    }

    public static void setCommentsCount(int commentsCount) {
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("commentsCount", commentsCount).commit();
    }

    public static int getCommentsCount() {
        // 0 when no comment count is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("commentsCount", 0);
    }

    public static void setPaidouCount(int paidouCount) {
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("paidouCount", paidouCount).commit();
    }

    public static int getPaidouCount() {
        // 0 when no count is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("paidouCount", 0);
    }

    /**
     * The OAID goes to "renvaniaConfig" with apply(), unlike the udid, which uses commit().
     */
    public static void setOAID(String oaid){
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putString("OAID", oaid).apply();
    }

    public static String getOAID(){
        // Empty string when no OAID has been saved.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE).getString("OAID", "");
    }

    public static void setLikeCount(int likeCount) {
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("likeCount", likeCount).commit();
    }

    public static int getLikeCount() {
        // 0 when no like count is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("likeCount", 0);
    }

    public static void setLevel(int level) {
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("level", level).commit();
    }

    public static int getLevel() {
        // 0 when no level is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("level", 0);
    }

    public static void setCertificationType(int certificationType) {
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("certificationType", certificationType).commit();
    }

    public static int getCertificationType() {
        // 0 when no certification type is stored.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("certificationType", 0);
    }

    public static void setUserLivePermissions(int permissions) {
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("livePermissions", permissions).commit();
    }

    public static int getUserLivePermissions() {
        // Defaults to -1, not 0, so "nothing stored" can be told apart from a stored permission
        // value of 0.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("livePermissions", -1);
    }


    public static boolean isTeenageMode() {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Default false, so teenage mode is off until setTeenageMode(true) is stored.
        return sp.getBoolean("isOpenTeenageMode", false);
    }

    public static void setTeenageMode(boolean enableTeenageMode){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The same "isOpenTeenageMode" key that isTeenageMode reads.
        editor.putBoolean("isOpenTeenageMode", enableTeenageMode);
        editor.apply();
    }

    public static String getTeenagePassword() {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Returns the stored string as is, or the empty string when none has been set.
        return sp.getString("teenagePassword", "");
    }

    public static void setTeenagePassword(String password){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The password is stored as given; no transformation is applied here.
        editor.putString("teenagePassword", password);
        editor.apply();
    }

    public static String getTeenageForgetPasswordInfo() {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Empty string when nothing has been saved.
        return sp.getString("teenageForgetPasswordInfo", "");
    }

    public static void setTeenageForgetPasswordInfo(String info){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("teenageForgetPasswordInfo", info);
        editor.apply();
    }

    /**
     * All four values go through one editor and a single apply(), so they reach the in-memory
     * store together. The first parameter, css, is stored under "login_sdk_css".
     */
    public static void setLoginSdkParams(String css,String _loginsdk_realnamelevel,String _loginsdk_loginrealnamelevel,String _loginsdk_regrealnamelevel){
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).edit().putString("loginsdk_realnamelevel",_loginsdk_realnamelevel)
                .putString("loginsdk_loginrealnamelevel",_loginsdk_loginrealnamelevel)
                .putString("loginsdk_regrealnamelevel",_loginsdk_regrealnamelevel).putString("login_sdk_css",css).apply();
    }

    public static String getLoginSdkCssUrl(){
        // Each of these login-sdk getters returns the empty string when its key was never written.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE).getString("login_sdk_css", "");
    }

    public static String getLoginSdkRealNameLevel(){
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE).getString("loginsdk_realnamelevel", "");
    }

    public static String getLoginSdkLoginRealNameLevel(){
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getString("loginsdk_loginrealnamelevel", "");
    }

    public static String getLoginSdkRegRealNameLevel(){
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getString("loginsdk_regrealnamelevel", "");
    }

    /**
     * Stored as an int flag rather than a boolean: settUmengEventToastConfig writes 1 for true and
     * 0 for false, and the default 0 matches false.
     */
    public static int getUmengEventToastConfig(){
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).getInt("umengEventToast",0);
    }

    public static void settUmengEventToastConfig(boolean isShow){
        // The boolean is mapped to 1 or 0, e.g. true stores 1. If a boolean were ever stored under
        // this key, getInt would throw ClassCastException.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putInt("umengEventToast", isShow ? 1 : 0).apply();

    }

    public static long getTeenageDialogTimestamp() {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // 0 when no timestamp has been saved.
        return sp.getLong("teenageDialogTimestamp", 0);
    }

    public static void setTeenageDialogTimestamp(long teenageDialogTimestamp){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("teenageDialogTimestamp", teenageDialogTimestamp);
        editor.apply();
    }

    /**
     * Despite its name, this is a setter; it writes "teenageUseTimeout", which
     * getTeenageTimeoutStamp reads.
     */
    public static void teenageUseTimeout(long timeoutStamp) {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("teenageUseTimeout", timeoutStamp);
        editor.apply();
    }

    public static long getTeenageTimeoutStamp() {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // 0 when no timeout has been stored.
        return sp.getLong("teenageUseTimeout", 0);
    }

    /**
     * 保存弹幕过滤设置
     */
    public static void setDanmuFilter(int filter) {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is "danmaku_filter"; getDanmuFilter reads the same one.
        editor.putInt("danmaku_filter", filter);
        editor.apply();
    }

    public static int getDanmuFilter() {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // 0 when no filter has been saved.
        return sp.getInt("danmaku_filter", 0);
    }

    public static void setUnread(int status, int unreadCount) {
        // Builds a separate key per status, e.g. status 3 gives "unread_3". Every status has its
        // own counter in the "user" store.
        RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("unread_" + status, unreadCount).apply();
    }

    public static int getUnread(int status) {
        // Reads the same per-status key as setUnread, with 0 when that status has never been set.
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("unread_" + status, 0);
    }

    public static void setAboutPageScroll(boolean status){
        // Written with commit(), so the flag is on disk before the method returns.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).edit().putBoolean("aboutPageScroll", status).commit();
    }

    public static boolean isAboutPageScroll(){
        // False until setAboutPageScroll stores a value.
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE).getBoolean("aboutPageScroll", false);
    }

    public static boolean isOpenPersonalRecommend(){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // Defaults to true, so personal recommendation counts as on until false is stored.
        return sp.getBoolean("isOpenPersonalRecommend", true);
    }

    public static void setPersonalRecommend(boolean isOpen){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isOpenPersonalRecommend", isOpen);
        editor.apply();
    }

    public static void setPressVersion(int press){
        // Stored as an int under "pressVersion"; getPressVersion returns 0 when absent.
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putInt("pressVersion", press).apply();
    }

    public static int getPressVersion(){
        return RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .getInt("pressVersion", 0);
    }

    /**
     * Maps types 1 to 5 to one switch key each. Every switch defaults to true, so a channel is on
     * until it is turned off.
     */
    public static boolean isOpenMessage(int messageType){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        switch (messageType){
            case 1 :
                return sp.getBoolean("openPaidouSwitch", true);
            case 2 :
                return sp.getBoolean("openFollowSwitch", true);
            case 3 :
                return sp.getBoolean("openCommentSwitch", true);
            case 4 :
                return sp.getBoolean("openSystemSwitch", true);
            case 5 :
                return sp.getBoolean("openChatSwitch", true);
            default:
                // Any other type returns true without reading the store, so unknown types always
                // count as open.
                return true;
        }
    }

    public static void setMessageSwitch(int messageType, boolean isOpen){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Uses the same type-to-key mapping as isOpenMessage; both switches must change together
        // or a write and its read will use different keys.
        switch (messageType){
            case 1 :
                editor.putBoolean("openPaidouSwitch", isOpen);
                break;
            case 2 :
                editor.putBoolean("openFollowSwitch", isOpen);
                break;
            case 3 :
                editor.putBoolean("openCommentSwitch", isOpen);
                break;
            case 4 :
                editor.putBoolean("openSystemSwitch", isOpen);
                break;
            case 5 :
                editor.putBoolean("openChatSwitch", isOpen);
                break;
            default:
                // For an unknown type nothing is put, so the commit below writes an empty edit and
                // changes no value.
                break;
        }
        // commit() writes to disk on the calling thread before returning.
        editor.commit();
    }

    /**
     * Always stores true; the only way back is cleanAgreePrivacyProtocol.
     */
    public static void setAgreePrivacyProtocol(){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("agreePrivacyProtocol", true);
        editor.apply();
    }

    /**
     * Writes false instead of removing the key. A stored false reads the same as never having
     * agreed, because the default is also false.
     */
    public static void cleanAgreePrivacyProtocol(){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("agreePrivacyProtocol", false);
        editor.apply();
    }

    public static boolean isAgreePrivacyProtocol(){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // False when the key is absent.
        boolean status = sp.getBoolean("agreePrivacyProtocol", false);
        return status;
    }

    public static String getLaunchPicUrl() {
        // The launch picture URL is kept in its own "launchPicture" store, so clearing
        // "renvaniaConfig" does not remove it.
        return RenvaNiaApplication.getContext().getSharedPreferences(
                "launchPicture", Context.MODE_PRIVATE).getString("pictureUrl", "");
    }

    public static void setLaunchPicUrl(String url) {
        // commit() writes the URL to the "launchPicture" store before the method returns.
        RenvaNiaApplication.getContext().getSharedPreferences(
                "launchPicture", Context.MODE_PRIVATE).edit().putString("pictureUrl", url).commit();
    }

    public static void setAgreeRechargeProtocol(boolean isAgree){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // putBoolean returns the same editor, so apply() is chained onto it.
        editor.putBoolean("agreeRechargeProtocol", isAgree).apply();
    }

    public static boolean isAgreeRechargeProtocol(){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE);
        // False until agreement has been stored.
        boolean isAgree = sp.getBoolean("agreeRechargeProtocol", false);
        return isAgree;
    }

    public static void setAgreeVideoUploadProtocol(boolean isAgree){
        // The key is "isAgreeUploadProtocol", which differs from the method name;
        // isAgreeVideoUploadProtocol reads the same key.
        RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE).edit()
                .putBoolean("isAgreeUploadProtocol", isAgree).apply();
    }

    public static boolean isAgreeVideoUploadProtocol(){
        // False until agreement has been stored.
        return RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE).getBoolean("isAgreeUploadProtocol", false);
    }

    public static void setShowFollowLiveGuide(boolean hasShow){
        RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE).edit()
                .putBoolean("hasShowFollowLiveGuide",hasShow).apply();
    }

    /**
     * False until setShowFollowLiveGuide stores a value.
     */
    public static boolean hasShowFollowLiveGuide(){
        return RenvaNiaApplication.getContext().getSharedPreferences(
                "renvaniaConfig", Context.MODE_PRIVATE).getBoolean("hasShowFollowLiveGuide", false);
    }

    public static void setHasShowFindLiveGuide(boolean hasShow){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Keys are case-sensitive, and this one starts with a capital "H"; hasShowFindLiveGuide
        // reads it with the same spelling.
        editor.putBoolean("HasShowFindLiveGuide", hasShow);
        editor.apply();
    }

    public static boolean hasShowFindLiveGuide(){
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig",
                Context.MODE_PRIVATE);
        // False until setHasShowFindLiveGuide stores a value.
        return sp.getBoolean("HasShowFindLiveGuide", false);
    }

    /**
     * Reads "token" and "authCode" from the "user" store and returns them as header name-value
     * pairs.
     */
    public static Map<String, String> getAuthHeader() {
        SharedPreferences sp = RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);

        // A new map is built on each call, so a caller changing it does not affect the store or
        // later calls.
        Map<String,String> authHeader = new HashMap<>();
        // A missing value becomes the empty string rather than a missing entry, so both header
        // names are always present in the returned map.
        authHeader.put("MAUTH",sp.getString("token", ""));
        authHeader.put("MAUTHCODE",sp.getString("authCode", ""));
        return authHeader;
    }

}
