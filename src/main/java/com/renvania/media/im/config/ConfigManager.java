/*
 * Holds the live-room switches, links, texts and numeric settings as one process-wide instance,
 * filled in two stages by getConfig. It first copies the cached values out of SharedPreferences,
 * so getters answer at once, then asks the API service for the config list for this package and
 * version name. Each list entry is matched by its key and written into a field, and on success
 * saveToPrefs caches a subset of the fields for the next start. The bitmap density is also handed
 * to LiveManager in both stages. Getters read the fields directly with no locking.
 */
package com.renvania.media.im.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.framework.util.AppUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.SharedPreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConfigManager {
    /**
     * These initialisers hold only until loadFromPrefs runs; its fallbacks for these five booleans
     * are the same values.
     */
    private boolean needUploadLog = false;
    private boolean needShowShare = false;
    private boolean needShowYGPZ = true;
    private boolean needShowYGPZAll = true;
    private boolean hideLiveGameEntrance = false;

    /**
     * Empty when the server switch for it is anything other than "1"; otherwise the entry's
     * message text, kept as an unparsed string.
     */
    private String hebiInfoJson;
    private String guardianRuleUrl;
    private boolean guardianEnable = true;
    private String guessUrl;
    private boolean hideGuess = false;
    /**
     * Neither written by saveToPrefs nor read by loadFromPrefs, so after a restart it stays false
     * until a fetched list sets it.
     */
    private boolean carryEnable = false;
    private String carryUrl;
    private String liveGetCarryUrl;
    /**
     * Never cached, so it is null until a fetched list carries a non-empty logo.
     */
    private String carryLogo;
    private String bindRealNameProtocolUrl;
    private String bindRealNameExplain;
    private String bindRealNameDialogExplain;
    private String bindPhoneExplain;
    private String reportUrl;

    /**
     * Never cached, so each start begins with false until a response sets it.
     */
    private boolean checkHebiNum = false;
    private String pushErrorInfo;

    private String levelPrivilegeUrl;

    private int danmakuFilterLevel = 0;

    private String guessConfigUrl;
    private String lotteryDrawUrl;
    private String luckUrl;



    /**
     * Zero until loadFromPrefs, which falls back to 2; a fetched value outside 1 to 4 is used for
     * this run but not cached.
     */
    private int bitmapDensity;
    private String guessLogo;

    /**
     * This flag and the three numbers below are neither cached nor loaded, so each start begins
     * from these initialisers.
     */
    private boolean needUploadPlayerLog = false;
    private int uploadPlayerLogTime = 60;
    private int playerLogHbTime = 30;
    private int playerLoadTimeout = 5;

    //是否支持投屏
    private boolean airplayEnable = false;
    /**
     * Taken from the value of the real-name protocol entry, whose message carries the protocol
     * link; not cached, so each start begins at 2 until a numeric value arrives.
     */
    private int bindRealNameProtocolCheck=2;

    /**
     * Cached on every save, zero included.
     */
    private int textFilterCount = 0;

    /**
     * volatile makes the write in getInstance visible as a fully built object to threads that pass
     * the unlocked first check.
     */
    private static volatile ConfigManager instance = null;

    private ConfigManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from creating two instances.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }


    /**
     * Null before getConfig first runs, empty rather than null after loadFromPrefs; a response may
     * also set it to an empty string.
     */
    public String getBindPhoneExplain() {
        return bindPhoneExplain;
    }

    public String getBindRealNameDialogExplain() {
        return bindRealNameDialogExplain;
    }

    public String getBindRealNameExplain() {
        return bindRealNameExplain;
    }

    /**
     * Returns 2 until a numeric protocol entry value has been parsed in this process.
     */
    public int getBindRealNameProtocolCheck() {
        return bindRealNameProtocolCheck;
    }

    public String getBindRealNameProtocolUrl() {
        return bindRealNameProtocolUrl;
    }

    public String getCarryLogo() {
        return carryLogo;
    }

    public String getCarryUrl() {
        return carryUrl;
    }

    /**
     * Each call first reloads the cached fields, overwriting memory with the last saved copy, then
     * fetches anew; fields that are never cached keep their in-memory values across calls. The
     * response is handled on the main thread, and the request runs on an io thread.
     */
    public void getConfig(Context context) {
        // A null context leaves every field as it is, with no cache read and no request.
        if (context == null) {
            return;
        }

        // The subscriber captures only the application context, for saving and for the version
        // name, so the pending request does not hold on to a short-lived context such as an
        // Activity; the cache is then read synchronously, before the request, so getters have
        // values even if the request fails.
        final Context appContext = context.getApplicationContext();

        // 从本地存储读取配置
        loadFromPrefs(appContext);

        // 请求网络配置
        LiveManager.getInstance().getApiService()
                .getConfig(appContext.getPackageName(), AppUtil.getVersionName(appContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SDKBaseObserver() {
                    // The cache is written only from here; a failed request writes nothing back.
                    @Override
                    protected void onSuccess() {
                        saveToPrefs(appContext);
                    }

                    // Entries are applied in array order, so a later duplicate overrides an
                    // earlier one, except that empty values of link keys and non-numeric values of
                    // number keys are ignored and any matching hide_guess entry sets its flag
                    // regardless of the others. Keys not listed in the switch are skipped.
                    @Override
                    protected void parseResponseData(JsonObject responseData) throws JsonParseException {

                        // If "config" is absent, get returns null and this line throws before any
                        // field changes; a value that is not an array makes getAsJsonArray throw
                        // likewise.
                        JsonArray jsonArray = responseData.get("config").getAsJsonArray();
                        // Of all the fields, only this one is reset before the entries are read;
                        // every other field keeps its value when the response omits its key.
                        hideGuess = false;

                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                            // A missing "key" or "value" member makes get return null and this
                            // line throw, so the loop stops there: earlier entries stay applied
                            // and later ones are lost.
                            String key = jsonObject.get("key").getAsString();
                            String value = jsonObject.get("value").getAsString();

                            switch (key) {
                                case ConfigConstants.KEY_GET_LOG:
                                    // Switch keys need an exact match with "1": for example "1"
                                    // sets true, while "true", "0" or "" set false.
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        needUploadLog = true;
                                    } else {
                                        needUploadLog = false;
                                    }
                                    break;

                                case ConfigConstants.KEY_LIVESHARE:
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        needShowShare = true;
                                    } else {
                                        needShowShare = false;
                                    }
                                    break;

                                case ConfigConstants.KEY_USE_YGPZ:
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        needShowYGPZ = true;
                                    } else {
                                        needShowYGPZ = false;
                                    }
                                    break;

                                case ConfigConstants.KEY_ALL_USE_YGPZ:
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        needShowYGPZAll = true;
                                    } else {
                                        needShowYGPZAll = false;
                                    }
                                    break;

                                case ConfigConstants.KEY_HIDE_LIVE_GAME_ENTRANCE:

                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        hideLiveGameEntrance = true;
                                    } else {
                                        hideLiveGameEntrance = false;
                                    }
                                    break;
                                case ConfigConstants.KEY_GIFT_HEBI_INFO:
                                    // Here value is only the switch; the stored text comes from
                                    // the message member, and turning the switch off stores an
                                    // empty string instead of keeping the old text.
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        hebiInfoJson = jsonObject.get("message").getAsString();
                                    }else {
                                        hebiInfoJson = "";
                                    }

                                    break;
                                case ConfigConstants.KEY_YP_TV_GUARDIAN_RULE:
                                    // Copied as is, even when empty; saveToPrefs then skips the
                                    // empty link, so the next start reads the older cached link or
                                    // the built-in fallback.
                                    guardianRuleUrl = value;
                                    break;
                                case ConfigConstants.KEY_GUARDIAN_ENABLE:
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        guardianEnable = true;
                                    } else {
                                        guardianEnable = false;
                                    }
                                    break;
                                case ConfigConstants.KEY_LIVE_GUESS_URL:
                                    // Link keys guarded this way ignore an empty value, keeping
                                    // the one read from the cache or set by an earlier entry.
                                    if (!TextUtils.isEmpty(value)) {
                                        guessUrl = value;
                                    }
                                    break;
                                case ConfigConstants.KEY_HIDE_GUESS:

                                    // The entry applies only when its value equals this app's
                                    // version name. hideGuess is cleared before the loop, so it is
                                    // true only while a matching entry is present.
                                    if (AppUtil.getVersionName(appContext).equals(value)) {
                                        // message lists the channels the hiding applies to; a
                                        // missing message makes this line throw.
                                        String channel_key=jsonObject.get("message").getAsString();
                                        // A substring test: with message "a,b" and channel "b" the
                                        // flag is set, and channel "a" against message "ab" sets
                                        // it too.
                                        if (!TextUtils.isEmpty(channel_key)&&channel_key.contains(LiveManager.getInstance().getChannel())) {
                                            hideGuess = true;
                                        }
                                    }
                                    break;
                                case ConfigConstants.KEY_LIVE_CARRY_URL:
                                    if (!TextUtils.isEmpty(value)) {
                                        carryUrl = value;
                                    }
                                    break;
                                case ConfigConstants.KEY_LIVE_GET_CARRY_URL:
                                    if (!TextUtils.isEmpty(value)) {
                                        liveGetCarryUrl = value;
                                    }
                                    break;
                                case ConfigConstants.KEY_LIVE_CARRY_ENTRY:
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        carryEnable = true;
                                    } else {
                                        carryEnable = false;
                                    }
                                    break;
                                case ConfigConstants.KEY_LIVE_CARRY_LOGO:
                                    if (!TextUtils.isEmpty(value)) {
                                        carryLogo = value;
                                    }
                                    break;
                                case ConfigConstants.KEY_REPORT_URL:
                                    // Like the guardian rule link, stored even when empty, and
                                    // left uncached in that case.
                                    reportUrl = value;
                                    break;
                                case ConfigConstants.KEY_CHECK_HEBI_NUM:
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        checkHebiNum = true;
                                    } else {
                                        checkHebiNum = false;
                                    }
                                    break;
                                case ConfigConstants.KEY_LIVE_PUSH_ERROR_INFO:
                                    // Only a "1" value replaces the text, taken from message; any
                                    // other value keeps the previous text rather than clearing it,
                                    // unlike the hebi entry.
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        pushErrorInfo = jsonObject.get("message").getAsString();
                                    }

                                    break;

                                case ConfigConstants.KEY_LEVEL_PRIVILEGE:
                                    if (!TextUtils.isEmpty(value)) {
                                        levelPrivilegeUrl = value;
                                    }
                                    break;

                                case ConfigConstants.KEY_LIVE_DANMAKU_FILTER:
                                        try{
                                            // An empty or non-numeric value throws
                                            // NumberFormatException, which is swallowed, leaving
                                            // the level unchanged; any int, negative included, is
                                            // accepted.
                                            danmakuFilterLevel = Integer.parseInt(value);
                                        }catch (Exception e){

                                        }
                                        break;

                                case ConfigConstants.KEY_LIVE_GUESS_LOGO:
                                    if (!TextUtils.isEmpty(value)) {
                                        guessLogo = value;

                                    }
                                    break;

                                case ConfigConstants.KEY_GUESS_CONFIG_URL:
                                    if (!TextUtils.isEmpty(value)) {
                                        guessConfigUrl = value;
                                    }
                                    break;
                                case ConfigConstants.KEY_LOTTERY_DRAW_URL:
                                    if (!TextUtils.isEmpty(value)) {
                                        lotteryDrawUrl = value;
                                    }
                                    break;
                                case ConfigConstants.KEY_LIVE_ROOM_LUCK_URL:
                                    if (!TextUtils.isEmpty(value)) {
                                        luckUrl = value;
                                    }
                                    break;
                                case ConfigConstants.KEY_BITMAP_DENSITY:
                                    if (!TextUtils.isEmpty(value)) {
                                        try {
                                            // The parsed number reaches LiveManager at once
                                            // whatever its size; only saveToPrefs limits which
                                            // values are cached. With "8", LiveManager gets 8 now,
                                            // but the next start reloads the cached value or 2.
                                            bitmapDensity = Integer.parseInt(value);
                                            LiveManager.getInstance().setBitmapDensityMultiple(bitmapDensity);
                                        } catch (Exception e) {

                                        }
                                    }
                                    break;
                                case ConfigConstants.KEY_GET_PLAYER_LOG:
                                    if (ConfigConstants.VALUE_TRUE.equals(value)) {
                                        needUploadPlayerLog = true;
                                    } else {
                                        needUploadPlayerLog = false;
                                    }
                                    break;
                                // The three player numbers are taken as sent with no bounds; a
                                // value such as "abc" keeps the earlier number.
                                case ConfigConstants.KEY_PLAYER_AUTO_LOG_TIME:
                                    if (!TextUtils.isEmpty(value)) {
                                        try {
                                            uploadPlayerLogTime = Integer.parseInt(value);
                                        } catch (Exception e) {

                                        }
                                    }
                                    break;
                                case ConfigConstants.KEY_PLAYER_LOG_HB_TIME:
                                    if (!TextUtils.isEmpty(value)) {
                                        try {
                                            playerLogHbTime = Integer.parseInt(value);
                                        } catch (Exception e) {

                                        }
                                    }
                                    break;
                                case ConfigConstants.KEY_PLAYER_LOAD_TIMEOUT:
                                    if (!TextUtils.isEmpty(value)) {
                                        try {
                                            playerLoadTimeout = Integer.parseInt(value);
                                        } catch (Exception e) {

                                        }
                                    }
                                    break;
                                case ConfigConstants.KEY_AIRPLAY_TOGGLE:
                                    // Not cached, so every start begins with casting off until a
                                    // response turns it on.
                                    airplayEnable = ConfigConstants.VALUE_TRUE.equals(value);
                                    break;
                                case ConfigConstants.KEY_BIND_PHONE_EXPLAIN:
                                    // These three explain texts are overwritten even with an empty
                                    // value; saveToPrefs skips empties, so the cache keeps the
                                    // older text.
                                    bindPhoneExplain = value;
                                    break;
                                case ConfigConstants.KEY_BIND_REAL_NAME_EXPLAIN:
                                    bindRealNameExplain = value;
                                    break;
                                case ConfigConstants.KEY_BIND_REAL_NAME_DIALOG_EXPLAIN:
                                    bindRealNameDialogExplain = value;
                                    break;
                                case ConfigConstants.KEY_BIND_REAL_NAME_PROTOCOL:
                                    if (!TextUtils.isEmpty(value)){
                                        try {
                                            // Here value is a number, not a switch: "1" gives 1,
                                            // and an empty or non-numeric value keeps the current
                                            // one.
                                            bindRealNameProtocolCheck = Integer.parseInt(value);
                                        }catch (Exception e){

                                        }
                                    }
                                    // The link is replaced from message even when value failed to
                                    // parse; a missing message makes this line throw.
                                    bindRealNameProtocolUrl=jsonObject.get("message").getAsString();
                                    break;
                                case ConfigConstants.KEY_LIVE_TEXT_FILTER_COUNT:
                                    if (!TextUtils.isEmpty(value)) {
                                        try {
                                            textFilterCount = Integer.parseInt(value);
                                        } catch (Exception e) {

                                        }
                                    }
                                    break;
                            }
                        }
                    }

                    // A failed request changes nothing, so the values loaded from the cache at the
                    // start of getConfig stay in use.
                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {

                    }
                });
    }

    public int getDanmakuFilterLevel() {
        return danmakuFilterLevel;
    }

    /**
     * Returns the link from live_get_carry_url, which is a separate field from carryUrl.
     */
    public String getGetCarryUrl() {
        return liveGetCarryUrl;
    }

    public String getGuardianRuleUrl() {
        return guardianRuleUrl;
    }

    public String getGuessConfigUrl() {
        return guessConfigUrl;
    }

    public String getGuessLogo() {
        return guessLogo;
    }

    public String getGuessUrl() {
        return guessUrl;
    }

    /**
     * Holds the entry's message text, or empty when switched off or never fetched; null only
     * before getConfig first runs.
     */
    public String getHebiInfoJson() {
        return hebiInfoJson;
    }

    public String getLevelPrivilegeUrl() {
        return levelPrivilegeUrl;
    }

    public String getLotteryDrawUrl() {
        return lotteryDrawUrl;
    }

    public String getLuckUrl() {
        return luckUrl;
    }

    /**
     * This and the next two player values return their initialisers, 5, 30 and 60, until a
     * response with numeric values arrives in this process.
     */
    public int getPlayerLoadTimeout() {
        return playerLoadTimeout;
    }

    public int getPlayerLogHbTime() {
        return playerLogHbTime;
    }

    public String getPushErrorInfo() {
        return pushErrorInfo;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public int getTextFilterCount() {
        return textFilterCount;
    }

    public int getUploadPlayerLogTime() {
        return uploadPlayerLogTime;
    }

    public boolean isAirplayEnable() {
        return airplayEnable;
    }

    public boolean isCarryEnable() {
        return carryEnable;
    }

    public boolean isCheckHebiNum() {
        return checkHebiNum;
    }

    public boolean isGuardianEnable() {
        return guardianEnable;
    }

    /**
     * True only if the last parsed response had a matching entry, or, before any response, if the
     * cache held true.
     */
    public boolean isHideGuess() {
        return hideGuess;
    }

    public boolean isHideLiveGameEntrance() {
        return hideLiveGameEntrance;
    }

    public boolean isNeedShowShare() {
        return needShowShare;
    }

    public boolean isNeedShowYGPZ() {
        return needShowYGPZ;
    }

    public boolean isNeedShowYGPZAll() {
        return needShowYGPZAll;
    }

    public boolean isNeedUploadLog() {
        return needUploadLog;
    }

    public boolean isNeedUploadPlayerLog() {
        return needUploadPlayerLog;
    }

    /**
     * Writes the booleans and the danmaku and text-filter numbers every time, but strings only
     * when non-empty and the density only within 1 to 4, so a skipped value leaves the previous
     * cached copy in place.
     */
    private void saveToPrefs(Context context) {
        SharedPreferencesUtil.putBoolean(context, ConfigConstants.KEY_GET_LOG, needUploadLog);
        SharedPreferencesUtil.putBoolean(context, ConfigConstants.KEY_LIVESHARE, needShowShare);
        SharedPreferencesUtil.putBoolean(context, ConfigConstants.KEY_USE_YGPZ, needShowYGPZ);
        SharedPreferencesUtil.putBoolean(context, ConfigConstants.KEY_ALL_USE_YGPZ, needShowYGPZAll);
        SharedPreferencesUtil.putBoolean(context, ConfigConstants.KEY_HIDE_LIVE_GAME_ENTRANCE, hideLiveGameEntrance);
        // Unlike the links, an empty hebi text is written, so turning the switch off is remembered
        // across starts.
        if (hebiInfoJson != null) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_GIFT_HEBI_INFO, hebiInfoJson);
        }
        if (!TextUtils.isEmpty(guardianRuleUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_YP_TV_GUARDIAN_RULE, guardianRuleUrl);
        }
        SharedPreferencesUtil.putBoolean(context, ConfigConstants.KEY_GUARDIAN_ENABLE, guardianEnable);
        if (!TextUtils.isEmpty(guessUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_LIVE_GUESS_URL, guessUrl);
        }
        // Written every time, so a cleared flag replaces a cached true.
        SharedPreferencesUtil.putBoolean(context, ConfigConstants.KEY_HIDE_GUESS, hideGuess);
        if (!TextUtils.isEmpty(carryUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_LIVE_CARRY_URL, carryUrl);
        }
        if (!TextUtils.isEmpty(liveGetCarryUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_LIVE_GET_CARRY_URL, liveGetCarryUrl);
        }

        if (!TextUtils.isEmpty(pushErrorInfo)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_LIVE_PUSH_ERROR_INFO, pushErrorInfo);
        }

        if (!TextUtils.isEmpty(levelPrivilegeUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_LEVEL_PRIVILEGE, levelPrivilegeUrl);
        }

        SharedPreferencesUtil.putInt(context, ConfigConstants.KEY_LIVE_DANMAKU_FILTER, danmakuFilterLevel);

        if (!TextUtils.isEmpty(guessConfigUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_GUESS_CONFIG_URL, guessConfigUrl);
        }
        if (!TextUtils.isEmpty(lotteryDrawUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_LOTTERY_DRAW_URL, lotteryDrawUrl);
        }
        if (!TextUtils.isEmpty(luckUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_LIVE_ROOM_LUCK_URL, luckUrl);
        }
        if (!TextUtils.isEmpty(reportUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_REPORT_URL, reportUrl);
        }

        // Example: 3 is cached; 0, 5 or a negative number is not, and the cache keeps its older
        // value.
        if (bitmapDensity > 0 && bitmapDensity < 5) {
            SharedPreferencesUtil.putInt(context, ConfigConstants.KEY_BITMAP_DENSITY, bitmapDensity);
        }

        if (!TextUtils.isEmpty(bindPhoneExplain)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_BIND_PHONE_EXPLAIN, bindPhoneExplain);
        }
        if (!TextUtils.isEmpty(bindRealNameExplain)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_BIND_REAL_NAME_EXPLAIN, bindRealNameExplain);
        }
        if (!TextUtils.isEmpty(bindRealNameProtocolUrl)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_BIND_REAL_NAME_PROTOCOL, bindRealNameProtocolUrl);
        }
        if (!TextUtils.isEmpty(bindRealNameDialogExplain)) {
            SharedPreferencesUtil.putString(context, ConfigConstants.KEY_BIND_REAL_NAME_DIALOG_EXPLAIN, bindRealNameDialogExplain);
        }

        SharedPreferencesUtil.putInt(context, ConfigConstants.KEY_LIVE_TEXT_FILTER_COUNT, textFilterCount);
    }

    /**
     * Overwrites every cached field from SharedPreferences; the fallbacks apply on a first start
     * or for a key that was never written.
     */
    private void loadFromPrefs(Context context) {
        needUploadLog = SharedPreferencesUtil.getBoolean(context, ConfigConstants.KEY_GET_LOG, false);
        needShowShare = SharedPreferencesUtil.getBoolean(context, ConfigConstants.KEY_LIVESHARE, false);
        needShowYGPZ = SharedPreferencesUtil.getBoolean(context, ConfigConstants.KEY_USE_YGPZ, true);
        needShowYGPZAll = SharedPreferencesUtil.getBoolean(context, ConfigConstants.KEY_ALL_USE_YGPZ, true);
        hideLiveGameEntrance = SharedPreferencesUtil.getBoolean(context, ConfigConstants.KEY_HIDE_LIVE_GAME_ENTRANCE, false);
        hebiInfoJson = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_GIFT_HEBI_INFO, "");
        // The guardian and report links fall back to fixed addresses when nothing is cached; the
        // other strings fall back to empty.
        guardianRuleUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_YP_TV_GUARDIAN_RULE, "https://www.video-live.example/mobile/guardian.html");
        guardianEnable = SharedPreferencesUtil.getBoolean(context, ConfigConstants.KEY_GUARDIAN_ENABLE, true);
        guessUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_LIVE_GUESS_URL, "");
        hideGuess = SharedPreferencesUtil.getBoolean(context, ConfigConstants.KEY_HIDE_GUESS, false);
        carryUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_LIVE_CARRY_URL, "");
        liveGetCarryUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_LIVE_GET_CARRY_URL, "");
        reportUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_REPORT_URL, "https://m.video-live.example/report.html");
        pushErrorInfo = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_LIVE_PUSH_ERROR_INFO, "");
        levelPrivilegeUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_LEVEL_PRIVILEGE, "");
        danmakuFilterLevel = SharedPreferencesUtil.getInt(context, ConfigConstants.KEY_LIVE_DANMAKU_FILTER, 0);
        guessConfigUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_GUESS_CONFIG_URL, "");
        lotteryDrawUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_LOTTERY_DRAW_URL, "");
        luckUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_LIVE_ROOM_LUCK_URL, "");
        // 2 is used when no density within 1 to 4 was ever cached.
        bitmapDensity = SharedPreferencesUtil.getInt(context, ConfigConstants.KEY_BITMAP_DENSITY, 2);

        bindPhoneExplain = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_BIND_PHONE_EXPLAIN, "");
        bindRealNameExplain = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_BIND_REAL_NAME_EXPLAIN, "");
        bindRealNameProtocolUrl = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_BIND_REAL_NAME_PROTOCOL, "");
        bindRealNameDialogExplain = SharedPreferencesUtil.getString(context, ConfigConstants.KEY_BIND_REAL_NAME_DIALOG_EXPLAIN, "");

        textFilterCount = SharedPreferencesUtil.getInt(context, ConfigConstants.KEY_LIVE_TEXT_FILTER_COUNT, 0);

        // Pushed to LiveManager here so it receives the cached or fallback density even if the
        // request never succeeds.
        LiveManager.getInstance().setBitmapDensityMultiple(bitmapDensity);
    }

}
