/*
 * Runs the portrait chat bar of a live room: a text input with send button, emoji, bubble and
 * danmaku style panels, gift, hot-word and interaction buttons, a recharge entrance and a mute
 * banner. Room data arrives in the argument bundle, and setupLiveViews then wires the widgets and
 * calls refreshLiveState, which loads the user's chat status and the recharge entrance from the
 * API. Typed text goes through sendMessage, which checks network, login, mute, chat join and text
 * rules, then either hands it to sendChatMessage to be posted with a signature, or parks it until
 * the user check succeeds. Keyboard and layout callbacks share the optionPanelOpen and
 * keyboardShowing flags to decide which rows stay visible. EventBus subscriptions on the main
 * thread feed chat-join, mute, recharge and style updates back into the same state.
 */
package com.renvania.media.live.player.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.Md5Utils;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.Face;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.RechargeActive;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.listener.KeyboardChangeListener;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.IgnoreResponseObserver;
import com.renvania.media.im.retrofit.observer.RechargeEntranceObserver;
import com.renvania.media.im.retrofit.observer.UserInfoObserver;
import com.renvania.media.im.ui.emoji.EmojiSelectorFragment;
import com.renvania.media.im.ui.emoji.LiveEmojiFragment;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.PermissionUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.im.util.StringUtil;
import com.renvania.media.im.util.YPBindUtil;
import com.renvania.media.im.widget.BindPhoneDialog;
import com.renvania.media.im.widget.CommonImageDialog;
import com.renvania.media.im.widget.RechargeActiveDialog;
import com.renvania.media.live.core.R;
import com.renvania.media.live.effect.ChatStyleLoader;
import com.renvania.media.live.player.event.ChatStyleUpdateEvent;
import com.renvania.media.live.player.event.GiftTraceEvent;
import com.renvania.media.live.player.event.LiveChatEvent;
import com.renvania.media.live.player.event.LiveChatListEvent;
import com.renvania.media.live.player.event.LiveCommentStatusEvent;
import com.renvania.media.live.player.event.NotEnoughHebiEvent;
import com.renvania.media.live.player.event.RechargeEvent;
import com.renvania.media.live.player.ui.chatstyle.ChatStylePagerFragment;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;
import com.renvania.media.live.player.util.RechargeDialogHelper;
import com.renvania.media.live.player.widget.ChatImageBgView;
import com.renvania.media.live.player.widget.ChatRootRelativeLayout;

import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds chat and recharge state for one room; it registers on EventBus in initData and unregisters
 * in onDestroy.
 */
public class LiveInteractionFragment extends BaseFragment {

    /**
     * The only message the main handler acts on; adjustForKeyboard posts it with a delay.
     */
    private static final int MSG_RESTORE_INPUT = 0;

    /**
     * Created by the first loadUserInfo call and reused for every later request.
     */
    private UserInfoObserver userInfoObserver;
    /**
     * Created for the first user message and reused; system messages use a fresh
     * IgnoreResponseObserver instead.
     */
    private SDKBaseObserver sendMsgObserver;
    /**
     * Replaced on each loadRechargeEntrance call; showRechargeDialog, isParentVisibleToUser and
     * the not-enough-hebi dialog read the recharge data cached in the most recent one.
     */
    private RechargeEntranceObserver rechargeEntranceObserver;
    private KeyboardChangeListener keyboardListener;

    private EmojiSelectorFragment emojiSelector;
    private ConfirmDialog guardianDialog;

    /**
     * True while the recharge entrance should be shown; the keyboard listener uses it to bring the
     * entrance back after the keyboard hid it.
     */
    private boolean rechargeEntranceVisible = false;
    /**
     * Set by applyForbid and cleared by removeForbid before their destroyed-activity checks, so
     * sendMessage honours the mute even when the views could not be updated.
     */
    private boolean forbidden = false;
    /**
     * Set by chat events of type 0 or 12 and reset by refreshLiveState; until it is set,
     * sendMessage asks to join and sends nothing.
     */
    private boolean chatJoined = false;
    /**
     * Becomes true once a user-info response passes isCheckOk; messages sent before that are
     * parked in pendingMessage.
     */
    private boolean userCheckPassed = false;
    /**
     * pendingSend and pendingMessage hold a single message waiting for the user check; a later
     * parked message overwrites the earlier one.
     */
    private boolean pendingSend = false;
    private String pendingMessage;
    /**
     * Limits the arrival system message to one per refreshLiveState cycle.
     */
    private boolean comingShown = false;
    /**
     * Set when a recharge event arrives while the fragment is not resumed, so onResume reloads the
     * entrance once.
     */
    private boolean rechargeRefreshPending = false;
    /**
     * True while the emoji, bubble or danmaku panel is chosen; it keeps the option row and
     * container up when the keyboard closes.
     */
    private boolean optionPanelOpen = false;
    /**
     * Mirrors the last keyboard callback; recharge responses check it so they do not show the
     * entrance over an open keyboard.
     */
    private boolean keyboardShowing = false;

    /**
     * Text of the last message handed to sendChatMessage, used to block an identical repeat; it is
     * cleared when the permission dialog stops a send or the server rejects it, so the same text
     * can be tried again.
     */
    private String lastSentMessage;
    /**
     * Type 4 selects the permanent-mute tip; any other type shows forbidFreedomTime, which
     * TimeFormatUtils.toMillis converts before formatting.
     */
    private int forbidType;
    private long forbidFreedomTime;
    private LiveInfo liveInfo;
    private IMInfo imInfo;
    private String anchorUid;
    private String anchorNick;

    private RelativeLayout operationLayout;
    private EditText chatInput;
    private TextView sendButton;
    private TextView forbidView;
    private ImageButton giftButton;
    private ImageButton specialButton;
    private ImageView chargeEntranceIcon;
    private View chargeRedPoint;
    private RelativeLayout rechargeLayout;
    private RadioGroup optionGroup;
    private RadioButton bubbleRadio;
    private RadioButton danmakuRadio;
    private FrameLayout fragmentContainer;
    private CheckBox emojiToggle;
    private ImageView hotWordIcon;
    private ChatImageBgView bgView;
    private View divider;
    private View inputLayout;

