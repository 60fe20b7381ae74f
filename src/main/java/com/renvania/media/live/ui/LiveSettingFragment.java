/*
 * Runs the screen shown before a live broadcast starts: it restores the last title and game, fires
 * the device, config, notice and anchor-permission requests, and lets the user pick a game,
 * orientation, quality, push node and trumpet option. The permission response decides everything
 * else: a granted anchor gets push nodes, qualities, avatar and the notice/device-check dialogs,
 * while other outcomes show a license, notice or authentication dialog, or finish the activity.
 * The start button validates the input and hands recording set-up to LiveSettingActivity. The
 * public startLive continues the flow through connectLive and requestLivePush, which read the
 * fields that the earlier callbacks filled in, launch LivingActivity with a LiveParams, and finish
 * this screen.
 */
package com.renvania.media.live.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.PermissionUtil2;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.Carousel;
import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.entity.LiveQuality;
import com.renvania.media.im.entity.PushNodeInfo;
import com.renvania.media.im.manager.MemoryCacheManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.IMInfoObserver;
import com.renvania.media.im.retrofit.observer.LiveAttentionObserver;
import com.renvania.media.im.retrofit.observer.LiveCheckObserver;
import com.renvania.media.im.retrofit.observer.LivePushObserver;
import com.renvania.media.im.retrofit.observer.LiveQualityObserver;
import com.renvania.media.im.retrofit.observer.LotteryDrawConfigObeserver;
import com.renvania.media.im.retrofit.observer.PushNodeObserver;
import com.renvania.media.im.retrofit.observer.SunshineSettingObserver;
import com.renvania.media.im.ui.active.WebViewActivity;
import com.renvania.media.im.ui.bind.AnchorAuthActivity;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.im.util.StringUtil;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.im.widget.AnchorLicenseDialog;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.entity.LiveParams;
import com.renvania.media.live.utils.LiveEndBgCache;
import com.renvania.media.live.widget.BannerDisplayer;
import com.renvania.media.live.widget.LiveAttentionDialog;
import com.renvania.media.live.widget.PushNodeSelectDialog;
import com.renvania.media.live.widget.QualitySelectDialog;

import app.ui.click.SingleClickListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开播设置界面
 */
public class LiveSettingFragment extends BaseFragment {
    /**
     * Request code passed to GameSelectionDialogActivity.launch; onActivityResult reads the "game"
     * extra only for results that carry this code.
     */
    private static final int REQUEST_CODE_GAME = 2;

    private View backView; // 返回
    private ImageView topActiveImage; // 顶部活动图
    private TextView liveQualityText; // 清晰度
    private ImageView qrcodeScanImage; // 二维码扫描按钮
    private View anchorCenterView; // 主播中心入口
    private ImageView userAvatarImage; // 用户头像
    private EditText liveTitleEdit; // 直播标题
    private TextView gameNameText; // 选择的游戏
    private RadioGroup orientationGroup; // 直播视频方向
    private CheckBox shareCheckBox; // 分享到游戏中心
    private TextView pushNodeText; // 设置推流节点
    private Button enterLiveButton; // 开播按钮
    private TextView anchorRuleText; // 游戏直播规则
    private BannerDisplayer bannerDisplayer; // 轮播公告
    /**
     * Created lazily by showProgressDialog and then reused for the permission check and for both
     * connect requests; onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;

    /* 大喇叭标签 */
    private View trumpetLayout;
    /**
     * The tip text swaps between the "prompt" and "use" strings, and trumpetUsedText is shown or
     * made invisible, according to the button picked in trumpetDialog.
     */
    private TextView trumpetTipsText;
    private TextView trumpetUsedText;

    /* 喇叭的自定义弹窗 */
    private ConfirmDialog trumpetDialog;

    /* 推流节点选择窗 */
    private PushNodeSelectDialog pushNodeDialog;

    /* 清晰度选择对话框 */
    private QualitySelectDialog qualityDialog;

    /**
     * Assigned only in restoreSavedSettings, which initData runs after requestInitialData has
     * already fired its requests. The attention callback checks it for null before writing to it.
     */
    private SharedPreferences preferences; // 保存相关信息，如直播标题、游戏名称

    /**
     * Set from the permission response, or set to true when the anchor license is agreed. While it
     * is false, the back key on the progress dialog or on the license dialog finishes the
     * activity.
     */
    private boolean anchorPermitted = false; // 是否有开播权限
    private boolean attentionAgreed = false; // 是否已同意开播须知
    /**
     * Set to true only when the device check fails with a positive error code. It is cleared by
     * checkAndStartLive and by showDeviceCheckDialog, so one stored failure produces at most one
     * dialog.
     */
    private boolean showDeviceCheckTip = false; // 是否显示设备检测结果

    private String deviceCheckTip; // 存放检测后的提示文案
    private String liveTitle; // 直播标题
    private GameInfo gameInfo; // 选择直播的游戏

    /**
     * Starts at 1, because initListeners checks rb_h. Any checked id other than rb_v counts as
     * landscape.
     */
    private int orientation; // 屏幕方向 0：竖屏 ， 1：横屏
    private String liveAttentionText; // 开播须知内容

    private String livePushUrl; // 推流地址
    private int livePushId; // 推流ID
    private String liveRoomId; // 房间号
    private IMInfo userImInfo; // im信息
    private String trumpetTip; // 大喇叭提示文本

    /**
     * Stays null until a push node is picked. When it is non-empty, it is sent to the server as
     * "url" and replaces the push URL from the server response.
     */
    private String customPushUrl; // 选择的推流节点地址

    /**
     * The server list, with a local node named "默认" inserted at index 0. No URL is assigned to
     * that node here, so the server nodes occupy indices 1 to n.
     */
    private List<PushNodeInfo> pushNodes; // 推流节点

    private String pushNodeTips; // 节点选择提示文本

    /**
     * Filled only when the permission response grants the anchor. requestLivePush uses it to
     * choose a bitrate_key and also passes it to LiveParams.
     */
    private List<LiveQuality> qualityList; // 直播清晰度列表

