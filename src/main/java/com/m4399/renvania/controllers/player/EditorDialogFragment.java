/*
 * Shows a comment editor as a frameless dialog pinned to the bottom of the screen with the soft
 * keyboard forced open, and forwards each send-button press to a listener set by the host. setHint
 * and hideEmoji only store values that onCreateView reads while it builds the view, so they must
 * be called before the view is created. The listener, by contrast, is read at send time and can be
 * set at any point.
 */
package com.m4399.renvania.controllers.player;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.widget.CommentEditor;

public class EditorDialogFragment extends DialogFragment {

    private String TAG = "EditorDialogFragment";
    private CommentEditor mCommentEditor;
    private OnSendCommentListener mOnSendCommentListener;
    private String mHint;
    private boolean mShowEmojiBtn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Bottom gravity anchors the dialog to the lower edge, and ALWAYS_VISIBLE opens the
        // keyboard whenever the window takes input focus.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        View view = inflater.inflate(R.layout.m4399_view_dialog_comment_editor, null);
        mCommentEditor = (CommentEditor) view.findViewById(R.id.wg_commentEditor);
        if (!mShowEmojiBtn) {
            mCommentEditor.hideEmojiIcon();
        }
        // The child fragment manager is tied to this dialog's lifecycle rather than the
        // activity's.
        mCommentEditor.setFragmentManager(getChildFragmentManager());
        mCommentEditor.setOnSendButtonClickListener(new CommentEditor.OnSendButtonListener() {
            @Override
            public void onSend(String content, String keyboardId, EditText etComment, ImageView emojiIcon, Button sendButton) {
                // Only the text, keyboard id and input field are passed on. With no listener set,
                // the press is ignored.
                if (mOnSendCommentListener != null) {
                    mOnSendCommentListener.onSendComment(content, keyboardId, etComment);
                }
            }
        });
        // The hint is cleared once applied, so a later rebuild of the view shows no hint unless
        // setHint is called again.
        if (!TextUtils.isEmpty(mHint) && mCommentEditor != null) {
            mCommentEditor.setHint(mHint);
            mHint = null;
        }
        // A minimum width far above any screen width makes the content take the widest size the
        // dialog window allows.
        view.setMinimumWidth(10000);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called here and not
        // in onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment);

    }

    public void setOnSendCommentListener(
            OnSendCommentListener onSendCommentListener) {
        mOnSendCommentListener = onSendCommentListener;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public void hideEmoji() {
        mShowEmojiBtn = false;
    }

    public interface OnSendCommentListener {
        void onSendComment(String content, String keyboardId,
                           EditText etComment);
    }
}
