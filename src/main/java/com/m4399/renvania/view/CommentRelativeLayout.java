/*
 * A comment input bar that switches between the soft keyboard and an emoji picker panel. After
 * inflation it finds its child views and wires their listeners. The emoji button shows or hides
 * the panel, and each time the panel opens it loads the default emoji set into a fragment
 * container. A radio group swaps between two emoji sets, and the fragment's callbacks insert an
 * emoji's text at the cursor or send a delete key to the comment field. The context must be a
 * FragmentActivity, because fragment transactions cast it to one.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.player.EmojiFragment;
import com.m4399.renvania.entity.Emoji;
import com.umeng.analytics.MobclickAgent;

public class CommentRelativeLayout extends RelativeLayout implements View.OnClickListener, EmojiFragment.EmojiListener {

    private EditText et_comment;
    private ImageView emojiButton;
    private RadioGroup rg_emoji_switcher;
    private View emojiPage;
    private Context mContext;
    private View emoji_divider;

    public CommentRelativeLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CommentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CommentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Child views exist only once inflation finishes, so the lookups run from here rather than
     * from the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        onCreate();
    }

    private void onCreate() {
        initView();
    }

    private void initView() {
        // The inflated layout must contain every one of these ids; a missing one leaves its field
        // null, and the listener calls below then throw.
        et_comment = (EditText) findViewById(R.id.et_comment);
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        emoji_divider = findViewById(R.id.emoji_divider);
        rg_emoji_switcher = (RadioGroup) findViewById(R.id.rg_emoji_switcher);
        et_comment.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        emojiPage = findViewById(R.id.rl_emojiChoose);
        // Each change of the checked button logs an analytics event and replaces the container's
        // fragment with a new one for the matching set; any other id does nothing.
        rg_emoji_switcher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.emoji_default:
                        MobclickAgent.onEvent(mContext, "emoji_default");
                        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.fl_emoji_container, newEmojiFragment("m4399_emoji_default")).commit();
                        break;

                    case R.id.emoji_douwa:
                        MobclickAgent.onEvent(mContext, "emoji_douwa");
                        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.fl_emoji_container, newEmojiFragment("m4399_emoji_douwa")).commit();
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_emoji:
                // The button toggles the panel, and its image marks whether the panel is open.
                if (emojiPage.getVisibility() == View.VISIBLE) {
                    emojiPage.setVisibility(GONE);
                    emoji_divider.setVisibility(GONE);
                    emojiButton.setImageResource(R.drawable.m4399_png_video_player_emoji_btn);

                } else {
                    // The keyboard is closed only when the field has focus, so the keyboard and
                    // the panel don't both take space at once.
                    if (et_comment.isFocused()) {
                        hideSoftInput();
                    }
                    emojiPage.setVisibility(VISIBLE);
                    emoji_divider.setVisibility(VISIBLE);
                    emojiButton.setImageResource(R.drawable.m4399_png_video_player_emoji_btn_selected);
                    MobclickAgent.onEvent(mContext, "emoji_default");
                    ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.fl_emoji_container, newEmojiFragment("m4399_emoji_default")).commit();
                    ((RadioButton) emojiPage.findViewById(R.id.emoji_default)).setChecked(true);
                }
                break;
        }
    }

    /**
     * Closes the panel and restores the unselected button image; it does nothing if the panel is
     * already hidden.
     */
    public void hideEmojis() {
        if (emojiPage.getVisibility() == View.VISIBLE) {
            emojiPage.setVisibility(GONE);
            emoji_divider.setVisibility(GONE);
            emojiButton.setImageResource(R.drawable.m4399_png_video_player_emoji_btn);

        }
    }

    /**
     * An emoji fragment for the set in the file, whose picks go into the comment field.
     */
    private EmojiFragment newEmojiFragment(String filePath) {
        EmojiFragment fragment = new EmojiFragment(filePath);
        fragment.setListener(this);
        return fragment;
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        // getSelectionStart gives -1 when the field has no cursor, so max clamps it to 0; with the
        // cursor at 5 the description goes in at index 5, and with no cursor at index 0.
        et_comment.getText().insert(Math.max(et_comment.getSelectionStart(), 0), emoji.getDescription());
    }

    @Override
    public void onDeleteClick() {
        // Only a key-down for delete is sent, which the field handles like a backspace by removing
        // the character before the cursor.
        et_comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The field's window token names the window whose keyboard to close; flag 0 asks for no
        // special hiding behaviour.
        im.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    public void showSoftInput(){
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as one the user did not make directly.
        im.showSoftInput(et_comment,InputMethodManager.SHOW_IMPLICIT);
    }
}