    private Carousel activeCarousel; // 顶部Banner信息

    /**
     * Sent as horn=1 when true. Only the confirm or cancel buttons of trumpetDialog change it.
     */
    private boolean useTrumpet = false; // 是否使用大喇叭，默认不使用

    private boolean guessEnabled; // 是否显示竞猜

    /**
     * Index into qualityList, picked in loadLiveQuality. It stays 0 when no entry matches the
     * saved key or the server's current flag.
     */
    private int qualityIndex = 0; // 当前选择的清晰度索引

    /**
     * Time at which userImInfo was last fetched. connectLive reuses that info for 86,400,000 ms
     * (24 × 60 × 60 × 1000) after this stamp.
     */
    private long imInfoTime = 0; //  记录获取IM信息的时间，超过一天才再次获取

    /**
     * True when ConfigManager reports a text-filter count above 0. The live screen gets true only
     * when orientation is also 1 (landscape).
     */
    private boolean showTextFilter; // 是否显示文本过滤界面

    /**
     * Stays null until loadTextFilterData finishes reading the file on a background thread, and
     * also when the file is absent or the read fails.
     */
    private String textFilterJson; // 文本过滤的json数据

    private boolean accompanyEnabled; // 是否显示陪伴功能

    @Override
    protected int getLayoutId() {
        return LiveResources.LayoutRes.m4399_ypsdk_fragment_live_setting;
    }

