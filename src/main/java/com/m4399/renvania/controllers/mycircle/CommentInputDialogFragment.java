/*
 * A comment-writing dialog that slides up from the bottom with one text field, capped at 200
 * characters, where any emoji are stripped as they are typed. newInstance packs a hint and a saved
 * draft into the arguments, onCreate reads them back, and onCreateView sets up the window before
 * initViews fills the field. The text reaches the listener given to setListener in two ways:
 * trimmed, through onCommentSubmitted, when the send view is tapped or editor action 4 fires; and
 * untrimmed, through onDraftSaved, on every dismissal. With no listener set, neither happens.
 */
package com.m4399.renvania.controllers.mycircle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.util.EmojiFilter;

import app.feedback.util.ToastUtils;

/**
 * 评论输入框
 */
public class CommentInputDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = "commentInputDialogFragment";
    public static final String ARG_HINT = "hint";
    public static final String ARG_CACHE = "cache";
    /**
     * Feeds the LengthFilter below, so typed or pasted text is cut off at 200 characters.
     */
    private final int maxLength = 200;
    private EditText inputView;
    private String hintText;
    private String cachedText;
    private CommentInputListener listener;

    /**
     * 使点击输入法之外的view时，关闭输入法
     */
    private void hideKeyboardOnTouchOutside() {
        // Hides the keyboard on each ACTION_DOWN on the dialog's decor view. It needs getDialog()
        // to be non-null, which is why it runs from onCreateView rather than onCreate.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the touch unconsumed, so the views under it still get the
                // event.
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.RenvaNia_Theme_Dialog_Comment_Input);
        // Both values default to the empty string when a key is absent, but getArguments() must be
        // non-null, so instances have to come from newInstance.
        hintText = getArguments().getString(ARG_HINT, "");
        cachedText = getArguments().getString(ARG_CACHE, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        hideKeyboardOnTouchOutside();
        View view = inflater.inflate(R.layout.m4399_fragment_comment_input_dialog, null);
        initViews(view);
        // A minimum width far above any screen width makes the content stretch across the whole
        // dialog window.
        view.setMinimumWidth(10000);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // inputView is null if the view was never created. Otherwise the current text is reported
        // as a draft on every dismissal, including after a submit.
        if (listener != null && inputView != null) {
            listener.onDraftSaved(inputView.getText().toString());
        }
    }

    public static CommentInputDialogFragment newInstance(String hint, String cache) {
        CommentInputDialogFragment fragment = new CommentInputDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_HINT, hint);
        arguments.putString(ARG_CACHE, cache);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initViews(View view) {
        inputView = (EditText) view.findViewById(R.id.edt_comment);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();
                // setText re-enters this watcher, but the second pass finds no emoji and stops.
                // For example, "hi" followed by an emoji becomes "hi" with the caret at 2, and a
                // toast is shown.
                if (EmojiFilter.containsEmoji(result)) {
                    String filtered = EmojiFilter.removeEmoji(result);
                    inputView.setText(filtered);
                    inputView.setSelection(filtered.length());
                    ToastUtils.show(getContext(), "不支持输入Emoji表情符号");
                }
            }
        });


        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 4 matches EditorInfo.IME_ACTION_SEND. Returning true for every action means the
                // field consumes them all, so other IME actions do nothing.
                if (4 == actionId) {
                    if (listener != null) {
                        listener.onCommentSubmitted(inputView.getText().toString().trim());
                    }
                }
                return true;
            }
        });

        if (!TextUtils.isEmpty(hintText)) {
            inputView.setHint(hintText);
        }
        // A restored draft puts the caret at its end so the user can keep typing.
        if (!TextUtils.isEmpty(cachedText)) {
            inputView.setText(cachedText);
            inputView.setSelection(inputView.getText().length());
        }


        // The send view submits the same trimmed text as the keyboard action. The debounced
        // listener guards against fast repeat taps.
        view.findViewById(R.id.tv_send).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onCommentSubmitted(inputView.getText().toString().trim());
                }
            }
        });
    }

    public void setListener(CommentInputListener listener) {
        this.listener = listener;
    }

    public interface CommentInputListener {

        void onDraftSaved(String draft);

        void onCommentSubmitted(String comment);
    }
}
