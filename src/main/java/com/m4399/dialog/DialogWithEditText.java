/*
 * Dialog that asks for one line of text between a title and the two side-by-side buttons. It
 * builds on the button dialog, appends its own title-and-input layout into the top content area,
 * and fills that layout through showContent while leaving the parent's title and message views
 * empty. Its onClick replaces the parent's: it passes the typed text to a listener on a right
 * press, notifies on a left press, and dismisses after any press without setting a DialogResult.
 */
package com.m4399.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.dialog.theme.DialogTwoButtonTheme;

/**
 * 带一个EditText的dialog
 */
public class DialogWithEditText extends DialogWithButtons implements View.OnClickListener {

    /**
     * Title view from this class's own layout, separate from the parent's mDialogTitle.
     */
    private TextView mDialogTitleView;
    /**
     * Input field whose current text is handed to onRightBtnClick.
     */
    private EditText mEditText;

    /**
     * Optional; when null, presses only dismiss the dialog.
     */
    private OnDialogOneEditTextClickListener mClickListener;

    /**
     * Defaults to the Horizontal_Default two-button theme.
     */
    public DialogWithEditText(Context context) {
        this(context, DialogTwoButtonTheme.Horizontal_Default);
    }

    /**
     * The parent constructor builds the button layout first, so the added views can go into its
     * top area.
     */
    public DialogWithEditText(Context context, DialogTwoButtonTheme buttonTheme) {
        super(context, R.style.Theme_Dialog);
        // Runs after the parent's layout exists, because it colors buttons and appends to the top
        // area.
        initView(buttonTheme);
    }

    private void initView(DialogTwoButtonTheme buttonTheme) {
        // Inflated with the dialog's own themed context.
        View dialogView = LayoutInflater.from(getContext()).
                inflate(R.layout.m4399_view_dialog_one_edittext, null);
        // Looked up within this layout, so it finds the one inside the inflated input view rather
        // than the parent's title view.
        mDialogTitleView = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        mEditText = (EditText) dialogView.findViewById(R.id.et_dialog);
        // The theme setter already switches to two-button mode; the next call repeats that.
        setDialogTwoButtomTheme(buttonTheme);
        setButtonsNum(2);
        // Placed below the parent's views with the default 20 dp top margin.
        setDialogContent(dialogView);
    }

    /**
     * 显示标题和输入框提示。
     */
    public void showContent(String title, String hintText) {
        // Starts with an empty input so only the hint shows.
        showContent(title, "", hintText);
    }

    /**
     * 显示标题、输入框内容和提示。
     */
    public void showContent(String title, String text, String hintText) {
        // Uses the library's cancel and confirm strings for the buttons.
        showContent(title, text, hintText,
                getContext().getString(R.string.cancel),
                getContext().getString(R.string.confirm));
    }

    /**
     * 显示标题、输入框内容、提示和按钮文字。
     */
    public void showContent(String title, String text, String hintText, String leftText, String rightText) {
        // Text goes into this class's own views, not through setContent.
        mDialogTitleView.setText(title);
        mEditText.setText(text);
        // Moves the cursor to the end of any prefilled text; for "abc" the selection index is 3.
        mEditText.setSelection(mEditText.getText().length());
        mEditText.setHint(hintText);
        // Empty title and message make setContent hide the parent's title, message and content
        // views, leaving only this class's layout and the buttons.
        show("", "", leftText, rightText);
    }

    /**
     * Any press, including the close button, ends in dismiss, and mDialogResult is never set here.
     */
    @Override
    public void onClick(View v) {
        if (v == mLeftButton) {
            if (mClickListener != null) {
                mClickListener.onLeftBtnClick();
            }
        } else if (v == mRightButton) {
            if (mClickListener != null) {
                mClickListener.onRightBtnClick(mEditText.getText().toString());
            }
        }
        // Runs after the listener call, so the dialog closes even if the listener shows another
        // dialog.
        dismiss();
    }

    /**
     * Replaces any earlier listener; pass null to stop notifications.
     */
    public void setClickListener(OnDialogOneEditTextClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * The right press receives the input's text at the time of the press; the left press receives
     * nothing.
     */
    public interface OnDialogOneEditTextClickListener {
        /**
         * @param text 内容
         */
        void onRightBtnClick(String text);

        void onLeftBtnClick();
    }

    /**
     * Adapter with an empty onLeftBtnClick, so callers only need to implement onRightBtnClick.
     */
    public static abstract class DialogOneEditTextClickListenerImpl implements OnDialogOneEditTextClickListener {

        @Override
        public void onLeftBtnClick() {

        }
    }

    /**
     * 设置edittext的最大长度。
     *
     * @param maxLength length
     */
    public void setEditTextMaxLength(int maxLength) {
        // Replaces every existing input filter with a single length filter, so typing stops at
        // maxLength characters.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