    /**
     * Binds every view field that the later methods use. The casts assume that each layout id
     * belongs to the matching widget type.
     */
    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);

        backView = findViewById(LiveResources.IdRes.btn_back);
        topActiveImage = (ImageView) findViewById(LiveResources.IdRes.iv_top_active);
        liveQualityText = (TextView) findViewById(LiveResources.IdRes.tv_live_quality);
        qrcodeScanImage = (ImageView) findViewById(LiveResources.IdRes.iv_qrcode_scan);
        anchorCenterView = findViewById(LiveResources.IdRes.ll_anchor_center);
        userAvatarImage = (ImageView) findViewById(LiveResources.IdRes.civ_user_img);
        liveTitleEdit = (EditText) findViewById(LiveResources.IdRes.et_live_title);
        gameNameText = (TextView) findViewById(LiveResources.IdRes.tv_game_name);
        enterLiveButton = (Button) findViewById(LiveResources.IdRes.btn_enter_live_room);
        orientationGroup = (RadioGroup) findViewById(LiveResources.IdRes.rg_live_orientation);
        shareCheckBox = (CheckBox) findViewById(LiveResources.IdRes.chkBox_share_to_game_center);
        pushNodeText = (TextView) findViewById(LiveResources.IdRes.tv_set_push_node);
        anchorRuleText = (TextView) findViewById(LiveResources.IdRes.tv_anchor_rule);
        trumpetLayout = findViewById(LiveResources.IdRes.ll_live_prompt_trumpet);
        trumpetTipsText = (TextView) findViewById(LiveResources.IdRes.tv_live_prompt_trumpet_tips);
        trumpetUsedText = (TextView) findViewById(LiveResources.IdRes.tv_is_used_trumpet);
        bannerDisplayer = (BannerDisplayer) findViewById(LiveResources.IdRes.carousel_view);
    }

    /**
     * The floating live window is closed first. The listeners are attached before
     * restoreSavedSettings calls setText, so the title and game watchers run
     * updateEnterButtonState on the restored values: the title is set while gameInfo is still
     * null, which leaves the button disabled, and the game label set after it enables the button
     * once both exist.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        closeFloatWindow();
        initListeners();
        requestInitialData();
        restoreSavedSettings();
    }

    /**
     * 恢复上次保存的开播设置
     */
    private void restoreSavedSettings() {
        preferences = SharedPreferencesUtil.getSDKSharedPreferences(getContext());

        liveTitle = preferences.getString("liveTitle", null); // 获取保存的直播标题
        if (!TextUtils.isEmpty(liveTitle)) {
            liveTitleEdit.setText(liveTitle);
            // Posting moves the cursor to the end of the restored title only after the pending
            // text change has been handled, instead of leaving it at index 0.
            liveTitleEdit.post(new Runnable() {
                @Override
                public void run() {
                    liveTitleEdit.setSelection(liveTitleEdit.getText().length());
                }
            });
        }
        String liveGameName = preferences.getString("liveGameName", null); // 获取保存的游戏名称
        // -1 marks "no id saved". requestLivePush leaves out game_id when the id is -1.
        int liveGameId = preferences.getInt("liveGameId", -1); // 获取保存的游戏id
        // A game is rebuilt only when a name was saved. With a tag, the label becomes name + "-" +
        // tag, for example "GameA-Tag1".
        if (!TextUtils.isEmpty(liveGameName)) {
            String liveGameTag = preferences.getString("liveGameTagName", null); // 获取保存的游戏标签
            gameInfo = new GameInfo();
            gameInfo.setName(liveGameName);
            gameInfo.setId(liveGameId);
            // saveLiveSettings writes "" for the tag id and tag name when there is no tag, so an
            // empty tag takes the plain-name branch here.
            if (!TextUtils.isEmpty(liveGameTag)) {
                gameInfo.setTagName(liveGameTag);
                gameInfo.setTagId(preferences.getString("liveGameTagId", null));
                gameNameText.setText(liveGameName + "-" + liveGameTag);
            } else {
                gameNameText.setText(liveGameName);
            }
        }
        // The cached notice text fills the attention dialog until loadLiveAttention replaces it
        // with a fresh copy.
        liveAttentionText = preferences.getString("liveAttention", null);

        showTextFilter = ConfigManager.getInstance().getTextFilterCount() > 0;
        if (showTextFilter) {
            loadTextFilterData();
        }
    }

    /**
     * 发起初始化请求
     */
    private void requestInitialData() {
        // Each request fills its own fields from its own callback, and the responses may arrive in
        // any order. Only checkAnchorPermission shows the progress dialog and gates the rest of
        // the screen.
        checkLiveDevice();
        loadConfig();
        loadLiveAttention();
        checkAnchorPermission();
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        backView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!ActivityUtil.isActivityDestroyed(getActivity()))
                    getActivity().finish();
            }
        });

        // The click is always reported. The carousel is opened only when one has been loaded from
        // the permission response and its type is 4.
        topActiveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListenerUtil.onReceive("mylive_top_recommend_click", null);

                if (activeCarousel != null) {
                    if (activeCarousel.getType() == 4) { // 打开h5
                        ListenerUtil.onActive(getActivity(), activeCarousel.getActId(), activeCarousel.getActName(), activeCarousel.getUrl());
                    }
                }
            }
        });

        anchorCenterView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ListenerUtil.onReceive("mylive_button_anchor_center_click", null);
                YPReflexUtil.enterAnchorCenterActivity(view.getContext());
            }
        });

        // The watcher re-checks the whole field after every edit and then recomputes whether the
        // start button is enabled.
        liveTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 标题包含表情符时提示
                if (StringUtil.containsEmoji(liveTitleEdit.getText().toString())) {
                    ToastUtil.showToast(getContext(), getString(LiveResources.StringRes.ypsdk_title_can_not_contains_emoji));
                }
                // 输入中有换行符时自动将其删去
                if (s.toString().contains("\n")) {
                    liveTitleEdit.setText(liveTitleEdit.getText().toString().replace("\n", ""));
                }
                updateEnterButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 禁止输入换行符
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().contentEquals("\n")) {
                    return "";
                }

                return null;
            }
        };
        // setFilters replaces the whole filter array, so this newline filter is the only
        // InputFilter left on the title field.
        liveTitleEdit.setFilters(new InputFilter[]{filter});

        // The game label changes only through setText, in restoreSavedSettings and
        // onActivityResult. Watching it keeps the start button in step with gameInfo, which is
        // assigned before each label change.
        gameNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateEnterButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gameNameText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                GameSelectionDialogActivity.launch(LiveSettingFragment.this, REQUEST_CODE_GAME);
            }
        });

        // rb_v gives portrait (0) and every other choice gives landscape (1). The value goes into
        // LiveParams and decides whether text filtering is enabled.
        orientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == LiveResources.IdRes.rb_v) {
                    orientation = 0;
                } else {
                    orientation = 1;
                }
            }
        });
        // The listener is set first, so this check fires it and orientation is 1 before the user
        // touches the group.
        orientationGroup.check(LiveResources.IdRes.rb_h);

        // The click is reported with the raw title and the orientation label. The keyboard is
        // hidden before validation so that any toast or dialog is not covered by it.
        enterLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("直播标题", liveTitleEdit.getText().toString());
                map.put("屏幕方向", orientation == 0 ? "竖屏" : "横屏");
                ListenerUtil.onReceive("mylive_button_openlive_click", map);
                KeyboardUtils.hideSoftInputForActivity(getActivity());
                checkAndStartLive();
            }
        });

        // 游戏直播规则点击与样式
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getText(LiveResources.StringRes.ypsdk_live_anchor_rule));
        // Characters at indices 3 to 8 of the rule string become the link. setSpan throws
        // IndexOutOfBoundsException if that string is shorter than 9 characters.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ListenerUtil.onReceive("mylive_button_rule_click", null);
                // 游戏直播规则
                WebViewActivity.startActivity(getActivity(),
                        getString(LiveResources.StringRes.ypsdk_anchor_rule),
                        LiveManager.getInstance().getAnchorRuleUrl()
                );
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the primary color with no underline, in place of the default
                // link style.
                ds.setColor(getResources().getColor(LiveResources.Color2.m4399youpai_primary_color));
                ds.setUnderlineText(false);
            }
        }, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod a ClickableSpan receives no taps. The transparent highlight
        // color hides the tint that would otherwise flash over the link when it is pressed.
        anchorRuleText.setMovementMethod(LinkMovementMethod.getInstance());
        anchorRuleText.setText(builder);

        anchorRuleText.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // Only reports whether the box was ticked or cleared. The checked state is read later by
        // requestLivePush.
        shareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> map = new HashMap<>();
                if (isChecked) {
                    map.put("类型", "勾选");
                } else {
                    map.put("类型", "取消");
                }
                ListenerUtil.onReceive("mylive_button_share_gamecenter_click", map);
            }
        });
    }

    /**
     * Any result with data replaces gameInfo with its "game" extra. A result without data leaves
     * the previous selection in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GAME) {
            if (data != null) {
                gameInfo = (GameInfo) data.getSerializableExtra("game");

                if (gameInfo != null) {
                    // The searched name is copied before gameInfo is renamed, so the feedback
                    // dialog and feedbackGame use what the user typed. The game then falls back to
                    // the generic phone-game name with id 0, so the start can still go ahead.
                    if (gameInfo.isNotFound()) { // 未搜索到游戏
                        final String name = gameInfo.getName();
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(LiveResources.StringRes.ypsdk_tell_editor),
                                getString(LiveResources.StringRes.ypsdk_can_not_find_game, name),
                                getString(LiveResources.StringRes.ypsdk_cancel),
                                getString(LiveResources.StringRes.ypsdk_submit)
                        );
                        dialog.setHighlightText(LiveResources.Color2.renvania_framework_primary_color, name);
                        dialog.setCancelOutsideDisabled();
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                feedbackGame(name);
                            }
                        });
                        dialog.show();

                        gameInfo.setName(getString(LiveResources.StringRes.ypsdk_mobile_phone_game));
                        gameInfo.setId(0);
                    }

                    // Uses the same label format as restoreSavedSettings: name + "-" + tag when a
                    // tag exists, otherwise the name alone.
                    if (!TextUtils.isEmpty(gameInfo.getTagName())) {
                        gameNameText.setText(gameInfo.getName() + "-" + gameInfo.getTagName());
                    } else {
                        gameNameText.setText(gameInfo.getName());
                    }
                }
            }
        }
    }

    /**
     * 提交用户反馈的游戏名
     * @param gameName
     */
    private void feedbackGame(String gameName) {
        loadData(LiveManager.getInstance().getApiService().getFeedbackGame(gameName), new SDKBaseObserver() {
            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_submit_feedback_successfully));
            }

            @Override
            protected void onFailure(int errorNo, String errorMsg) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), mErrorMsg);
            }
        });
    }

    /**
     * This is a quick gate on the raw text. A title of spaces alone enables the button, and
     * checkAndStartLive then rejects it after trimming.
     */
    private void updateEnterButtonState() {
        /**
         * 有标题且已选择游戏时才可开播
         * */
        if (!TextUtils.isEmpty(liveTitleEdit.getText().toString())
                && gameInfo != null) {
            enterLiveButton.setEnabled(true);
        } else {
            enterLiveButton.setEnabled(false);
        }
    }

    /**
     * 校验标题与游戏，检查悬浮窗权限，没有权限需要让用户手动设置权限
     */
    private void checkAndStartLive() {
        // Clearing the flag here stops a device-check failure stored earlier from being shown by a
        // later showLiveTips call once the user has pressed start.
        showDeviceCheckTip = false;
        if (TextUtils.isEmpty(liveTitleEdit.getText())) {
            ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_title_can_not_empty));
        } else {
            liveTitle = liveTitleEdit.getText().toString().trim();
            // 直播标题禁止使用表情符
            if (StringUtil.containsEmoji(liveTitle)) {
                ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_title_can_not_contains_emoji));
                return;
            }

            if (liveTitle.length() == 0) {
                ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_title_can_not_empty));
            } else if (liveTitle.length() > 20) {
                ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_title_more_than_twenty));
            } else {
                if (gameInfo == null) {
                    ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_select_game_name));
                    return;
                }
                // Without floating-window permission the flow stops here. The dialog only offers
                // to open the system setting, and the user has to press start again afterwards.
                if (PermissionUtil2.hasFloatWindowPermission(getActivity())) {
                    // 有悬浮窗权限

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() instanceof LiveSettingActivity) { // 大于5.0 提供开播录屏能力
                        ((LiveSettingActivity) getActivity()).startRecordingFlow();
                    }else { // 无法提供开播服务的机型，进行提示
                        ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_current_system_not_support_live));
                    }
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                            getString(LiveResources.StringRes.ypsdk_setting_alert_window_live_msg),
                            getString(LiveResources.StringRes.ypsdk_cancel_enter_setting),
                            getString(LiveResources.StringRes.ypsdk_confirm_enter_setting)
                    );
                    dialog.setCancelOutsideDisabled();
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // gotoFloatWindowSetting reports false when no settings screen could
                            // be opened, and the user is then told to change the permission by
                            // hand.
                            if (!PermissionUtil2.gotoFloatWindowSetting(getActivity())) {
                                ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_can_not_go_to_setting));
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * 关闭直播悬浮窗
     */
    private void closeFloatWindow() {
        try {
            Class windowManagerClass = Class.forName("com.renvania.media.live.player.window.LiveWindowManager");
            Method method1 = windowManagerClass.getMethod("getInstance");
            Method method2 = windowManagerClass.getMethod("closeFloatWindowAndRelease");

            Object object = method1.invoke(null);
            method2.invoke(object);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 加载分享、阳光与抽奖配置
     */
    private void loadConfig() {
        /**
         * 是否显示分享到游戏中心
         */
        if (shareCheckBox != null) {
            if (ConfigManager.getInstance().isNeedShowShare()) {
                //显示
                shareCheckBox.setVisibility(View.VISIBLE);
            } else {
                //不显示
                shareCheckBox.setVisibility(View.GONE);
            }
        }

        if (ConfigManager.getInstance().isNeedShowYGPZ()) {
            loadSunshineSetting();
        }

        loadLotteryDrawConfig();
    }

    /**
     * 获取开播须知与大喇叭配置
     */
    private void loadLiveAttention() {
        // Besides updating the notice text, a successful response caches it in preferences so the
        // next visit has text before the request returns.
        loadData(LiveManager.getInstance().getApiService().getLiveAttention(), new LiveAttentionObserver() {
            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                liveAttentionText = getLiveAttentionInfo();
                // preferences may still be null if this response arrives before
                // restoreSavedSettings has run, so the write is skipped in that case.
                if (preferences != null && !TextUtils.isEmpty(liveAttentionText)) {
                    preferences.edit().putString("liveAttention", liveAttentionText).apply();
                }
                // The trumpet row stays hidden unless the response enables it. Its tip text is
                // captured for the dialog that showTrumpet builds.
                if (isHorn()) { // 设置喇叭可选提示语
                    trumpetTip = getHornTip();
                    showTrumpet();
                }

            }
        });
    }

    /**
     * 获取清晰度配置
     */
    private void loadLiveQuality() {
        // Called only after the anchor is granted. The selector appears only when there are two or
        // more qualities.
        loadData(LiveManager.getInstance().getApiService().getLiveQuality(), new LiveQualityObserver() {
            @Override
            protected void onSuccess() {
                qualityList = getLiveQualityList();
                if (qualityList != null && !qualityList.isEmpty() && qualityList.size() > 1) {
                    liveQualityText.setVisibility(View.VISIBLE);
                    // 默认为第一个
                    String liveQuality = preferences.getString("live_quality", null);
                    if (!TextUtils.isEmpty(liveQuality)) {
                        for (int i = 0; i < qualityList.size(); i++) {
                            if (liveQuality.equals(qualityList.get(i).getKey())) {
                                qualityIndex = i;
                                break;
                            }
                        }
                    }else {
                        // With no saved key, the first entry flagged current wins. If no entry is
                        // flagged, the index stays 0.
                        for (int i = 0; i < qualityList.size(); i++) {
                            if (qualityList.get(i).isCurrent()) {
                                qualityIndex = i;
                                break;
                            }
                        }
                    }
                    liveQualityText.setText(qualityList.get(qualityIndex).getName());
                    liveQualityText.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            ListenerUtil.onReceive("mylive_button_clarity_click", null);
                            // The dialog is built once and reused, so the index passed here only
                            // matters on the first open.
                            showQualityDialog(qualityIndex);
                        }
                    });
                }
            }
        });
    }

    /**
     * 清晰度选择弹窗
     * @param selectedIndex 默认选择清晰度索引
     */
    private void showQualityDialog(int selectedIndex) {
        if (qualityDialog == null) {
            qualityDialog = new QualitySelectDialog(getActivity());
            qualityDialog.setQualities(qualityList, selectedIndex, new QualitySelectDialog.OnQualitySelectListener() {
                @Override
                public void onQualitySelected(LiveQuality quality) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", quality.getKey());
                    map.put("source", "beforeLive");
                    ListenerUtil.onReceive("mylive_button_clarity_choose",map);

                    liveQualityText.setText(quality.getName());
                    if (qualityDialog.isShowing()) {
                        qualityDialog.dismiss();
                    }
                }
            });
        }
        if (!qualityDialog.isShowing()) {
            qualityDialog.show();
        }
    }

    /**
     * 开启Airplay扫码功能
     * @param isShow
     */
    private void showQrcodeScan(boolean isShow) {
        if (ConfigManager.getInstance().isAirplayEnable()) {
            if (isShow) {
                qrcodeScanImage.setVisibility(View.VISIBLE);
                qrcodeScanImage.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        if (ActivityUtil.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_current_system_not_support_airplay));
                        } else {
                            ((LiveSettingActivity) getActivity()).requestCameraAndLocation();
                        }
                        ListenerUtil.onReceive("mylive_button_qrcode_click", null);
                    }
                });
            }
        }
    }

    /**
     * 推流节点设置
     */
    private void loadPushNodes() {
        // pushNodes and the tips are stored before the size check. The node row becomes clickable
        // only when the server sent at least one node, and the local default node is then placed
        // in front of them.
        loadData(LiveManager.getInstance().getApiService().getPushMode(), new PushNodeObserver() {
            @Override
            protected void onSuccess() {
                pushNodes = getPushNodeInfoList();
                pushNodeTips = getTips();
                if (getPushNodeInfoList() != null && getPushNodeInfoList().size() > 0) {
                    PushNodeInfo pushNodeInfo = new PushNodeInfo();
                    pushNodeInfo.setName("默认");
                    pushNodes.add(0, pushNodeInfo);
                    pushNodeText.setVisibility(View.VISIBLE);
                    pushNodeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ListenerUtil.onReceive("mylive_setting_node_click", null);
                            showPushNodeDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * 推流节点选择
     */
    private void showPushNodeDialog() {
        if (pushNodeDialog == null) {
            pushNodeDialog = new PushNodeSelectDialog(getActivity());
            pushNodeDialog.setListener(new PushNodeSelectDialog.PushNodeSelectListener() {
                @Override
                public void onNodeSelected(PushNodeInfo pushNodeInfo) {
                    if (pushNodeInfo != null) {
                        customPushUrl = pushNodeInfo.getUrl();
                    }
                }
            });
            pushNodeDialog.showNodes(pushNodes,pushNodeTips);
        }
        if (!pushNodeDialog.isShowing()) {
            pushNodeDialog.show();
        }
    }

    /**
     * 显示大喇叭选项
     */
    private void showTrumpet() {
        trumpetLayout.setVisibility(View.VISIBLE);
        trumpetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (trumpetDialog == null) {
                    trumpetDialog = new ConfirmDialog(getContext(), getString(LiveResources.StringRes.ypsdk_live_trumpet), trumpetTip,
                            getString(LiveResources.StringRes.ypsdk_not_used), getString(LiveResources.StringRes.ypsdk_confirm_use));

                    trumpetDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onCancel() {
                            useTrumpet = false;
                            trumpetUsedText.setVisibility(View.INVISIBLE);
                            trumpetTipsText.setText(LiveResources.StringRes.ypsdk_prompt_trumpet_tips);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("使用情况", "暂不使用");
                            ListenerUtil.onReceive("mylive_button_horn_setting_click", map);
                        }

                        @Override
                        public void onConfirm() {
                            useTrumpet = true;
                            trumpetUsedText.setVisibility(View.VISIBLE);
                            trumpetTipsText.setText(LiveResources.StringRes.ypsdk_prompt_trumpet_use_tips);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("使用情况", "确认使用");
                            ListenerUtil.onReceive("mylive_button_horn_setting_click", map);
                        }
                    });
                }
                    trumpetDialog.show();
                }
        });
    }

    /**
     * 获取抽奖配置
     */
    private void loadLotteryDrawConfig() {
        // The cached config is cleared first, so LiveParams never carries one left from an earlier
        // screen if this request fails or has not finished when the live starts. The request goes
        // through loadDataWithRetry.
        MemoryCacheManager.getInstance().setLotteryDrawConfig(null); // 每次重新请求
        loadDataWithRetry(LiveManager.getInstance().getApiService().getLotteryDrawConfig(LiveManager.getInstance().isThirdAPP() ? 5 : 1), new LotteryDrawConfigObeserver(){
            @Override
            protected void onSuccess() {
                MemoryCacheManager.getInstance().setLotteryDrawConfig(getLotteryDrawConfig());
            }
        });
    }

    /**
     * 获取阳光配置
     */
    private void loadSunshineSetting() {
        // The sunshine config and levels are kept in memory across screens, so they are fetched
        // only while no config is cached.
        if (MemoryCacheManager.getInstance().getSunshineConfig() == null) {
            loadDataWithRetry(LiveManager.getInstance().getApiService().getSunshineSetting(), new SunshineSettingObserver() {
                @Override
                protected void onSuccess() {
                    MemoryCacheManager.getInstance().setSunshineConfig(getSunshineConfig());
                    MemoryCacheManager.getInstance().setSunshineLevels(getSunshineLevels());
                }
            });
        }
    }

    /**
     * 获取IM信息并显示用户头像
     */
    private void loadUserAvatar() {
        // This also fills userImInfo and imInfoTime, which lets connectLive skip a second IM
        // request if the user starts within a day.
        loadData(LiveManager.getInstance().getApiService().getIMInfo(LiveManager.getInstance().getUid()), new IMInfoObserver() {
            @Override
            protected void onSuccess() {
                userImInfo = getIMInfo();
                imInfoTime = System.currentTimeMillis();
                if (userImInfo != null) {
                    ImageUtil.load(getActivity(), userImInfo.getUserAvatar(), userAvatarImage);
                }
            }
        });
    }

    /**
     * 上报设备信息，检测设备是否适合开播
     */
    private void checkLiveDevice() {
        // Device facts are sent for the server to judge whether the device is suitable. Success
        // needs no action. A failure with a positive error code stores the server message for
        // showLiveTips, and codes of zero or below are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("cpu_type", DeviceUtil.getHardwareName());
        params.put("cpu_core", DeviceUtil.getCpuCoreCount() + "");
        // The max CPU frequency is divided by 1000 twice in float arithmetic; for example
        // 1,800,000 is sent as "1.8".
        params.put("cpu_clock", (DeviceUtil.getMaxCpuFreq() / 1000f) / 1000 + "");
        // Total and available memory are divided by 1,000,000; for example 4,000,000,000 is sent
        // as "4000.0".
        params.put("device_ram", DeviceUtil.getTotalMemory() / 1000f / 1000 + "");
        params.put("left_ram", DeviceUtil.getAvailableMemory(getActivity()) / 1000f / 1000 + "");

        loadData(LiveManager.getInstance().getApiService().checkLiveDevice(params), new SDKBaseObserver() {
            @Override
            protected void onSuccess() {
            }

            @Override
            protected void onFailure(int errorNo, String errorMsg) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (errorNo > 0) {
                    showDeviceCheckTip = true;
                    deviceCheckTip = errorMsg;
                }
            }
        });
    }

    /**
     * 检查开播权限
     */
    private void checkAnchorPermission() {
        // This response decides the screen's path, and a failure finishes the activity. The
        // carousel, top banner and end-background preparation at the end of onSuccess run on all
        // three permission branches, unless the activity is already destroyed.
        loadData(LiveManager.getInstance().getApiService().checkAnchorPermission(), new LiveCheckObserver() {
            @Override
            protected void onStart() {
                super.onStart();
                showProgressDialog(null);
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                // The progress dialog is dismissed before the destroyed check, so it is closed
                // even when the screen has already gone.
                dismissProgressDialog();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // These three flags are read later by the back-key handlers and by
                // requestLivePush.
                anchorPermitted = isHasPermission();
                guessEnabled = isShowGuess();
                accompanyEnabled = isShowAccompany();
                if (anchorPermitted) { // 有开播权限
                    // A granted anchor gets the scan button, push nodes, qualities and avatar, and
                    // then the notice and device-check dialogs in turn.
                    showQrcodeScan(isShowQrcodeScan());
                    loadPushNodes();
                    loadLiveQuality();
                    loadUserAvatar();
                    showLiveTips();
                }else if (isAuthSuccess()) { // 主播已认证
                    // Agreeing to the license only loads push nodes and shows the tips. Qualities,
                    // the avatar and the scan button are not loaded on this path, so
                    // requestLivePush sends no bitrate_key and connectLive fetches the IM info
                    // itself.
                    if (isAdult()) {
                        final AnchorLicenseDialog dialog = new AnchorLicenseDialog(getActivity(), getAnchorLicense());
                        dialog.setOnAgreeLicenseListener(new AnchorLicenseDialog.OnAgreeLicenseListener() {
                            @Override
                            public void onAgree() { // 同意主播协议后视为拥有开播权限
                                anchorPermitted = true;
                                loadPushNodes();
                                showLiveTips();
                            }
                        });
                        // Back dismisses the license dialog and finishes the activity if the
                        // license was not agreed. Returning true consumes the key so the dialog's
                        // default back handling does not also run.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if (!anchorPermitted && !ActivityUtil.isActivityDestroyed(getActivity())) {
                                        getActivity().finish();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        dialog.show();
                    }else { // 非成年主播，提示后结束界面
                        // A single-button notice with back and outside touches disabled;
                        // dismissing it is the only way out and it finishes the screen.
                        ConfirmDialog dialog1 = new ConfirmDialog(getActivity(), getAuthMessage(), "", "知道了");
                        dialog1.setBackKeyDisabled();
                        dialog1.setCancelOutsideDisabled();
                        dialog1.hideCancelButton();
                        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        });
                        dialog1.show();
                    }
                }else { // 主播未认证，提示认证，结束界面
                    // Confirm opens the authentication screen, and dismissing the dialog finishes
                    // this screen. Cancelling by outside touch is disabled.
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(LiveResources.StringRes.ypsdk_auth_anchor_dialog_tips), "", getString(LiveResources.StringRes.ypsdk_auth_anchor));
                    dialog.setCancelOutsideDisabled();
                    dialog.hideCancelButton();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getActivity().finish();
                        }
                    });
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AnchorAuthActivity.enterActivity(getActivity());
                        }
                    });
                    dialog.show();
                }
                //加载轮播信息
                if (getCarouselData() != null && getCarouselData().size() > 0) {
                    bannerDisplayer.setCarousels(getCarouselData());
                }
                //加载置顶图
                if (getTopCarousel()!= null) {
                    activeCarousel = getTopCarousel();
                    ImageUtil.load(getActivity(), activeCarousel.getPicUrl(), topActiveImage);
                    topActiveImage.setVisibility(View.VISIBLE);
                }

                // The URL and MD5 for the end-of-live background are handed to LiveEndBgCache now,
                // so it can prepare the image before the broadcast ends.
                LiveEndBgCache.prepare(getContext(), getLiveEndBgImageUrl(), getLiveEndBgImageMd5());
            }

            @Override
            protected void onFailure(int errorNo, String errorMsg) {
                super.onFailure(errorNo, errorMsg);
                dismissProgressDialog();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                // The server's message is shown only for a non-negative code with text. Otherwise
                // a generic failure text is shown. Either way the screen closes, because it cannot
                // continue without knowing whether the anchor is permitted.
                if (errorNo >= 0 && !TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(getActivity(), errorMsg);
                } else {
                    ToastUtil.showToast(getActivity(), "获取直播权限失败");
                }
                getActivity().finish();
            }
        });
    }

    /**
     * 读取本地保存的文本过滤数据
     */
    private void loadTextFilterData() {
        // The file is read on the IO scheduler and the result is delivered on the main thread.
        // bindUntilEvent drops the result if the fragment is destroyed first. With no context, no
        // file or a read error, the Observer's empty onError leaves textFilterJson unchanged.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (getContext() == null) {
                    emitter.onError(null);
                    return;
                }

                File file = new File(getContext().getFilesDir().getAbsolutePath(), "live_text_filter_landscape");

                if (file.exists()) {
                    // The file is read in 1024-byte chunks; for example a 2500-byte file takes
                    // reads of 1024, 1024 and 452 bytes, followed by -1.
                    byte[] buffer = new byte[1024];
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        int len;
                        // 先读完全部字节再转换，避免多字节字符被缓冲区截断
                        ByteArrayOutputStream output = new ByteArrayOutputStream();

                        while((len = fis.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }
                        // ByteArrayOutputStream.toString() decodes all the bytes at once with the
                        // platform default charset.
                        emitter.onNext(output.toString());
                        emitter.onComplete();
                    }catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else { // 文件不存在
                    emitter.onError(null);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        textFilterJson = s;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

        });
    }

    /**
     * 开播前依次显示开播须知与设备检测提示
     */
    private void showLiveTips() {
        // The tips run as a chain: the first call shows the notice, and agreeing sets
        // attentionAgreed and calls this method again, which then shows the device-check dialog if
        // a failure is pending.
        if (!attentionAgreed) {
            showLiveAttentionDialog();
        } else {
            if (showDeviceCheckTip) {
                showDeviceCheckDialog();
            }
        }
    }

    /**
     * The flag is cleared before anything else, so a second call never shows the dialog again. An
     * empty message shows nothing.
     */
    private void showDeviceCheckDialog() {
        showDeviceCheckTip = false;

        if (TextUtils.isEmpty(deviceCheckTip)) {
            return;
        }
        // 设备检测不通过，提示用户是否继续开播
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), deviceCheckTip,
                getString(LiveResources.StringRes.ypsdk_wayward_live),
                getString(LiveResources.StringRes.ypsdk_exit_live));
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            // The cancel button means "start anyway" and only reports that choice. The confirm
            // button exits by finishing the activity.
            @Override
            public void onCancel() {
                // 任性开播
                HashMap<String, String> map = new HashMap<>();
                map.put("操作选项", "任性开播");
                ListenerUtil.onReceive("mylive_button_device_check_click", map);
            }

            @Override
            public void onConfirm() {
                // 退出直播，关闭当前界面
                HashMap<String, String> map = new HashMap<>();
                map.put("操作选项", "退出直播");
                ListenerUtil.onReceive("mylive_button_device_check_click", map);
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * 开播须知弹窗
     */
    private void showLiveAttentionDialog() {
        // Dismissing the dialog without agreeing finishes the activity. The check happens at
        // dismiss time, so the agree handler sets attentionAgreed to true before that check reads
        // it.
        final LiveAttentionDialog dialog = new LiveAttentionDialog(getActivity(), liveAttentionText);
        dialog.setOnAgreeListener(new LiveAttentionDialog.OnAgreeListener() {
            @Override
            public void onAgree(View view) {
                attentionAgreed = true;
                showLiveTips();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (!attentionAgreed) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * 移动网络下提示是否继续开播
     */
    private void showMobileNetworkDialog() {
        // On a mobile network only the confirm button continues to connectLive; cancelling leaves
        // the user on this screen.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(LiveResources.StringRes.ypsdk_mobile_network_to_connect_live),
                getString(LiveResources.StringRes.ypsdk_cancel_live),
                getString(LiveResources.StringRes.ypsdk_connect_live));
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                connectLive();
            }
        });
        dialog.show();
    }

    /**
     * 开始开播，移动网络下先提示
     */
    public void startLive() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (NetworkUtils.getNetworkState(getActivity()) == NetworkState.NETWORK_MOBILE) {
            showMobileNetworkDialog();
        } else {
            connectLive();
        }
    }

    /**
     * 获取IM信息后请求推流，IM信息一天内有效
     */
    private void connectLive() {
        // Fresh IM info is reused; for example, info loaded by loadUserAvatar ten minutes earlier
        // skips the request. Otherwise it is fetched with retry.
        if (userImInfo != null && System.currentTimeMillis() - imInfoTime < 86400000L) { // 一天
            requestLivePush();
        } else {
            loadDataWithRetry(LiveManager.getInstance().getApiService().getIMInfo(LiveManager.getInstance().getUid()), new IMInfoObserver() {
                @Override
                protected void onStart() {
                    // The progress dialog opened here stays up into requestLivePush, whose own
                    // onStart then changes nothing visible.
                    showProgressDialog(getString(LiveResources.StringRes.ypsdk_connecting));
                }

                @Override
                protected void onSuccess() {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    userImInfo = getIMInfo();
                    imInfoTime = System.currentTimeMillis();
                    if (userImInfo != null) {
                        requestLivePush();
                    } else {
                        // A null IM info is sent to onFailure with -1000, so it produces the same
                        // toast and dismiss as a network failure.
                        onFailure(-1000, "im info is null");
                    }
                }

                @Override
                protected void onFailure(int errorNo, String errorMsg) {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    dismissProgressDialog();
                    ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_get_user_info_error));
                }
            });
        }
    }

    /**
     * 请求推流信息并进入直播间
     */
    private void requestLivePush() {
        // The title and game are saved before the request, so they are kept for the next visit
        // even if the push request fails.
        saveLiveSettings(liveTitle, gameInfo);
        Map<String, String> params = new HashMap<>();
        params.put("name", liveTitle);
        if (gameInfo != null) {
            // An id of -1 (no id restored) is left out, while the 0 set for an unfound game is
            // sent.
            if (gameInfo.getId() != -1) {
                params.put("game_id", "" + gameInfo.getId());
            }
            params.put("game_name", gameInfo.getName());
            if (!TextUtils.isEmpty(gameInfo.getTagId())) {
                params.put("tab_type", gameInfo.getTagId());
            }
        }
        if (shareCheckBox.getVisibility() == View.VISIBLE && shareCheckBox.isChecked()) {
            params.put("yxhShare", "1");
        }
        String identifiesId = LiveManager.getInstance().getIdentifiesId();
        // The request identifies the device with the LiveManager id when there is one, and with
        // the device id otherwise.
        params.put("ypsafe", TextUtils.isEmpty(identifiesId) ? DeviceUtil.getDeviceId(getActivity()) : identifiesId);
        if (useTrumpet) {
            params.put("horn", "1");
        }
        params.put("is_new_version", "1");
        if (!TextUtils.isEmpty(customPushUrl)) {
            params.put("url", customPushUrl);
        }
        // The quality is taken from the saved key, not from qualityIndex. The loop stops at the
        // first entry matching the saved key, and currentKey keeps the last entry flagged current
        // before that point. Example: [a(current), b] with "b" saved sends "b", and with "x" saved
        // sends "a".
        if (qualityList != null && !qualityList.isEmpty()) {
            // 优先使用保存的清晰度，其次使用服务端默认的清晰度
            String currentKey = null;
            String savedKey = preferences.getString("live_quality", null);
            boolean found = false;
            for (LiveQuality quality : qualityList) {
                if (!TextUtils.isEmpty(savedKey) && savedKey.equals(quality.getKey())) {
                    found = true;
                    break;
                }
                if (quality.isCurrent()) {
                    currentKey = quality.getKey();
                }
            }
            if (found) {
                params.put("bitrate_key", savedKey);
            } else if (!TextUtils.isEmpty(currentKey)) {
                params.put("bitrate_key", currentKey);
            }
        }
        loadData(LiveManager.getInstance().getApiService().getLivePush(params), new LivePushObserver() {
            @Override
            protected void onStart() {
                showProgressDialog(getString(LiveResources.StringRes.ypsdk_connecting));
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // A node picked by the user overrides the push URL in the response. Either way the
                // response's push id, room id and channel are used.
                if (!TextUtils.isEmpty(customPushUrl)) {
                    livePushUrl = customPushUrl;
                } else {
                    livePushUrl = getPushUrl();
                }
                livePushId = getPushId();
                liveRoomId = getRoomId();
                userImInfo.setPushChannel(getChannel());
                LiveParams liveParams = new LiveParams();
                liveParams.setUrl(livePushUrl);
                liveParams.setPushId(livePushId);
                liveParams.setRoomId(liveRoomId);
                liveParams.setOrientation(orientation);
                liveParams.setTitle(liveTitle);
                liveParams.setGame(gameInfo);
                liveParams.setImInfo(userImInfo);
                liveParams.setSunshineNum(getSunshineNum());
                liveParams.setSunshineConfig(MemoryCacheManager.getInstance().getSunshineConfig());
                liveParams.setLotteryDrawConfig(MemoryCacheManager.getInstance().getLotteryDrawConfig());
                // Text filtering reaches the live screen only when it was enabled and the
                // broadcast is landscape.
                liveParams.setShowTextFilter(showTextFilter && orientation == 1);
                liveParams.setTextFilterJson(textFilterJson);
                if (!TextUtils.isEmpty(customPushUrl)) {
                    liveParams.setUsePushNode(true);
                }
                liveParams.setLiveQualityList(qualityList);
                liveParams.setShowGuess(guessEnabled);
                liveParams.setShowAccompany(accompanyEnabled);
                // LivingActivity is launched only from a LiveSettingActivity host, which supplies
                // the projection intent. The screen finishes either way.
                if (getActivity() instanceof LiveSettingActivity) {
                    LivingActivity.launchLiveActivity(getActivity(), liveParams, ((LiveSettingActivity) getActivity()).getProjectionIntent());
                }
                dismissProgressDialog();
                getActivity().finish();
            }

            @Override
            protected void onFailure(int errorNo, String errorMsg) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissProgressDialog();
                // Code 0 means the login has expired. For code 93, ListenerUtil.onBindTPA gets the
                // first chance, and the server message is shown only if it returns false. Any
                // other code shows the server message.
                if (errorNo != 0) {
                    if (errorNo != 93) {
                        ToastUtil.showToast(getActivity(), errorMsg);
                    } else if (!ListenerUtil.onBindTPA(getActivity())) {
                        ToastUtil.showToast(getActivity(), errorMsg);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), getString(LiveResources.StringRes.ypsdk_login_expired));
                }
            }
        });
    }

    /**
     * Dismissing the progress dialog here keeps its window from outliving the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The banner timer is stopped together with the view, so it stops running once the carousel
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bannerDisplayer != null) { bannerDisplayer.stopTimer();}
    }

    /**
     * 保存开播标题与游戏信息
     */
    private void saveLiveSettings(String title, GameInfo gameInfo) {
        preferences.edit().putString("liveTitle", title).apply();
        if (gameInfo != null) {
            // 保存游戏名称与 id
            if (!TextUtils.isEmpty(gameInfo.getTagId()) && !TextUtils.isEmpty(gameInfo.getTagName())) {
                preferences
                        .edit()
                        .putString("liveGameName", gameInfo.getName())
                        .putInt("liveGameId", gameInfo.getId())
                        .putString("liveGameTagId", gameInfo.getTagId())
                        .putString("liveGameTagName", gameInfo.getTagName())
                        .apply();
            }else {
                preferences
                        .edit()
                        .putString("liveGameName", gameInfo.getName())
                        .putInt("liveGameId", gameInfo.getId())
                        .putString("liveGameTagId", "")
                        .putString("liveGameTagName", "")
                        .apply();
            }

        }
    }

    /**
     * 显示加载进度框，按返回键时没有开播权限则结束界面
     * @param message
     */
    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!anchorPermitted && !ActivityUtil.isActivityDestroyed(getActivity())) {
                            getActivity().finish();
                        }
                        return true;
                    }

                    return false;
                }
            });
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setProgressMsg(message);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
