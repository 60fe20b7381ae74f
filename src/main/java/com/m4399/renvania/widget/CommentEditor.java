/*
 * Comment input bar that combines an emoji-aware text field, a send button and a collapsible emoji
 * panel whose two pages are fragments swapped into one container. Taps on the emoji icon open or
 * close the panel, and the code keeps the soft keyboard and the panel from being up together.
 * Touching the field, or this view becoming visible, closes the panel. Emoji picked in either
 * fragment come back through the EmojiListener callbacks and are inserted at the cursor as spans
 * built by the parser. The host must call setFragmentManager before the panel is first opened,
 * because every page switch goes through that manager.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.EmojiFragment;
import com.m4399.renvania.entity.Emoji;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.EmojiParser;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.ToastUtil;

public class CommentEditor extends RelativeLayout implements EmojiFragment.EmojiListener {
    private static final String TAG = "CommentEditor";

    private Context context;

    private EmojiFragment defaultEmojiFragment;
    private EmojiFragment douwaEmojiFragment;
    private EmojiParser emojiHelper;
    private FragmentManager fragmentManager;
    private ImageView emojiIcon;
    private EmojiEditText commentInput;
    private Button sendButton;
    private RelativeLayout emojiPanel;
    private View emojiDivider;
    private RadioGroup emojiSwitcher;

    /**
     * Receives send clicks; while it is null, a click only records the analytics event.
     */
    private OnSendButtonListener sendListener;

    /**
     * Gets the raw untrimmed text and the hint, plus the field, the emoji icon and the send
     * button, so the receiver can clear or disable them itself.
     */
    public interface OnSendButtonListener {
        void onSend(String input, String hint, EditText inputView, ImageView emojiIcon, Button sendButton);
    }

    public CommentEditor(Context context) {
        this(context, null);
    }

    public CommentEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        emojiHelper = new EmojiParser(context);
        initEmojiFragments();
        initViews();
    }

    private void initEmojiFragments() {
        // Both pages are built up front and report to this view, so a selection or a delete from
        // either page ends in onEmojiSelected or onDeleteClick.
        defaultEmojiFragment = new EmojiFragment("m4399_emoji_default");
        douwaEmojiFragment = new EmojiFragment("m4399_emoji_douwa");
        defaultEmojiFragment.setListener(this);
        douwaEmojiFragment.setListener(this);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_comment_editor, this);
        emojiIcon = (ImageView) findViewById(R.id.iv_emoji);
        commentInput = (EmojiEditText) findViewById(R.id.et_comment);
        sendButton = (Button) findViewById(R.id.btn_sendComment);
        emojiPanel = (RelativeLayout) findViewById(R.id.rl_emojiChoose);
        emojiDivider = findViewById(R.id.emoji_divider);
        emojiSwitcher = ((RadioGroup) findViewById(R.id.rg_emoji_switcher));

        emojiIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiPanel();
            }
        });
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("playvideo_comment_button_send_click");
                if (sendListener != null) {
                    // The text is passed untrimmed here, while the public getText below returns
                    // the trimmed form.
                    sendListener.onSend(commentInput.getText().toString(), commentInput.getHint().toString(),
                            commentInput, emojiIcon, sendButton);
                }
            }
        });
        emojiSwitcher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onEmojiTabChecked(checkedId);
            }
        });
        // Any touch on the field closes the emoji panel; returning false leaves the touch to the
        // field, so it still takes focus and moves the cursor.
        commentInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                return false;
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires on every edit while the text stays above 200 chars, not only
                // when the limit is first crossed.
                if (s.length() > 200) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.words_max_length);
                }
                // Send is enabled only for non-blank text of at most 200 chars: "   " trims to
                // length 0 and disables it, and 201 chars disables it even though the content is
                // not blank.
                sendButton.setEnabled(s.toString().trim().length() > 0 && s.length() <= 200);
            }
        });
    }

    /**
     * Closing the panel brings the keyboard back if the field has focus, and opening it hides the
     * keyboard first, so the two are not up at the same time.
     */
    private void toggleEmojiPanel() {
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
            emojiDivider.setVisibility(View.GONE);

            emojiIcon.setImageResource(R.drawable.m4399_png_video_player_emoji_btn);

            if (commentInput.isFocused()) {
                SoftInputUtils.showSoftInput(context, commentInput);
            }
        } else {
            if (commentInput.isFocused()) {
                SoftInputUtils.hideSoftInput(context, commentInput);
            }

            emojiPanel.setVisibility(View.VISIBLE);
            emojiDivider.setVisibility(View.VISIBLE);
            emojiIcon.setImageResource(R.drawable.m4399_png_video_player_emoji_btn_selected);

            AnalyticsUtil.trackEvent("emoji_default");
            // Opening always resets to the default page; checking its radio button also fires
            // onEmojiTabChecked when the other tab had been checked, which calls showDefaultEmoji
            // again.
            showDefaultEmoji();
            ((RadioButton)emojiPanel.findViewById(R.id.emoji_default)).setChecked(true);
        }
    }

    /**
     * 获取编辑输入框的提示信息
     *
     * @return 输入框的提示
     */
    public String getHint() {
        return commentInput.getHint().toString().trim();
    }

    /**
     * 获取编辑框的内容
     *
     * @return 编辑框的内容
     */
    public String getText() {
        if (commentInput != null) {
            return commentInput.getText().toString().trim();
        } else {
            return "";
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs when this view or any ancestor changes visibility, so each time the editor is shown
        // again it starts with the panel closed.
        if (visibility == VISIBLE) {
            hideEmojiPanel();
        }
    }

    /**
     * Must be set before the emoji panel opens, because showFragment looks the pages up through
     * this manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setHint(String hint) {
        commentInput.setHint(hint);
    }

    /**
     * 设置“发送”按钮的点击监听
     *
     * @param listener 点击监听
     */
    public void setOnSendButtonClickListener(OnSendButtonListener listener) {
        sendListener = listener;
    }

    /**
     * 设置文本
     *
     * @param text 文本
     */
    public void setText(String text) {
        // Despite the name, this inserts at the cursor and keeps the existing content; emoji
        // markup in the text is first turned into spans by the parser.
        if (commentInput != null && text != null) {
            // tail counts the chars after the cursor (all of them when getSelectionStart returns
            // -1). Inserting "xy" into "abcd" with the cursor at 1 gives tail 3, new length 6, and
            // cursor 3, just after "axy".
            int tail = commentInput.length() - Math.max(0, commentInput.getSelectionStart());
            commentInput.insertText(emojiHelper.parseEmojiText(getContext(), text));
            commentInput.setSelection(Math.max(0, commentInput.length() - tail));
        }
    }

    /**
     * 隐藏表情面板
     */
    public void hideEmojiPanel() {
        // Unlike toggleEmojiPanel, this leaves the soft keyboard as it is.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
            emojiDivider.setVisibility(View.GONE);

            emojiIcon.setImageResource(R.drawable.m4399_png_video_player_emoji_btn);
        }
    }

    public void hideEmojiIcon() {
        if (emojiIcon != null) {
            emojiIcon.setVisibility(GONE);
            // With the icon gone, the field's left margin becomes 10dp converted to pixels; the
            // cast requires the field's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (LayoutParams) commentInput.getLayoutParams();
            lp.leftMargin = DensityUtil.dip2px(RenvaNiaApplication.getContext(), 10.0F);
            commentInput.setLayoutParams(lp);
        }
    }

    public void showDefaultEmoji() {
        showFragment(fragmentManager, defaultEmojiFragment, "default",
                null, false, false);
    }

    public void showDouwaEmoji() {
        showFragment(fragmentManager, douwaEmojiFragment, "douwa",
                null, false, false);
    }

    /**
     * Each tab records its own analytics event before swapping the page; any other id does
     * nothing.
     */
    private void onEmojiTabChecked(int checkedId) {
        switch (checkedId) {
            case R.id.emoji_default:
                AnalyticsUtil.trackEvent("playvideo_comment_emoji_default_click");
                showDefaultEmoji();
                break;
            case R.id.emoji_douwa:
                AnalyticsUtil.trackEvent("playvideo_comment_emoji_douwa_click");
                showDouwaEmoji();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        // The span is built from the emoji's name and description and inserted at the cursor, so
        // it passes through the field's input filters like typed text.
        SpannableString emojiContent = emojiHelper.createSpan(context,
                emoji.getEmojiName(), emoji.getDescription());
        commentInput.insertText(emojiContent);
    }

    @Override
    public void onDeleteClick() {
        // Removes a whole emoji span that ends at the cursor, otherwise one char before it.
        commentInput.deleteBackward();
    }

    public void showFragment(FragmentManager fm,
                             Fragment fragment, String tag, Bundle args,
                             boolean replace, boolean addToBackStack) {
        // Pages are keyed by tag, so a fragment the manager already holds under that tag is
        // reused; the passed-in fragment is used only when nothing with that tag exists.
        Fragment f = fm.findFragmentByTag(tag);
        boolean reuse = false;
        if (f == null) {
            f = fragment;
            // A new fragment gets an empty Bundle so that args can be merged into getArguments()
            // below; a reused one keeps the arguments it already has.
            f.setArguments(new Bundle());
        } else {
            reuse = true;
        }

        // 已经被添加则不再处理
        if (f.isAdded()) {
            // Reselecting the page that is already in the container therefore costs no
            // transaction.
            return;
        }

        if (args != null && !args.isEmpty()) {
            f.getArguments().putAll(args);
        }

        FragmentTransaction ft = fm.beginTransaction();
        // A reused fragment already carries its tag, so it is replaced in without one; a new
        // fragment is tagged here so the next lookup finds it.
        if (reuse) {
            ft.replace(R.id.fl_emoji_container, f);
        } else {
            ft.replace(R.id.fl_emoji_container, f, tag);
        }
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        // commit schedules the change rather than running it at once, so isAdded and
        // findFragmentByTag may not reflect it right after this returns.
        ft.commit();
    }

}
