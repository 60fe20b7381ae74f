/*
 * Shows a full-screen, transparent landscape comment dialog over the live player. It holds an
 * input box with a send action, an emoji toggle, and two style options (bubble and danmaku) whose
 * panels share one container below the input. Arguments are copied into fields in setArguments,
 * onCreateView restores any unsent draft, onActivityCreated builds the panel fragments, and
 * onStart sizes the window and raises the keyboard. A global layout listener compares the root
 * height with screen height minus navigation bar height to tell whether the keyboard is open, and
 * uses the optionPending flag and a delayed handler message to swap the keyboard for a panel. Text
 * is sent through LivePlayerActivity.sendHotWord, and on dismissal it is handed back to a parent
 * LivePlayerFragment.
 */
package com.renvania.media.live.player.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.entity.Face;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.ui.emoji.EmojiSelectorFragment;
import com.renvania.media.im.ui.emoji.LiveEmojiFragment;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.effect.ChatStyleLoader;
import com.renvania.media.live.player.event.ChatStyleUpdateEvent;
import com.renvania.media.live.player.ui.chatstyle.ChatStylePagerFragment;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播-横屏评论窗口
 */
public class LiveCommentDialog extends SafeDialogFragment {

    private EditText commentInput;
    private RadioGroup optionGroup;
    private TextView  sendButton;
    private RadioButton bubbleOption;
    private RadioButton danmakuOption;

    /**
     * Only message code the handler acts on; handling it reveals the option row and the panel
     * container together and clears optionPending.
     */
    private static final int MSG_SHOW_OPTIONS = 1;
    /**
     * True while the keyboard is being closed on purpose to open a panel (emoji toggle or a style
     * option), so the layout listener shows the panel instead of hiding the option row; reset once
     * the panel is shown or the keyboard reopens.
     */
    private boolean optionPending = false;

    private FrameLayout optionContainer;
    private EmojiSelectorFragment emojiFragment;
    private CheckBox emojiToggle;
    /**
     * Root height from the previous layout pass; it starts at 0, so the first pass with a measured
     * view always runs the checks.
     */
    private int lastViewHeight;
    /**
     * screenHeight minus bottomInset is the root height treated as "keyboard closed": with 1080
     * and 0, a root of 1080 means closed and 600 means the keyboard is up. Both are filled in
     * onStart.
     */
    private int screenHeight;
    private int bottomInset;

    /**
     * Filled from the arguments in setArguments; tempMessage is a draft restored into the input,
     * and showFaceInTemp says whether its face codes are rendered as images.
     */
    private String      anchorUid;
    private String      anchorNick;
    private String      tempMessage;
    private boolean showFaceInTemp;

    /**
     * Kept so that a second guardian prompt is not stacked on a visible one, and so that onDismiss
     * can close it along with this dialog.
     */
    private ConfirmDialog guardianDialog;

    /**
     * The draft keys are only written when tempMsg is non-empty; otherwise setArguments falls back
     * to an empty draft with faces off.
     */
    public static LiveCommentDialog newInstance(String anchorUid, String anchorNick, String tempMsg,
                                                boolean isShowFaceInTemp) {
        LiveCommentDialog fragment = new LiveCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("anchor_uid", anchorUid);
        bundle.putString("anchor_nick", anchorNick);
        if (!TextUtils.isEmpty(tempMsg)) {
            bundle.putString("temp_msg", tempMsg);
            bundle.putBoolean("temp_is_show_face", isShowFaceInTemp);
        }
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Main-looper handler for the delayed panel reveal posted by the layout listener; its queue is
     * cleared in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_OPTIONS) {
                optionGroup.setVisibility(View.VISIBLE);
                optionContainer.setVisibility(View.VISIBLE);
                optionPending = false;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R2.Styles.YPSDK_Theme_AlphaDialog);

        // Registered in onCreate, before any view exists, so onEvent must cope with views that are
        // not yet inflated; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending reveal so handleMessage cannot touch the views after destruction.
        handler.removeCallbacksAndMessages(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换到竖屏时关闭横屏评论窗口
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dismissSafely();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R2.Layouts.m4399_ypsdk_fragment_live_comment, container, false);

        commentInput= (EditText) view. findViewById(R2.id.et_top_edit);

