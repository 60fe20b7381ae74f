/*
 * Turns server feature switches into typed answers for the rest of the app. The switches are kept
 * per key in SwitchConfigPreferences as FunctionSwitch entries, each with a value string and a
 * message string. refreshConfig asks the server for the config, sending the app version. No getter
 * sends a request: each reads the stored entry and falls back to a default when the key has none.
 * Most getters are one-line wrappers over getSwitchValue, getSwitchMessage, getIntSwitch,
 * getLongSwitch or isSwitchOn. Several hide checks compare the value with the version name and the
 * message with the channel. openCertification alone refreshes on demand, when its link is missing.
 */
package com.m4399.renvania.manager;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.framework.BaseApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.login.FunctionSwitchProvider;
import com.m4399.renvania.entity.FunctionSwitch;
import com.m4399.renvania.settings.SwitchConfigPreferences;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.library.util.LogUtil;

import org.json.JSONObject;

/**
 * 总开关管理
 */
public class SwitchManager {
    private static final String TAG = "SwitchManager";
    private static SwitchManager instance;
    // 总开关数据提供者
    private FunctionSwitchProvider switchProvider = new FunctionSwitchProvider();

    private SwitchManager() {

    }

    public static SwitchManager getInstance() {
        if (instance == null) {
            synchronized (SwitchManager.class) {
                if (instance == null) {
                    instance = new SwitchManager();
                }
            }
        }
        return instance;
    }

    public String getRechargeProtocolUrl() {
        return getSwitchValue("yp_recharge_protocol","");
    }

    /**
     * 获取hebi_recharge开关值，默认为1
     */
    public int getHebiRecharge() {
        return getIntSwitch("hebi_recharge", 1);
    }

    public int getRecordFeedbackQuestionId(){
        return getIntSwitch("record_feedback_question_id",48310);
    }

    public String getRecordHelpUrl(){
        return getSwitchValue("yp_record_help","");
    }

    public int getRecordOrientationTipsDelay(){
        return getIntSwitch("record_orientation_tips_delay",10000);
    }

    public String getRecordRootUrl(){
        return getSwitchValue("yp_record_root","");
    }


    public String getMySignInUrl(){
        return getSwitchValue("my_sign_in_url","");
    }


    public int getTeenageDialogInterval(){
        return getIntSwitch("teenage_dialog_interval",0);
    }


    /**
     * yp_upload_protocol 上传视频协议
     */
    public String getUploadProtocolUrl(){
        return getSwitchValue("yp_upload_protocol","");
    }

    /**
     * 获取上传大小配置
     */
    public long getUploadSize(){
        return getLongSwitch("uploadsize",800);
    }
    /**
     * 视频排行榜地址
     */
    public String getVideoRankUrl() {
        return getSwitchValue("video_rank_url", "");
    }

    /**
     * 广告栏是否隐藏
     */
    public boolean isAdHidden() {
        // Hidden only when the value equals the version name and the message contains the channel.
        // For example, value "3.2.0" with message "a,b" hides on version 3.2.0 for channel a but
        // not on 3.2.1; with no entry the ad is shown.
        FunctionSwitch functionSwitch = getSwitch("hide_ad");
        // 当版本与渠道与接口中返回的一致时，隐藏广告
        if (functionSwitch != null && functionSwitch.getValue().equals(AppConfig.getVersionName())
                && functionSwitch.getMessage().contains(AppConfig.getChannel())) {
            return true;
        }
        return false;
    }