    private ChatStylePagerFragment bubbleFragment;
    private ChatStylePagerFragment danmakuFragment;
    /**
     * The last recharge dialog shown; onConfigurationChanged dismisses it, and a not-enough-hebi
     * event is ignored while it is showing.
     */
    private Dialog currentDialog;

    /**
     * Bound to the main looper so the delayed restore runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Skips the message once the activity is gone or the views are unbound; otherwise it
            // collapses any open panel and hides the keyboard.
            if (msg.what == MSG_RESTORE_INPUT && !ActivityUtil.isActivityDestroyed(getActivity()) && chatInput != null) {
                tryLazyLoad();
                KeyboardUtils.hideSoftInput(getActivity(), chatInput);
            }
        }
    };

    /**
     * Wires every widget to the current room, then builds the emoji selector and style panels and
     * starts the user and recharge loads. It runs from initData and again from setArguments, and
     * returns at once while either the live or the IM info is missing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupLiveViews() {
        if (liveInfo == null || imInfo == null)
            return;
        anchorUid = liveInfo.getUid();
        anchorNick = liveInfo.getNickName();
        // Hot word visibility depends on the room's hot word list and the mute flag.
        setUserVisible(true);
        hotWordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListenerUtil.onReceive("livepage_hot_word_entry_click", null);
                if (getActivity() instanceof LivePlayerActivity)
                    ((LivePlayerActivity) getActivity()).refreshHotWords();
            }
        });
        // emoji
        emojiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Marks a panel as open whether the toggle is checked or unchecked, so the
                // keyboard-close callback keeps the option row; clearing the group unchecks bubble
                // or danmaku, and the group listener ignores the resulting -1 id.
                optionPanelOpen = true;
                optionGroup.clearCheck();
                if (isChecked) {
                    KeyboardUtils.hideSoftInput(getActivity(), chatInput);
                    // Shows the emoji selector in the shared container, the same slot the bubble
                    // and danmaku pages use; commitAllowingStateLoss lets this run even after
                    // state was saved.
                    getChildFragmentManager().beginTransaction().replace(R.id.cpf_container,
                            emojiSelector).commitAllowingStateLoss();
                    emojiSelector.getGuardianRelation();
                    HashMap<String, String> param2 = new HashMap<>();
                    param2.put("position", "entrance");
                    ListenerUtil.onReceive("livepage_guardian_face_click", param2);
                } else {
                    // Unchecking the toggle switches back from the emoji panel to the keyboard.
                    KeyboardUtils.showSoftInput(getActivity(), chatInput);
                }
            }
        });
        chatInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial touch is examined; a visitor is sent to login and the event is
                // consumed by returning true, so the input does not react to it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("类型", "竖屏");
                    ListenerUtil.onReceive("livepage_button_openedit_click", param);
                    if (LiveManager.getInstance().isVisitor()) {
                        ListenerUtil.onLogin(getActivity());
                        return true;
                    }
                }
                return false;
            }
        });
        // Sets the send button for text already in the input; an empty or whitespace-only field
        // disables the button but leaves its visibility unchanged.
        if (!TextUtils.isEmpty(chatInput.getText().toString().trim())) {
            sendButton.setEnabled(true);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setEnabled(false);
        }
        chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule on every edit: "  " disables the button while " hi " enables and shows
                // it.
                if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                    sendButton.setEnabled(true);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME send action is handled; other actions return false so the editor
                // keeps its default behaviour.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("类型", "竖屏");
                    param.put("方式", "竖屏-键盘");
                    ListenerUtil.onReceive("livepage_button_chatsend_click", param);
                    sendInputText();
                    return true;
                }
                return false;
            }
        });
        sendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                HashMap<String, String> param = new HashMap<>();
                param.put("类型", "竖屏");
                param.put("方式", "竖屏-原生");
                ListenerUtil.onReceive("livepage_button_chatsend_click", param);
                sendInputText();
            }
        });
        forbidView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Tapping the mute banner repeats the notice: type 4 gets the permanent tip, other
                // types the release time formatted as month, day, hour and minute.
                if (forbidType == 4) {
                    ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_forbid_forever_tip));
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_forbid_sometime,
                            TimeFormatUtils.formatTime(TimeFormatUtils.toMillis(forbidFreedomTime), "MM月dd日HH:mm")));
                }
            }
        });
        giftButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                HashMap param = new HashMap<String, String>();
                param.put("类型", "竖屏");
                // The login value is the string "true" or "false".
                param.put("登录", "" + !LiveManager.getInstance().isVisitor());
                ListenerUtil.onReceive("livepage_button_opengift_click", param);
                openGiftPanel();
            }
        });
        specialButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("livepage_entry_interactive_click", null);
                // Closes the keyboard and any open panel before asking the activity for the detail
                // dialog.
                KeyboardUtils.hideSoftInput(getActivity(), chatInput);
                tryLazyLoad();
                if (getActivity() instanceof LivePlayerActivity)
                    ((LivePlayerActivity) getActivity()).showLiveDetailDialog();
            }
        });
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showRechargeDialog("bar");
            }
        };
        // Sets this listener's minimum click interval to 400 to limit repeated taps on the
        // recharge entrance.
        listener.setMinInterval(400);
        rechargeLayout.setOnClickListener(listener);
        // Both need anchorUid and liveInfo, which were set above, so they run after the wiring.
        initEmojiSelector();
        setupOptionPanels();
        refreshLiveState();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Requests the user's chat status for this room; on success it applies the mute state and
        // may finish a parked send.
        if (ActivityUtil.isActivityDestroyed(getActivity()))
            return;
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                protected void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    if (ActivityUtil.isActivityDestroyed(getActivity()))
                        return;
                    // Non-negative codes show the server's message; negative codes show the
                    // send-error text if a send was waiting, or the network-error text otherwise.
                    // In every case the parked send is dropped.
                    if (code >= 0)
                        ToastUtil.showToast(getActivity(), message);
                    else if (pendingSend)
                        ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_send_error));
                    else
                        ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_network_error_please_try_again));
                    pendingSend = false;
                }

                @Override
                protected void onSuccess() {
                    if (ActivityUtil.isActivityDestroyed(getActivity()))
                        return;
                    // Mute state is applied only when the check passes; a failed check leaves
                    // userCheckPassed as it was.
                    if (isCheckOk()) {
                        userCheckPassed = true;
                        if (getMyInfo().isForbid()) {
                            applyForbid(getMyInfo().getForbidType(), getMyInfo().getFreedomTime());
                        } else {
                            removeForbid();
                        }
                    }
                    // Finishes a parked send: with userCheckPassed true, sendMessage goes straight
                    // to the server, and the input is cleared only if it still holds the parked
                    // text, so words typed while waiting are kept. If the check did not pass, the
                    // message is dropped without sending.
                    if (pendingSend) {
                        pendingSend = false;
                        if (userCheckPassed && sendMessage(pendingMessage)
                                && pendingMessage.equals(chatInput.getText().toString().trim()))
                            chatInput.setText("");
                    }
                }
            };
        }
        Map<String, String> params = new HashMap<>();
        params.put("push_id", String.valueOf(liveInfo.getPushId()));
        String identifiesId = LiveManager.getInstance().getIdentifiesId();
        // ypsafe falls back to the device ID when LiveManager has no identifies ID.
        params.put("ypsafe", TextUtils.isEmpty(identifiesId) ? DeviceUtil.getDeviceId(getActivity()) : identifiesId);
        params.put("ver", "new");
        loadData(LiveManager.getInstance().getApiService().getUserInfo(params), userInfoObserver);
    }

    /**
     * 加载充值入口信息
     */
    private void loadRechargeEntrance() {
        // Nothing loads when there is no room or its status is 0.
        if (liveInfo == null || liveInfo.getStatus() == 0)
            return;
        // A new observer is created for each load, so cached recharge data is read from the most
        // recent request.
        rechargeEntranceObserver = new RechargeEntranceObserver() {

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Code 99 hides the entrance. With any other code, a missing key decides by login:
                // visitors still get the entrance and its red point, signed-in users do not. When
                // a key is present, the current state is left alone.
                if (code == 99) {
                    rechargeEntranceVisible = false;
                    rechargeLayout.setVisibility(View.GONE);
                    notifyRechargeState(false, null);
                } else if (TextUtils.isEmpty(getKey())) {
                    if (LiveManager.getInstance().isVisitor()) {
                        rechargeEntranceVisible = true;
                        if (!keyboardShowing)
                            rechargeLayout.setVisibility(View.VISIBLE);
                        notifyRechargeState(true, null);
                        setRedPoint();
                    } else {
                        rechargeEntranceVisible = false;
                        rechargeLayout.setVisibility(View.GONE);
                        notifyRechargeState(false, null);
                    }
                }
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (ActivityUtil.isActivityDestroyed(getActivity()))
                    return;
                ImageUtil.load(getActivity(), getRechargeIcon(), chargeEntranceIcon);


                // Fetches dialog images with no target view before any dialog opens: the ad and
                // button pictures for a normal recharge, or the background for the first-recharge
                // config.
                if (getRechargeActive() != null) {
                    ImageUtil.loadBitmap(getActivity(), getRechargeActive().getAdPic(), null);
                    ImageUtil.loadBitmap(getActivity(), getRechargeActive().getBtnPic(), null);
                } else if (getRechargeConfig() != null) {
                    ImageUtil.loadBitmap(getActivity(), getRechargeConfig().getBgImage(), null);
                }
                // Shown only with a non-empty key and either data object; while the keyboard is up
                // only the flag is set, and the keyboard listener makes the layout visible when it
                // closes.
                if ((getRechargeActive() != null || getRechargeConfig() != null) && !TextUtils.isEmpty(getKey())) {
                    rechargeEntranceVisible = true;
                    if (!keyboardShowing)
                        rechargeLayout.setVisibility(View.VISIBLE);
                    notifyRechargeState(true, getRechargeIcon());
                    setRedPoint();
                }
            }

            private void setRedPoint() {
                // The "first" key never gets a red point; other keys show it until
                // showRechargeDialog stores false under show_red_point.
                if ("first".equals(getKey()))
                    return;
                if (SharedPreferencesUtil.getBoolean(getActivity(), "show_red_point", true))
                    chargeRedPoint.setVisibility(View.VISIBLE);
            }
        };
        loadData(LiveManager.getInstance().getApiService().getRechargeEntranceConfig(), rechargeEntranceObserver);
    }

    /**
     * 设置选项面板
     */
    private void setupOptionPanels() {
        // Each radio loads its style list through the activity's ChatStyleLoader (loadPane1 for
        // bubble, loadPane2 for danmaku), hides the keyboard, marks a panel open and shows its
        // page in the shared container.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both the id and isChecked must agree, so clearCheck calls elsewhere, which
                // report -1, and unchecking do not open a panel.
                if (checkedId == R.id.rb_qipao && bubbleRadio.isChecked()) {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("position","entrance");
                    ListenerUtil.onReceive("livepage_bubble_setting_click", params);
                    optionPanelOpen = true;
                    KeyboardUtils.hideSoftInput(getActivity(), chatInput);
                    if (getActivity() instanceof LivePlayerActivity
                            && ((LivePlayerActivity) getActivity()).getJoinController() != null) {
                        ChatStyleLoader styleLoader = ((LivePlayerActivity) getActivity()).getJoinController();
                        styleLoader.loadPane1(LiveInteractionFragment.this, liveInfo.getUid());
                    }
                    getChildFragmentManager().beginTransaction().replace(R.id.cpf_container,
                            bubbleFragment).commitAllowingStateLoss();
                } else if (checkedId == R.id.rb_damaku && danmakuRadio.isChecked()) {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("position","entrance");
                    ListenerUtil.onReceive("livepage_danmu_setting_click", params);
                    optionPanelOpen = true;
                    KeyboardUtils.hideSoftInput(getActivity(), chatInput);
                    if (getActivity() instanceof LivePlayerActivity
                            && ((LivePlayerActivity) getActivity()).getJoinController() != null) {
                        ChatStyleLoader styleLoader = ((LivePlayerActivity) getActivity()).getJoinController();
                        styleLoader.loadPane2(LiveInteractionFragment.this, liveInfo.getUid());
                    }
                    getChildFragmentManager().beginTransaction().replace(R.id.cpf_container,
                            danmakuFragment).commitAllowingStateLoss();
                }
            }
        });
        // Each radio is visible only when the loader already holds at least one style of its kind;
        // without a loader both stay hidden until a ChatStyleUpdateEvent shows them.
        if (getActivity() instanceof LivePlayerActivity
                && ((LivePlayerActivity) getActivity()).getJoinController() != null) {
            ChatStyleLoader styleLoader = ((LivePlayerActivity) getActivity()).getJoinController();
            if (styleLoader.getPane1Styles() != null && styleLoader.getPane1Styles().size() > 0)
                bubbleRadio.setVisibility(View.VISIBLE);
            else
                bubbleRadio.setVisibility(View.GONE);
            if (styleLoader.getPane2Styles() != null && styleLoader.getPane2Styles().size() > 0)
                danmakuRadio.setVisibility(View.VISIBLE);
            else
                danmakuRadio.setVisibility(View.GONE);
        } else {
            bubbleRadio.setVisibility(View.GONE);
            danmakuRadio.setVisibility(View.GONE);
        }

        // The style pages are rebuilt on every call, with style_type 1 for bubble and 2 for
        // danmaku; both use page_orientation 1.
        bubbleFragment = new ChatStylePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("style_type", 1);
        bundle.putInt("page_orientation", 1);
        bundle.putString("anchor_uid", liveInfo.getUid());
        bundle.putString("anchor_nick", liveInfo.getNickName());
        bubbleFragment.setArguments(bundle);
        danmakuFragment = new ChatStylePagerFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("style_type", 2);
        bundle2.putInt("page_orientation", 1);
        bundle2.putString("anchor_uid", liveInfo.getUid());
        bundle2.putString("anchor_nick", liveInfo.getNickName());
        danmakuFragment.setArguments(bundle2);
    }

    /**
     * 设置键盘监听
     */
    private void setupKeyboardListener() {
        if (ActivityUtil.isActivityDestroyed(getActivity()))
            return;
        // The root layout reports after measuring whether it is open; when open with a panel
        // chosen, the container, option row and emoji toggle are shown, and when closed the
        // container is hidden.
        if (getActivity().findViewById(R.id.crl_root) instanceof ChatRootRelativeLayout) {
            ((ChatRootRelativeLayout) getActivity().findViewById(R.id.crl_root)).setOnMeasureListener(new ChatRootRelativeLayout.OnMeasureListener() {
                @Override
                public void onMeasure(boolean open) {
                    if (open) {
                        if (optionPanelOpen) {
                            fragmentContainer.setVisibility(View.VISIBLE);
                            optionGroup.setVisibility(View.VISIBLE);
                            emojiToggle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        fragmentContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
        // While the keyboard is up, the send button, option row and emoji toggle appear and the
        // recharge entrance, hot word and interaction buttons hide; when it goes down they are
        // restored unless a panel was opened meanwhile.
        keyboardListener = new KeyboardChangeListener(getActivity()) {
            @Override
            public void onKeyboardChange(boolean b, int i) {
                keyboardShowing = b;
                if (b) {
                    setUserVisible(false);
                    sendButton.setVisibility(View.VISIBLE);
                    rechargeLayout.setVisibility(View.GONE);
                    optionGroup.setVisibility(View.VISIBLE);
                    emojiToggle.setVisibility(View.VISIBLE);
                    // Unchecking the toggle fires its listener, which sets optionPanelOpen to
                    // true, so the flag is reset further down, after this call.
                    emojiToggle.setChecked(false);
                    optionGroup.clearCheck();
                    fragmentContainer.setVisibility(View.GONE);
                    specialButton.setVisibility(View.GONE);
                    optionPanelOpen = false;
                    // Posts a LiveChatListEvent with 1 for this room each time the keyboard opens.
                    if (liveInfo != null)
                        EventBus.getDefault().post(new LiveChatListEvent(liveInfo.getRoomId(), 1));
                } else {
                    // The send button stays if text remains or a panel is open, e.g. closing the
                    // keyboard onto the emoji panel keeps it for sending.
                    if (TextUtils.isEmpty(chatInput.getText().toString().trim()) && !optionPanelOpen)
                        sendButton.setVisibility(View.GONE);
                    if (rechargeEntranceVisible)
                        rechargeLayout.setVisibility(View.VISIBLE);
                    if (!optionPanelOpen) {
                        optionGroup.setVisibility(View.GONE);
                        emojiToggle.setVisibility(View.GONE);
                        optionGroup.clearCheck();
                        setUserVisible(true);
                        specialButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * 初始化表情选择器
     */
    private void initEmojiSelector() {
        // The selector is built with anchorUid, so this runs after setupLiveViews has read the
        // room.
        emojiSelector = EmojiSelectorFragment.newInstance(true, anchorUid);
        emojiSelector.setOnLiveEmojiSelected(new LiveEmojiFragment.OnLiveEmojiSelected() {
            @Override
            public void onSelected(Face face) {
                // Space entries do nothing and delete entries go to ChatFaceManager.deleteFace on
                // the input. Other faces show a toast on a network error, are inserted at the
                // cursor for guardian users, or else open an offer dialog unless one is already
                // showing.
                if (face.isSpace()) {
                    return;
                } else if (face.isDelete()) {
                    ChatFaceManager.getInstance().deleteFace(chatInput);
                } else {
                    if (emojiSelector.isNetError()){
                        ToastUtil.showToast(getContext(),"网络异常，请稍后再试");
                    }else if (emojiSelector.isGuardianUser()) {
                        int selectionStart = chatInput.getSelectionStart();
                        chatInput.getEditableText().insert(selectionStart,
                                ChatFaceManager.getInstance().getFaceSpannable(face));
                    } else {
                        if (guardianDialog != null && guardianDialog.isShowing())
                            return;
                        // Shortens the stored nickname itself, so later dialogs reuse the short
                        // form; a 12-character name becomes its first 10 characters plus "...",
                        // and an already shortened name stays the same.
                        if (anchorNick.length() > 10)
                            anchorNick = anchorNick.substring(0, 10) + "...";
                        String hint = "开通“" + anchorNick
                                + "”守护，即可发送聊天表情呦";
                        guardianDialog = new ConfirmDialog(getContext(), getString(R.string.ypsdk_tips),
                                hint, "取消", "开通守护");
                        guardianDialog.setHighlight(R.color.m4399youpai_primary_color,anchorNick);
                        guardianDialog.applyStyle();
                        guardianDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onCancel() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("position", "guardianface");
                                ListenerUtil.onReceive("livepage_dialog_guardian_cancel_click", params);
                            }

                            @Override
                            public void onConfirm() {
                                GuardianBuyActivity.enterActivity(getContext(), anchorUid, 1);
                                tryLazyLoad();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("position", "guardianface");
                                ListenerUtil.onReceive("livepage_dialog_guardian_buy_click", params);
                            }
                        });
                        guardianDialog.show();
                    }
                    // The click is tracked for every real face, including ones that showed a toast
                    // or a dialog; it is skipped only when an offer dialog was already showing.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("position", face.getName());
                    ListenerUtil.onReceive("livepage_guardian_face_item_click", params);
                }
            }
        });
    }

    /**
     * 发送输入框的内容
     */
    private void sendInputText() {
        // Sends the trimmed input. Only on success is the input cleared and the send button
        // hidden; a visible panel is collapsed in place of hiding the keyboard.
        if (sendMessage(chatInput.getText().toString().trim())) {
            chatInput.setText("");
            if (fragmentContainer.getVisibility() == View.VISIBLE) {
                tryLazyLoad();
            } else {
                KeyboardUtils.hideSoftInput(getActivity(), chatInput);
            }
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * 打开礼物面板
     */
    private void openGiftPanel() {
        // Keyboard and panel are closed before the activity shows the gift pane or asks for login.
        KeyboardUtils.hideSoftInput(getActivity(), chatInput);
        tryLazyLoad();
        if (getActivity() instanceof LivePlayerActivity)
            ((LivePlayerActivity) getActivity()).showGiftPaneOrLogin();
    }

    private void removeForbid() {
        // The flag is cleared before the destroyed check so sendMessage accepts text again even if
        // the views cannot be updated.
        forbidden = false;
        if (ActivityUtil.isActivityDestroyed(getActivity()))
            return;
        forbidView.setVisibility(View.GONE);
        setUserVisible(true);
        chatInput.setVisibility(View.VISIBLE);
        // Broadcasts the lifted mute for this room on EventBus.
        LiveCommentStatusEvent event = new LiveCommentStatusEvent(liveInfo.getRoomId());
        event.setFreedom();
        EventBus.getDefault().post(event);
    }

    /**
     * Collapses panels like tryLazyLoad but regardless of the flag, without restoring the hot word
     * icon, and requests a new layout.
     */
    public void hideOptionPanels() {
        if (rootView != null) {
            optionGroup.setVisibility(View.GONE);
            optionGroup.clearCheck();
            fragmentContainer.setVisibility(View.GONE);
            emojiToggle.setVisibility(View.GONE);
            optionPanelOpen = false;
            rootView.requestLayout();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_live_interaction;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Before the layout changes, the keyboard is hidden, any panel collapsed and any recharge
        // dialog dismissed.
        if (chatInput != null)
            KeyboardUtils.hideSoftInput(getActivity(), chatInput);
        tryLazyLoad();
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("聊天页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyboardListener != null)
            keyboardListener.destroy();
        // Unregisters only if initData registered this fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Drops a pending restore so it cannot run after destroy.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveChatEvent event) {
        if (liveInfo == null)
            return;
        // Events for other rooms are ignored.
        if (event.getRoomId().equals(liveInfo.getRoomId())) {
            switch (event.getType()) {
                // Type 0 marks the chat joined and, once per refresh, posts the arrival text as a
                // system message; type 12 marks it joined silently; type 3 reloads user info; type
                // 4 lifts the mute.
                case 0:
                    chatJoined = true;
                    if (!comingShown) {
                        sendChatMessage(getString(R.string.ypsdk_coming), 1, null);
                        comingShown = true;
                    }
                    break;
                case 3:
                    loadUserInfo();
                    break;
                case 4:
                    removeForbid();
                    break;
                case 12:
                    chatJoined = true;
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes a reload deferred by a recharge event received while paused.
        if (rechargeRefreshPending) {
            loadRechargeEntrance();
            rechargeRefreshPending = false;
        }
    }

    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
        // When the view already exists, the new room is read and the views rebuilt at once; before
        // that, handleArguments takes the bundle.
        if (rootView != null && bundle != null) {
            liveInfo = (LiveInfo) bundle.getSerializable("LiveInfo");
            imInfo = (IMInfo) bundle.getSerializable("IMInfo");
            setupLiveViews();
        }
    }

    /**
     * Collapses an open panel and restores the hot word icon; returns true only when it closed
     * something, false when no panel was open or the view is gone.
     */
    public boolean tryLazyLoad() {
        if (optionPanelOpen && rootView != null) {
            optionGroup.setVisibility(View.GONE);
            optionGroup.clearCheck();
            fragmentContainer.setVisibility(View.GONE);
            emojiToggle.setVisibility(View.GONE);
            setUserVisible(true);
            optionPanelOpen = false;
            return true;
        }
        return false;
    }

    /**
     * Returns the recharge icon held by the latest recharge observer, or null before the first
     * load.
     */
    public String isParentVisibleToUser() {
        if (rechargeEntranceObserver == null)
            return null;
        else
            return rechargeEntranceObserver.getRechargeIcon();
    }

    public boolean isRechargeEntranceVisible() {
        return rechargeEntranceVisible;
    }

    /**
     * Resets the join and arrival flags so the next type-0 chat event posts the arrival text
     * again, then reloads user and recharge data.
     */
    public void refreshLiveState() {
        comingShown = false;
        chatJoined = false;
        loadUserInfo();
        loadRechargeEntrance();
    }

    public void showRechargeDialog(String position) {
        // Visitors are sent to login instead of seeing a dialog.
        if (LiveManager.getInstance().isVisitor()) {
            ListenerUtil.onLogin(getActivity());
            return;
        }
        String showType = rechargeEntranceObserver.getKey();
        // Checks the cache against its key: "first" needs the first-recharge config, any other key
        // the activity data; when missing, the entrance reloads and no dialog opens.
        if (("first".equals(showType) && rechargeEntranceObserver.getRechargeConfig() == null)
                || !"first".equals(showType) && rechargeEntranceObserver.getRechargeActive() == null) {
            // 缓存数据不正确，刷新数据
            loadRechargeEntrance();
            return;
        }
        // Key "first" opens the first-recharge dialog, whose confirm passes the chosen amount to
        // ListenerUtil.onRecharge; other keys open an image dialog whose button opens the activity
        // through ListenerUtil.onActive.
        if ("first".equals(showType)) {
            // 首充
            RechargeActiveDialog dialog = new RechargeActiveDialog(getActivity(), rechargeEntranceObserver.getRechargeConfig(),"live");
            dialog.setOnConfirmListener(new RechargeActiveDialog.OnConfirmListener() {
                @Override
                public void onConfirm(int hebi) {
                    getPageTracer().addTrace("首充入口");
                    getPageTracer().addTrace("首充入口-首充广告弹窗");
                    ListenerUtil.onRecharge(getActivity(), hebi);
                }
            });
            currentDialog = dialog;
            dialog.show();
        } else {
            // 普充
            final RechargeActive activeInfo = rechargeEntranceObserver.getRechargeActive();
            CommonImageDialog dialog = new CommonImageDialog(getActivity(), activeInfo.getAdPic(), activeInfo.getBtnPic());
            CommonImageDialog.DialogCallback callback = new CommonImageDialog.DialogCallback() {
                @Override
                public void onConfirmBtnClick() {
                    getPageTracer().addTrace("普充入口");
                    getPageTracer().addTrace("普充入口-普充广告弹窗");
                    ListenerUtil.onActive(getActivity(), activeInfo.getActivityId(), activeInfo.getTitle(), activeInfo.getH5Url());
                }
            };
            // Opening the normal dialog hides the red point and stores false under show_red_point,
            // so setRedPoint no longer shows it.
            if (chargeRedPoint.getVisibility() == View.VISIBLE) {
                chargeRedPoint.setVisibility(View.GONE);
                SharedPreferencesUtil.putBoolean(getActivity(),"show_red_point",false);
            }
            dialog.setDialogCallback(callback);
            currentDialog = dialog;
            dialog.show();
        }
        // Tracked for both dialogs, with "first" or "normal" as the source.
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "first".equals(showType) ? "first" : "normal");
        params.put("position", position);
        ListenerUtil.onReceive("livepage_active_recharge_button_click", params);
    }

    /**
     * Returns true only when the text was sent for a user whose check passed. Checks run in order:
     * destroyed activity, no network, visitor, mute, missing room; then not joined, empty, over 60
     * characters, identical to the last sent. Before the user check passes, the message is parked,
     * false returned, and loadUserInfo finishes it later.
     */
    public boolean sendMessage(String message) {
        if (ActivityUtil.isActivityDestroyed(getActivity()))
            return false;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_no_network_to_send));
            return false;
        }
        if (LiveManager.getInstance().isVisitor()) {
            ListenerUtil.onLogin(getActivity());
            return false;
        }
        if (forbidden) {
            if (forbidType == 4) {
                ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_forbid_forever_tip));
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_already_forbid_and_freedom_time,
                        TimeFormatUtils.formatTime(TimeFormatUtils.toMillis(forbidFreedomTime), "MM月dd日HH:mm")));
            }
            return false;
        }
        if (liveInfo == null)
            return false;
        if (!chatJoined) {
            // Not joined yet: posts a LiveChatListEvent with 0 for the room and tells the user to
            // wait; the text stays in the input.
            EventBus.getDefault().post(new LiveChatListEvent(liveInfo.getRoomId(), 0));
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_waiting_to_joining_chat));
        } else if (TextUtils.isEmpty(message)) {
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_can_not_send_empty), Toast.LENGTH_SHORT);
        } else if (message.length() > 60) {
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_words_more_than_60), Toast.LENGTH_SHORT);
        } else if (lastSentMessage != null && lastSentMessage.equals(message)) {
            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_can_not_send_the_same), Toast.LENGTH_SHORT);
        } else {
            if (userCheckPassed) {
                // Set before sending so sendChatMessage can null it when the permission dialog
                // stops the send, which the check below turns into false.
                lastSentMessage = message;
                // The message tag joins the user ID and the current milliseconds, e.g. ID 42 at
                // 1000 ms gives "421000".
                sendChatMessage(StringUtil.replaceNewLine(message), 0, LiveManager.getInstance().getUid() + System.currentTimeMillis());
                if (lastSentMessage == null)
                    return false;
                EventBus.getDefault().post(new LiveChatListEvent(liveInfo.getRoomId(), 1));
                return true;
            } else {
                pendingMessage = message;
                pendingSend = true;
                loadUserInfo();
            }
        }
        return false;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // Both objects are read from the bundle; setupLiveViews does nothing until both are
        // present.
        liveInfo = (LiveInfo) arguments.getSerializable("LiveInfo");
        imInfo = (IMInfo) arguments.getSerializable("IMInfo");
    }

    @Override
    protected void initView(@Nullable ViewGroup contentView, @Nullable Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        operationLayout = (RelativeLayout) findViewById(R.id.rl_operation);
        chatInput = (EditText) findViewById(R.id.et_chat);
        sendButton = (TextView) findViewById(R.id.tv_chat_send);
        forbidView = (TextView) findViewById(R.id.tv_forbid_view);
        giftButton = (ImageButton) findViewById(R.id.ibtn_gift);
        specialButton = (ImageButton) findViewById(R.id.ibtn_special);
        chargeEntranceIcon = (ImageView) findViewById(R.id.iv_charge_entrance);
        chargeRedPoint = findViewById(R.id.charge_red_point);
        rechargeLayout = (RelativeLayout) findViewById(R.id.rl_rechargeView);
        optionGroup = (RadioGroup) findViewById(R.id.rg_option_title);
        bubbleRadio = (RadioButton) findViewById(R.id.rb_qipao);
        danmakuRadio = (RadioButton) findViewById(R.id.rb_damaku);
        fragmentContainer = (FrameLayout) findViewById(R.id.cpf_container);
        emojiToggle = (CheckBox) findViewById(R.id.iv_emoji_toggle);
        hotWordIcon = (ImageView) findViewById(R.id.iv_hot_word);
        bgView = (ChatImageBgView) findViewById(R.id.iv_bg);
        divider = findViewById(R.id.view);
        inputLayout = findViewById(R.id.ll_input);
        // The keyboard listener uses the views bound above, so it is set up last.
        setupKeyboardListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event == null)
            return;
        // Only the "toGiftPanel" action is handled.
        switch (event.getAction()) {
            case "toGiftPanel":
                openGiftPanel();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RechargeEvent event) {
        // Type 1 hides the entrance and tells the activity, then reloads now if resumed, or leaves
        // the reload for onResume.
        if (event.type == 1) {
            if (rechargeLayout != null)
                rechargeLayout.setVisibility(View.GONE);
            notifyRechargeState(false, null);
            rechargeEntranceVisible = false;
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                if (isResumed())
                    loadRechargeEntrance();
                else
                    rechargeRefreshPending = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotEnoughHebiEvent event) {
        // Only a resumed fragment with no recharge dialog showing opens one; the trace records
        // whether the gift was a single send or a combo.
        if (isResumed()) {
            if (currentDialog != null && currentDialog.isShowing())
                return;
            getPageTracer().addTrace(event.isGiftSingleClick() ? "单个送礼" : "快捷连击送礼");
            // The helper gets the latest observer, so it works from the cached recharge data.
            currentDialog = RechargeDialogHelper.createRechargeDialog(getActivity(), event.getLocation(),
                    rechargeEntranceObserver, getPageTracer());
        }
    }

    public void setUserVisible(boolean visible) {
        if (hotWordIcon == null)
            return;
        if (visible) {
            // Shown only when not muted and the room has at least one hot word; hiding it also
            // closes the activity's hot word pane.
            hotWordIcon.setVisibility(forbidden ? View.GONE :
                    (liveInfo != null && liveInfo.getHotWordList() != null && liveInfo.getHotWordList().size() > 0) ?
                            View.VISIBLE : View.GONE);
        } else {
            hotWordIcon.setVisibility(View.GONE);
            if (getActivity() instanceof LivePlayerActivity)
                ((LivePlayerActivity) getActivity()).closeHotWordPane();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftTraceEvent event) {
        if (!TextUtils.isEmpty(event.getMessage()))
            getPageTracer().addTrace(event.getMessage());
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupLiveViews();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatStyleUpdateEvent event){
        if(fragmentContainer == null)
            return;
        // An empty list for a style type hides its radio and collapses a visible panel; a
        // non-empty list shows the radio. Types other than 1 and 2 change no radio.
        if(event.isEmpty()){
            if(fragmentContainer.getVisibility() == View.VISIBLE)
                tryLazyLoad();
            if(event.getStyleType() == 1){
                bubbleRadio.setVisibility(View.GONE);
            }else if(event.getStyleType() == 2){
                danmakuRadio.setVisibility(View.GONE);
            }
        }else{
            if(event.getStyleType() == 1){
                bubbleRadio.setVisibility(View.VISIBLE);
            }else if(event.getStyleType() == 2){
                danmakuRadio.setVisibility(View.VISIBLE);
            }
        }
    }


    private void notifyRechargeState(boolean show, String url) {
        // Forwards the entrance state and icon URL to the activity's gift pane lock; only a
        // LivePlayerActivity host reacts.
        if (getActivity() != null && getActivity() instanceof LivePlayerActivity)
            ((LivePlayerActivity) getActivity()).setGiftPaneLock(show, url);
    }

    /**
     * A system value of 0 marks a user message, which can be stopped by the permission dialog and
     * is handled by the shared observer. Other values, such as 1 for the arrival text, are sent
     * with the response ignored.
     */
    public void sendChatMessage(String message, int system, String msgTag) {
        if (ActivityUtil.isActivityDestroyed(getActivity()))
            return;
        // When the permission dialog is shown, nothing is sent and lastSentMessage is cleared so
        // the same text can be retried.
        if (system == 0 && PermissionUtil.showPermissionDialog(getActivity(), "为正常使用聊天功能，请您允许示例直播向您获取设备识别权限以帮助我们保证您的帐户安全")) {
            lastSentMessage = null;
            return;
        }
        if (sendMsgObserver == null)
            sendMsgObserver = new SDKBaseObserver() {
                @Override
                protected void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    if (ActivityUtil.isActivityDestroyed(getActivity()))
                        return;
                    // Any failure clears lastSentMessage so rejected text may be sent again. Code
                    // 94 stops here when ListenerUtil.onBindTPA handles it; 80 opens the phone
                    // binding dialog; 123 hands the response to YPBindUtil; other codes show the
                    // server message.
                    lastSentMessage = null;
                    if (code == 94 && ListenerUtil.onBindTPA(getActivity()))
                        return;
                    if (code == 80) {
                        BindPhoneDialog dialog = new BindPhoneDialog(getActivity());
                        dialog.show();
                    } else if (code == 123) {
                        YPBindUtil.parseResponseToBind(getActivity(), message, getResponse());
                    } else {
                        ToastUtil.showToast(getActivity(), message);
                    }
                }

                @Override
                protected void onSuccess() {
                }
            };
        Map<String, String> params = new HashMap<>();
        // msg_id is added only when a tag is given, which sendMessage does for user text.
        if (!TextUtils.isEmpty(msgTag))
            params.put("msg_id", msgTag);
        params.put("nickname", imInfo.getNickName());
        params.put("msg", message);
        params.put("system", "" + system);
        params.put("apkName", getActivity().getPackageName());
        params.put("apk_version", AppUtil.getVersionString(getActivity()));
        params.put("channel", liveInfo.getChannel());
        params.put("push_id", "" + liveInfo.getPushId());
        params.put("room_id", liveInfo.getRoomId());
        // is_face is "1" when ChatFaceManager finds a face in the message, otherwise "0".
        params.put("is_face", ChatFaceManager.getInstance().isMsgHasFace(message) ? "1" : "0");
        String identifiesId = LiveManager.getInstance().getIdentifiesId();
        params.put("ypsafe", TextUtils.isEmpty(identifiesId) ? DeviceUtil.getDeviceId(getActivity()) : identifiesId);
        // The sign is the MD5 of message, nickname and system value in that order with a fixed
        // suffix; changing any of these fields or their order changes the sign.
        String sourceCode = message + imInfo.getNickName() + system + "MSG_SIGN_SALT_PLACEHOLDER";
        params.put("is_new_version", "1");
        params.put("sign", Md5Utils.md5(sourceCode));
        if (system == 0) {
            loadData(LiveManager.getInstance().getApiService().sendChatMsg(params), sendMsgObserver);
        } else {
            loadData(LiveManager.getInstance().getApiService().sendChatMsg(params), new IgnoreResponseObserver());
        }
    }

    /**
     * 应用禁言效果
     *
     * @param forbidType     禁言类型
     * @param freedomTimeMS 解禁时间
     */
    private void applyForbid(int forbidType, long freedomTimeMS) {
        // State is stored before the destroyed check so sendMessage enforces the mute even without
        // a live UI.
        forbidden = true;
        this.forbidType = forbidType;
        this.forbidFreedomTime = freedomTimeMS;
        if (ActivityUtil.isActivityDestroyed(getActivity()))
            return;
        // Hides hot word, send button, input and keyboard so only the mute banner stays for
        // tapping.
        setUserVisible(false);
        forbidView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        chatInput.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(getActivity(), chatInput);
        // Broadcasts the mute type and release time for this room.
        LiveCommentStatusEvent event = new LiveCommentStatusEvent(liveInfo.getRoomId());
        event.setForbid(forbidType, freedomTimeMS);
        EventBus.getDefault().post(event);
    }

    /**
     * Used to collapse the input when a touch lands outside the chat bar.
     */
    public void adjustForKeyboard(float lastY) {
        if (rootView == null)
            return;
        // In portrait with the option row up, a touch whose Y lies above the fragment's top on
        // screen schedules a collapse 100 ms later, after removing any pending one so repeated
        // touches give one collapse. E.g. top at 1200: a touch at 900 schedules it, one at 1300
        // does not.
        if (!ScreenUtil.isLandscape(getActivity()) && optionGroup.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            if (lastY < location[1]) {
                mainHandler.removeMessages(MSG_RESTORE_INPUT);
                mainHandler.sendEmptyMessageDelayed(MSG_RESTORE_INPUT, 100);
            }
        }
    }

    /**
     * The bitmap and heights are used only in light mode.
     */
    public void applyChatTheme(boolean lightModel,Bitmap bitmap,int bitmapHeight,int realHeight) {
        if(bgView == null)
            return;
        // Light mode makes the bars transparent, hides the divider and uses the light icon set
        // over a cropped bitmap; otherwise the bars are white, the default icons return and the
        // background is cleared.
        if (lightModel) {
            operationLayout.setBackgroundColor(Color.TRANSPARENT);
            optionGroup.setBackgroundColor(Color.TRANSPARENT);
            inputLayout.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_live_input_chat_edittext_light_bg);
            chatInput.setHintTextColor(getResources().getColor(R.color.m4399youpai_color_808080));
            divider.setVisibility(View.INVISIBLE);
            hotWordIcon.setImageResource(R.drawable.m4399_ypsdk_png_live_room_hot_word_ic_portrait_light);
            emojiToggle.setBackgroundResource(R.drawable.m4399_ypsdk_xml_selector_live_chat_emoji_toggle_light);
            danmakuRadio.setButtonDrawable(R.drawable.m4399_ypsdk_xml_selector_chat_danmaku_icon_light);
            bubbleRadio.setButtonDrawable(R.drawable.m4399_ypsdk_xml_selector_chat_qipao_icon_light);
            // 设置背景图
            int h = realHeight * bitmap.getWidth() / bitmapHeight;
            // h scales realHeight by bitmap width over bitmapHeight in integer math, e.g.
            // realHeight 400, width 1080 and bitmapHeight 1920 give 400*1080/1920 = 225; a
            // bitmapHeight of 0 throws ArithmeticException.
            bgView.setCropBitmap(bitmap, 0, h);
        } else {
            operationLayout.setBackgroundColor(getResources().getColor(R.color.m4399youpai_white_color));
            optionGroup.setBackgroundColor(getResources().getColor(R.color.m4399youpai_white_color));
            inputLayout.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_live_input_chat_edittext_bg);
            chatInput.setHintTextColor(getResources().getColor(R.color.m4399youpai_edittext_hint_color));
            divider.setVisibility(View.VISIBLE);
            hotWordIcon.setImageResource(R.drawable.m4399_ypsdk_png_live_room_hot_word_ic_portrait);
            emojiToggle.setBackgroundResource(R.drawable.m4399_ypsdk_xml_selector_live_chat_emoji_toggle);
            danmakuRadio.setButtonDrawable(R.drawable.m4399_ypsdk_xml_selector_chat_danmaku_icon);
            bubbleRadio.setButtonDrawable(R.drawable.m4399_ypsdk_xml_selector_chat_qipao_icon);
            bgView.clear();
        }
    }


}