        // With showFaceInTemp the draft goes through getFaceSpannable so face codes show as
        // images; the caret is then placed at the raw draft length.
        if(!TextUtils.isEmpty(tempMessage)) {
            if(!showFaceInTemp) {
                commentInput.setText(tempMessage);
            } else {
                commentInput.setText(ChatFaceManager.getInstance().getFaceSpannable(tempMessage, false));
            }
            commentInput.setSelection(tempMessage.length());
        }
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return false;
                }

                // Either the IME "next" action or an Enter key counts as send; event may be null
                // for IME actions, so it is checked first, and returning true consumes the action.
                if (EditorInfo.IME_ACTION_NEXT == actionId ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    KeyboardUtils.hideSoftInput(getActivity(), commentInput);
                    Map<String, String> map = new HashMap<>();
                    map.put("类型", "横屏");
                    map.put("方式", "横屏-键盘");
                    // The "方式" value separates keyboard sends here from button sends ("横屏-原生") in
                    // the same analytics event.
                    ListenerUtil.onReceive("livepage_button_chatsend_click", map);

                    sendComment();
                    return true;
                }
                return false;
            }
        });
        sendButton= (TextView) view. findViewById(R2.id.tv_top_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("类型", "横屏");
                map.put("方式", "横屏-原生");
                ListenerUtil.onReceive("livepage_button_chatsend_click", map);

                sendComment();
            }
        });
        optionGroup= (RadioGroup) view. findViewById(R2.id.rg_option_title);
        bubbleOption= (RadioButton) view. findViewById(R2.id.rb_qipao);
        danmakuOption= (RadioButton) view. findViewById(R2.id.rb_damaku);
        optionContainer= (FrameLayout) view. findViewById(R2.id.fl_option_container);

        emojiToggle= (CheckBox) view. findViewById(R2.id.iv_emoji_toggle);
        // Both checking and unchecking route here, including setChecked(false) from the layout
        // listener when the box was checked.
        emojiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onEmojiToggled();
            }
        });


        // 点击空白处取消
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        // Runs on every layout pass; keyboard open and close show up as changes in the root view
        // height because the window is full screen.
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getView() is null until onCreateView has returned and again after the view is
                // destroyed.
                if (getView() == null) {
                    return;
                }
                //方法在onGlobalLayout中多次调用
                if (lastViewHeight == getView().getHeight()) {
                    return;
                }
                // 视图高度未被键盘压缩时视为键盘已收起
                if (getView().getHeight() >= screenHeight - bottomInset) {
                    // A panel that is already showing fills the space the keyboard left, so
                    // nothing changes.
                    if (optionContainer.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    // A panel was requested: any earlier pending reveal is removed so repeated
                    // passes leave one message, which fires 50 ms later.
                    if (optionPending) {
                        handler.removeMessages(MSG_SHOW_OPTIONS);
                        handler.sendEmptyMessageDelayed(MSG_SHOW_OPTIONS, 50);
                    } else {
                        // The keyboard closed without a panel request, so the option row is hidden
                        // and only the input remains.
                        optionGroup.setVisibility(View.GONE);
                    }
                } else {
                    // Keyboard open: show the option row, clear its selection so the same option
                    // can be tapped again, hide any panel and uncheck the emoji box.
                    optionGroup.setVisibility(View.VISIBLE);
                    optionGroup.clearCheck();
                    optionContainer.setVisibility(View.GONE);
                    optionPending = false;
                    emojiToggle.setChecked(false);
                }

                // Recorded so the next pass with the same height returns early.
                lastViewHeight = getView().getHeight();
            }
        });

        return view;
    }

    /**
     * Marks a panel request and clears the style selection so that only the emoji panel is active.
     * Checked hides the keyboard, sizes the container to 205 dp, puts the emoji fragment in it and
     * asks for the guardian relation. Unchecked brings the keyboard back, and the layout listener
     * then hides the container.
     */
    private void onEmojiToggled() {
        optionPending = true;
        optionGroup.clearCheck();
        if (emojiToggle.isChecked()) {
            KeyboardUtils.hideSoftInput(getContext(), commentInput);

            // Emoji panel height; the style panels use 125 dp in the same container.
            optionContainer.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 205);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R2.id.fl_option_container, emojiFragment)
                    .commitAllowingStateLoss();
            // emojiFragment is created in onActivityCreated, so this path relies on that having
            // run.
            emojiFragment.getGuardianRelation();
            Map<String, String> maps = new HashMap<>();
            maps.put("position", "entrance");
            ListenerUtil.onReceive("livepage_guardian_face_click", maps);
        } else {
            KeyboardUtils.showSoftInput(getContext(), commentInput);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Emoji panel first, then options; both use views found in onCreateView.
        initEmojiPanel();
        initOptions();
    }

    /**
     * One pager per style kind, created once in initOptions and swapped into the container with
     * replace.
     */
    private ChatStylePagerFragment bubbleFragment;
    private ChatStylePagerFragment danmakuFragment;

    private void initOptions() {
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck also fires this listener with no selected id, so the id and isChecked
                // must both match before a panel opens.
                if (checkedId == R2.id.rb_qipao && bubbleOption.isChecked()) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("position", "entrance");
                    ListenerUtil.onReceive("livepage_bubble_setting_click", maps);

                    optionPending = true;
                    KeyboardUtils.hideSoftInput(getActivity(), commentInput);

                    optionContainer.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 125);
                    // Asks the style loader to load bubble styles for this anchor, passing this
                    // dialog; skipped unless the host is a LivePlayerActivity with a non-null
                    // loader.
                    if (getActivity() instanceof LivePlayerActivity)
                    if (((LivePlayerActivity) getActivity()).getJoinController() != null) {
                        ((LivePlayerActivity) getActivity()).getJoinController().loadPane1(LiveCommentDialog.this, anchorUid);
                    }
                    // replace swaps out whichever panel occupies the container, so bubble, danmaku
                    // and emoji never show at once.
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R2.id.fl_option_container, bubbleFragment)
                            .commitAllowingStateLoss();
                } else if (checkedId == R2.id.rb_damaku && danmakuOption.isChecked()) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("position", "entrance");
                    ListenerUtil.onReceive("livepage_danmu_setting_click", maps);

                    optionPending = true;
                    KeyboardUtils.hideSoftInput(getActivity(), commentInput);

                    optionContainer.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 125);
                    if (getActivity() instanceof LivePlayerActivity)
                    if (((LivePlayerActivity) getActivity()).getJoinController() != null) {
                        ((LivePlayerActivity) getActivity()).getJoinController().loadPane2(LiveCommentDialog.this, anchorUid);
                    }
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R2.id.fl_option_container, danmakuFragment)
                            .commitAllowingStateLoss();
                }
            }
        });

        // Each option is shown only when the loader already has at least one style of that kind;
        // without a LivePlayerActivity host both stay hidden until an update event arrives.
        if (getActivity() instanceof LivePlayerActivity
                && ((LivePlayerActivity) getActivity()).getJoinController() != null) {
            ChatStyleLoader joinController = ((LivePlayerActivity) getActivity()).getJoinController();
            if (joinController.getPane1Styles() != null && joinController.getPane1Styles().size() > 0) {
                bubbleOption.setVisibility(View.VISIBLE);
            } else {
                bubbleOption.setVisibility(View.GONE);
            }

            if (joinController.getPane2Styles() != null && joinController.getPane2Styles().size() > 0) {
                danmakuOption.setVisibility(View.VISIBLE);
            } else {
                danmakuOption.setVisibility(View.GONE);
            }
        } else {
            bubbleOption.setVisibility(View.GONE);
            danmakuOption.setVisibility(View.GONE);
        }

        bubbleFragment = new ChatStylePagerFragment();
        Bundle bubbleBundle = new Bundle();
        // style_type 1 is bubble and 2 is danmaku, the same values onEvent matches with
        // getStyleType; both pagers get page_orientation 2.
        bubbleBundle.putInt("style_type", 1);
        bubbleBundle.putInt("page_orientation", 2);
        bubbleBundle.putString("anchor_uid", anchorUid);
        bubbleBundle.putString("anchor_nick", anchorNick);
        bubbleFragment.setArguments(bubbleBundle);

        danmakuFragment = new ChatStylePagerFragment();
        Bundle danmakuBundle = new Bundle();
        danmakuBundle.putInt("style_type", 2);
        danmakuBundle.putInt("page_orientation", 2);
        danmakuBundle.putString("anchor_uid", anchorUid);
        danmakuBundle.putString("anchor_nick", anchorNick);
        danmakuFragment.setArguments(danmakuBundle);
    }

    private void initEmojiPanel() {
        emojiFragment = EmojiSelectorFragment.newInstance(false, anchorUid);
        emojiFragment.setOnLiveEmojiSelected(new LiveEmojiFragment.OnLiveEmojiSelected() {
            @Override
            public void onSelected(Face face) {

                // Space items do nothing; delete items go to ChatFaceManager.deleteFace on the
                // input.
                if (face.isSpace()) {
                    return;
                }
                if (face.isDelete()) {
                    ChatFaceManager.getInstance().deleteFace(commentInput);
                } else {
                    // A failed guardian lookup shows a network toast instead of the guardian
                    // prompt.
                    if (emojiFragment.isNetError()) {
                        ToastUtil.showToast(getContext(), "网络异常，请稍后再试");
                    } else {
                        if (emojiFragment.isGuardianUser()) {
                            // Guardian users get the face inserted at the selection start, so it
                            // lands where the caret is.
                            int start = commentInput.getSelectionStart();
                            commentInput.getEditableText().insert(start, ChatFaceManager.getInstance().getFaceSpannable(face));
                        } else {
                            if (guardianDialog != null && guardianDialog.isShowing()) {
                                return;
                            }
                            String infoText;
                            // Nicknames longer than 10 chars are cut and written back to the
                            // field: "abcdefghijkl" becomes "abcdefghij...", which stays 13 chars
                            // on later checks.
                            if (anchorNick.length() > 10) {
                                anchorNick = anchorNick.substring(0, 10) + "...";
                            }
                            infoText = "开通“" + anchorNick + "”守护，即可发送聊天表情呦";
                            guardianDialog = new ConfirmDialog(getContext(), getString(R2.ResourceStrings.ypsdk_tips), infoText, "取消", "开通守护");
                            // Highlights the nickname inside the prompt text in the primary color.
                            guardianDialog.highlightName(R2.Colors.m4399youpai_primary_color, anchorNick);
                            guardianDialog.build();
                            guardianDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Opens the guardian purchase screen for this anchor with
                                    // value 1, then closes the comment dialog.
                                    GuardianBuyActivity.enterActivity(getContext(), anchorUid, 1);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("position", "guardianface");
                                    ListenerUtil.onReceive("livepage_dialog_guardian_buy_click", map);
                                    dismissSafely();
                                }

                                @Override
                                public void onCancel() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("position", "guardianface");
                                    ListenerUtil.onReceive("livepage_dialog_guardian_cancel_click", map);
                                }
                            });
                            guardianDialog.show();
                            Map<String, String> map = new HashMap<>();
                            map.put("position", face.getName());
                            ListenerUtil.onReceive("livepage_guardian_face_item_click", map);
                        }
                    }
                }
            }
        });
    }


    /**
     * Only a LivePlayerActivity host can send; the trimmed text is passed on as-is, even when
     * empty. The box is cleared and the dialog closed only when sendHotWord returns true, so
     * rejected text stays for editing.
     */
    private void sendComment() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (getActivity() instanceof LivePlayerActivity) {
            String word = commentInput.getText().toString().trim();
            if(((LivePlayerActivity) getActivity()).sendHotWord(word)) {
                commentInput.setText("");
                dismissSafely();
            }
        }
    }

    /**
     * 聊天风格（气泡、弹幕样式）更新或被取消的时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatStyleUpdateEvent event) {
        // Events can arrive after onCreate but before onCreateView has set the views.
        if (optionContainer == null) {
            return;
        }
        // An empty event means that style kind has no styles: any open panel and the option row
        // are closed, whatever the type, and the matching option is hidden. A non-empty event
        // reveals the option, and types other than 1 or 2 change no option.
        if (event.isEmpty()) {
            if (optionContainer.getVisibility() == View.VISIBLE) {
                optionGroup.setVisibility(View.GONE);
                optionGroup.clearCheck();
                optionContainer.setVisibility(View.GONE);
                optionPending = false;
            }
            if (event.getStyleType() == 1) {
                bubbleOption.setVisibility(View.GONE);
            } else if (event.getStyleType() == 2) {
                danmakuOption.setVisibility(View.GONE);
            }
        } else {
            if (event.getStyleType() == 1) {
                bubbleOption.setVisibility(View.VISIBLE);
            } else if (event.getStyleType() == 2) {
                danmakuOption.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The guardian prompt is a separate dialog, so it is closed explicitly.
        if (guardianDialog != null && guardianDialog.isShowing()) {
            guardianDialog.dismiss();
        }
        // Hands the current text and the guardian status from emojiFragment to a parent
        // LivePlayerFragment through setCommentTarget.
        if (getParentFragment() instanceof LivePlayerFragment) {
            ((LivePlayerFragment) getParentFragment()).setCommentTarget(commentInput.getText().toString(), emojiFragment.isGuardianUser());
        }
        super.onDismiss(dialog);
    }

    /**
     * Does nothing before the context and input exist; otherwise it hides the keyboard first and
     * dismisses on a later main-thread turn, skipping a destroyed activity and swallowing
     * exceptions from dismiss.
     */
    private void dismissSafely() {
        if (getContext() != null  && commentInput != null) {
            KeyboardUtils.hideSoftInput(getContext(), commentInput);
            commentInput.post(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Re-measured on every start, so the layout listener's closed-keyboard threshold follows
        // the current screen.
        screenHeight = DensityUtil.getScreenHeight(getActivity());
        bottomInset = DensityUtil.getNavigationBarHeight(getActivity());
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window win = dialog.getWindow();
        if (win == null) {
            return;
        }

        // Full size, no dim, bottom gravity: the root fills the screen so its height tracks the
        // keyboard and taps outside the input reach the root click listener.
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.0f;
        params.gravity = Gravity.BOTTOM;
        win.setAttributes(params);

        // Posted so the keyboard is requested once the input is attached to the shown window.
        commentInput.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(getContext(), commentInput);
            }
        });
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // Missing keys fall back to uid "0", an empty nickname, an empty draft and faces off.
            anchorUid = args.getString("anchor_uid", "0");
            anchorNick = args.getString("anchor_nick", "");
            tempMessage = args.getString("temp_msg", "");
            showFaceInTemp = args.getBoolean("temp_is_show_face", false);
        }
    }
}
