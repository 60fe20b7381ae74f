/*
 * Shows a bottom-anchored, frameless input dialog around a CommentEditor widget and passes its
 * send and dismiss events to callbacks set by the caller. The caller sets text and hint before the
 * view is built. onCreateView pushes them into the editor and wires its send button to
 * sendListener. onDismiss returns the editor's current text and hint through dismissListener. The
 * soft keyboard is requested when the dialog shows and hidden again on any touch-down in the
 * dialog window, and showSending and clearText act only once the editor view exists.
 */
package com.m4399.renvania.controllers.player;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.widget.CommentEditor;

public class CommentEditorDialogFragment extends DialogFragment {

    public interface SendCallback {
        void onSend(String text, String extra, EditText editView, ImageView sendPic, Button bt);
    }

    public interface DismissCallback {
        void onResult(String text, String hint);
    }

    private SendCallback sendListener;
    private DismissCallback dismissListener;

    private CommentEditor editor;
    private String text;
    private String hint;
    private String TAG = "EditorDialogFragment";
    private boolean restoreEnabled = true;


    /**
     * Listens on the dialog's decor view and, on ACTION_DOWN, hides the keyboard of whichever view
     * holds focus. Returning false leaves the touch unconsumed, so normal touch handling still
     * runs.
     */
    private void hideKeyboardOnTouch() {
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
    }


    public void setHint(String text) {
        this.hint = text;
    }

    public void setText(String text) {
        this.text = text;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.RenvaNia_Theme_Dialog_Comment_Input);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        // Asks for the keyboard to open whenever the dialog window gains focus, so the user can
        // type at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        hideKeyboardOnTouch();
        View layout = inflater.inflate(R.layout.m4399_view_dialog_comment_editor, null);
        editor = (CommentEditor) layout.findViewById(R.id.wg_commentEditor);

        // When disableRestore was called before the view was built, the editor's emoji icon is
        // hidden.
        if (!restoreEnabled) {
            editor.hideEmojiIcon();
        }

        // The editor gets the child fragment manager, whose fragments follow this dialog's
        // lifecycle rather than the activity's.
        editor.setFragmentManager(getChildFragmentManager());
        editor.setOnSendButtonClickListener(new CommentEditor.OnSendButtonListener() {
            @Override
            public void onSend(String message, String atUserIds, EditText editView, ImageView sendPic, Button bt) {
                if (sendListener != null) {
                    sendListener.onSend(message, atUserIds, editView, sendPic, bt);
                }
            }
        });

        // The hint is cleared once applied, so a later rebuild of the view shows it again only
        // after another setHint call. The text is kept and is reapplied on every rebuild.
        if (editor != null && !StringUtil.isNullOrEmpty(hint)) {
            editor.setHint(hint);
            hint = null;
        }

        if (editor != null && !StringUtil.isNullOrEmpty(text)) {
            editor.setText(text);
        }
        // A minimum width far larger than any screen makes the frameless dialog stretch to the
        // full window width.
        layout.setMinimumWidth(10000);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hands back whatever is still in the editor at close, so the caller can keep a draft.
        // Nothing is reported if the view was never created.
        if (dismissListener != null && editor != null) {
            dismissListener.onResult(editor.getText(), editor.getHint());
        }
    }

    /**
     * 评论发送中：收起表情面板，只留输入框
     */
    public void showSending() {
        if (editor != null) {
            editor.hideEmojiPanel();
        }
    }

    /**
     * Empties the input field, looked up by id inside the editor, and folds the emoji panel.
     */
    public void clearText() {
        if (editor != null) {
            ((EditText) editor.findViewById(R.id.et_comment)).setText("");
            editor.hideEmojiPanel();
        }
    }

    public void disableRestore() {
        this.restoreEnabled = false;
    }

    public void setSendListener(SendCallback listener) {
        this.sendListener = listener;
    }

    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

}