    /**
     * apk下载是否可用
     */
    public boolean isApkDownloadEnabled() {
        // An entry decides the answer outright. Only when the key has no entry does the channel
        // fallback apply, and it enables download for one named channel alone.
        FunctionSwitch functionSwitch = getSwitch("download_apk");
        if (functionSwitch != null) {
            return functionSwitch.getValue().equals(AppConfig.getVersionName())
                    && functionSwitch.getMessage().contains(AppConfig.getChannel());
        }
        if ("vivo".equals(AppConfig.getChannel())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 猜猜看是否隐藏
     */
    public boolean isGuessHidden() {
        FunctionSwitch functionSwitch = getSwitch("hide_guess");
        // 当版本与渠道与接口中返回的一致时，隐藏猜猜看
        if (functionSwitch != null && functionSwitch.getValue().equals(AppConfig.getVersionName())
                && functionSwitch.getMessage().contains(AppConfig.getChannel())) {
            return true;
        }
        return false;
    }

    /**
     * 游拍道具商店是否隐藏
     */
    public boolean isPropShopHidden() {
        FunctionSwitch functionSwitch = getSwitch("hide_prop_shop");
        // 当版本与渠道与接口中返回的一致时，隐藏道具商店
        if (functionSwitch != null && functionSwitch.getValue().equals(AppConfig.getVersionName())
                && functionSwitch.getMessage().contains(AppConfig.getChannel())) {
            return true;
        }
        return false;
    }

    /**
     * 充值是否隐藏
     */
    public boolean isRechargeHidden() {
        // Same order as isApkDownloadEnabled: an entry decides by version and channel, and only
        // without one is recharge hidden for one named channel.
        FunctionSwitch functionSwitch = getSwitch("hide_recharge");
        // 当版本与渠道与接口中返回的一致时，隐藏充值
        if (functionSwitch != null) {
            return functionSwitch.getValue().equals(AppConfig.getVersionName())
                    && functionSwitch.getMessage().contains(AppConfig.getChannel());
        }
        // 百度渠道无充值功能
        if ("baidu".equals(AppConfig.getChannel()))
            return true;
        return false;
    }

    /**
     * 设置页面使用游拍反馈
     */
    public boolean isRenvaniaFeedbackEnabled() {
        // Goes through isSwitchOn, so a value of "0" that carries a message also shows that
        // message as a toast.
        return isSwitchOn("use_renvania_feedback", false);
    }

    /**
     * 青少年模式开关值是否大于1
     */
    public boolean isTeenageLocked() {
        // A teenage_mode value of 2 or more counts as locked, while isTeenageMode needs only 1. So
        // 1 means the mode is on but not locked, and 0 or a missing entry means neither.
        return getIntSwitch("teenage_mode", 0) > 1;
    }

    /**
     * 使用青少年模式
     */
    public boolean isTeenageMode() {
        return getIntSwitch("teenage_mode", 0) > 0;
    }

    /**
     * 刷新总开关配置
     *
     * @param callback
     */
    public void refreshConfig(ProviderCallback callback) {
        // setShowErrorToast receives true only when a caller passes a callback; a null callback
        // gets false.
        switchProvider.setShowErrorToast(callback != null ? true : false);
        switchProvider.setCallback(callback);
        RequestParams params = new RequestParams();
        params.put("appVersion", AppConfig.getVersionName());
        switchProvider.request("home-getConfig.html", 0, params);
    }

    /**
     * 获取拍卖行url
     */
    public String getAuctionUrl() {
        return getSwitchValue("auction_url", "");
    }

    /**
     * 获取银行卡认证地址
     * 
     * @return 若没有认证地址，则返回空字符串
     */
    public String getBankCardAuthUrl() {
        return getSwitchValue("bank_card_auth_url", "");
    }

    /**
     * 银行卡认证描述地址
     */
    public String getBankDescribeUrl() {
        // When the key has no entry, the default is built by HttpUtil.buildWebUrl from a relative
        // path.
        return getSwitchValue("yp_bank_describe", HttpUtil.buildWebUrl("mobile/bankDesc.html"));
    }

    /**
     * 声明链接
     */
    public String getStatementUrl() {
        return getSwitchValue("a_statement", "");
    }

    /**
     * 反馈模块
     */
    public int getFeedbackModule() {
        return getIntSwitch("feedback_module", 2);
    }

    /**
     * 我的竞猜记录文字
     */
    public String getMyGuessRecordText() {
        // The label and the address of one feature share a key: the message gives the text here,
        // and getMyGuessRecordUrl reads the value.
        return getSwitchMessage("my_guess_record_url", "竞猜记录");
    }

    /**
     * 我的竞猜记录地址
     */
    public String getMyGuessRecordUrl() {
        return getSwitchValue("my_guess_record_url", "");
    }

    /**
     * 等级特权url
     */
    public String getLevelPrivilegeUrl() {
        return getSwitchValue("level_privilege_url", "");
    }

    /**
     * 等级规则url
     */
    public String getLevelRuleUrl() {
        return getSwitchValue("yp_level_rule", HttpUtil.buildWebUrl("m/level.html"));
    }

    /**
     * 游拍直播排行榜
     */
    public String getLiveRankUrl() {
        return getSwitchValue("live_rank_url", "");
    }

    /**
     * 抽奖记录文字
     */
    public String getLotteryRecordText() {
        return getSwitchMessage("lottery_record_url", "抽奖记录");
    }

    /**
     * 抽奖记录
     */
    public String getLotteryRecordUrl() {
        return getSwitchValue("lottery_record_url", "");
    }

    /**
     * 新人任务页面
     */
    public String getNewbieTask() {
        return getSwitchValue("newbie_task", "");
    }

    /**
     * 支付授权地址
     */
    public String getPaymentAuthorizationUrl() {
        return getSwitchValue("payment_authorization_url", "");
    }

    /**
     * 麦克风权限
     */
    public String getMicrophoneRuleUrl() {
        return getSwitchValue("privacy_microphone_rule_url", "");
    }

    /**
     * 电话权限
     */
    public String getPhoneRuleUrl() {
        return getSwitchValue("privacy_phone_rule_url", "");
    }

    /**
     * 存储权限
     */
    public String getSdRuleUrl() {
        return getSwitchValue("privacy_sd_rule_url", "");
    }

    /**
     * 拍照权限
     */
    public String getTakePhotoRuleUrl() {
        return getSwitchValue("privacy_take_photo_rule_url", "");
    }

    /**
     * 收益规则
     */
    public String getProfitRuleUrl() {
        return getSwitchValue("yp_profit_rule", "https://www.videoapp.example/mobile/withdrawRules.html");
    }

    /**
     * 获取推广收益页面显示文字
     */
    public String getPromotionText() {
        return getSwitchMessage("promotion_url", "推广收益");
    }

    /**
     * 获取推广收益页面地址
     */
    public String getPromotionUrl() {
        return getSwitchValue("promotion_url", "");
    }

    /**
     * 获取游拍道具商店控制文字
     */

    public String getMyShopText() {
        return getSwitchMessage("my_shop_url", "道具商店");
    }

    /**
     * 获取道具商店地址
     */
    public String getMyShopUrl() {
        return getSwitchValue("my_shop_url", "");
    }

    /**
     * 充值是否需要接收协议 0：否 1：是
     */
    public int getRechargeProtocolStatus() {

        return getIntSwitch("recharge_protocol_status", 0);
    }

    /**
     * 通过key获取总开关实体
     * 
     * @param key
     */
    private FunctionSwitch getSwitch(String key) {
        // Every read goes through this lookup. A null result means the key has no stored entry,
        // and each caller maps that to its own default.
        return (FunctionSwitch) SwitchConfigPreferences.getInstance().getObject(key, FunctionSwitch.class);
    }

    /**
     * 通过key 获取相应的value
     * 
     * @param key
     * @param defaultValue
     */
    public String getSwitchValue(String key, String defaultValue) {
        String result = null;
        FunctionSwitch functionSwitch = getSwitch(key);
        // When an entry exists its value is returned as it is, even if empty; the default is used
        // only for a missing entry.
        if (functionSwitch != null) {
                result = functionSwitch.getValue();
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * 返回拍卖行提示消息
     */
    public String getAuctionText() {
        return getSwitchMessage("auction_url", "拍卖行");
    }

    /**
     * 开关值为1时返回true；为0时返回false，有消息时提示消息；其余情况返回默认值
     * 
     * @param key
     * @param default_value
     */
    public boolean isSwitchOn(String key, boolean default_value) {
        FunctionSwitch functionSwitch = getSwitch(key);
        if (functionSwitch != null) {
            // Only the exact strings "1" and "0" decide. Any other value, such as "2" or "true",
            // falls through to default_value with no toast.
            if ("1".equals(functionSwitch.getValue())) {
                LogUtil.i(TAG, "开关开启");
                return true;
            } else if ("0".equals(functionSwitch.getValue())) {
                LogUtil.i(TAG, "开关关闭");
                if (!StringUtil.isNullOrEmpty(functionSwitch.getMessage())) {
                    LogUtil.i(TAG, "开关消息：" + functionSwitch.getMessage());
                    // The toast is a side effect of reading, so every call for a switched-off key
                    // with a message shows it again.
                    ToastUtil.showToast(BaseApplication.getApplication(), functionSwitch.getMessage());
                }
                return false;
            }
        }
        return default_value;
    }

    public boolean isOpen(String key, boolean defaultValue) {
        return isSwitchOn(key, defaultValue);
    }

    /**
     * Missing keys count as on here, while the two-argument isOpen lets the caller choose the
     * default.
     */
    public boolean isOpen(String key) {
        return isSwitchEnabled(key);
    }

    public boolean isAdDisabled() {
        return isAdHidden();
    }

    public boolean isTeenageModeEnabled() {
        return isTeenageMode();
    }

    /**
     * 判断适用一些默认可用的功能
     * 
     * @param key
     */
    public boolean isSwitchEnabled(String key) {
        // A missing key or an unrecognized value counts as enabled, since the default passed is
        // true.
        return isSwitchOn(key, true);
    }

    /**
     * 通过key获取long
     * 
     * @param key
     * @param defaultValue
     * @return long
     */
    public long getLongSwitch(String key, long defaultValue) {
        FunctionSwitch functionSwitch = getSwitch(key);
        if (functionSwitch != null) {
            // Long.valueOf throws NumberFormatException on a non-numeric stored value;
            // defaultValue is used only when there is no entry.
            return Long.valueOf(functionSwitch.getValue());
        }
        return defaultValue;
    }

    /**
     * 通过key 获取相应的value
     * 
     * @param key
     * @param defaultValue
     * @return int
     */
    public int getIntSwitch(String key, int defaultValue) {
        FunctionSwitch functionSwitch = getSwitch(key);
        if (functionSwitch != null) {
            // A stored "10" gives 10. A stored "" or "abc" throws NumberFormatException instead of
            // returning defaultValue.
            return Integer.valueOf(functionSwitch.getValue());
        }
        return defaultValue;
    }

    /**
     * 通过key获取相关消息msg，用于显示控制文字
     * 
     * @param key
     * @param default_value
     */
    public String getSwitchMessage(String key, String default_value) {
        FunctionSwitch functionSwitch = getSwitch(key);
        if (functionSwitch != null) {
            String msg = functionSwitch.getMessage();
            // Unlike getSwitchValue, an entry whose message is empty still falls back, so the
            // caller's default label is shown.
            if (TextUtils.isEmpty(msg)) {
                msg = default_value;
            }
            return msg;
        }
        return default_value;
    }

    /**
     * 注销账号地址
     */
    public String getAccountDeleteUrl() {
        return getSwitchValue("setting_account_delete_url", "");
    }

    /**
     * 打开用户实名认证界面
     *
     * @param fragment
     */
    public void openCertification(final BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Uses the stored link when it is present. Otherwise it refreshes the config and looks the
        // link up once more in onSuccess, showing a failure toast if it is still empty.
        String url = getSwitchValue("renvania_certification_link", "");
        // The activity is taken before the request, so the callback opens the page from the
        // activity the fragment had at call time.
        final FragmentActivity activity = fragment.getActivity();
        if (!StringUtil.isNullOrEmpty(url)) {
            ActiveDetailPageActivity.enterActivity(activity, url, "游拍身份认证");
        } else {
            refreshConfig(new ProviderCallback() {
                @Override
                public void onError(Throwable error, String content, ResponseStatus status, JSONObject headers) {
                    fragment.hideProgressDialog();
                }

                @Override
                public void onBefore() {
                    // The progress dialog shown here is hidden in both onError and onSuccess.
                    fragment.showDefaultProgressDialog();
                }

                @Override
                public void onSuccess() {
                    fragment.hideProgressDialog();
                    String url = getSwitchValue("renvania_certification_link", "");
                    if (!StringUtil.isNullOrEmpty(url)) {
                        ActiveDetailPageActivity.enterActivity(activity, url, "游拍身份认证");
                    } else {
                        ToastUtil.showToast(activity, "获取地址失败");
                    }
                }
            });
        }
    }
}
