/*
 * Builds a card dialog with a title and message area, a close button, and either a single button
 * or a left and right button pair. Either side of the pair can swap its button for a spinner. Show
 * methods fill the texts through setContent and then either show without waiting or block in
 * showAndWait, which returns the result field. A button click stores a DialogResult in result,
 * which a registered callback can override, and then dismisses, so the result is set before any
 * waiting show returns. Callback and theme setters also choose which button layout is visible.
 */
package com.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.utils.DensityUtils;
import com.dialog.theme.DialogOneButtonTheme;
import com.dialog.theme.DialogTwoButtonTheme;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.m4399.dialog.DialogResult;

/**
 * 有两个按钮的对话框
 */
public class ButtonDialog extends CardDialog implements View.OnClickListener {

    protected ProgressWheel rightLoading;
    protected ProgressWheel leftLoading;
    protected LinearLayout topContent;
    protected TextView contentView;
    protected TextView titleView;
    protected TextView msgView;
    protected View msgContainer;
    protected Button leftButton;
    protected Button rightButton;
    protected Button oneButton;
    protected ImageButton closeBtn;
    protected LinearLayout twoButtonsLayout;
    protected View splitView;
    /**
     * When set, supplies the single button's result in place of Cancel.
     */
    protected CancelCallback oneButtonCallback;
    /**
     * When set, supplies the left and right results in place of Cancel and OK.
     */
    protected TwoButtonCallback twoButtonCallback;

    public interface CancelCallback {

        DialogResult getResult();
    }

    public interface TwoButtonCallback {
        DialogResult getLeftResult();
        DialogResult getRightResult();
    }

    /**
     * Goes through CardDialog's themed constructor, so the card root exists before initViews adds
     * this layout into it.
     */
    public ButtonDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        initViews();
    }


    /**
     * Same wiring as initViews, but inflates from the given context, so resources and theme come
     * from it rather than from the dialog's own context.
     */
    private void initViewsFrom(Context c) {
        View baseView = LayoutInflater.from(c).inflate(R.layout.dialog_view_dialog_with_buttons, null);
        topContent = (LinearLayout) baseView.findViewById(R.id.ll_dialog_content_top);
        closeBtn = (ImageButton) baseView.findViewById(R.id.btn_close);
        splitView = baseView.findViewById(R.id.v_split_button);
        oneButton = (Button) baseView.findViewById(R.id.btn_one);
        twoButtonsLayout = (LinearLayout) baseView.findViewById(R.id.ll_two_buttons);
        leftButton = (Button) baseView.findViewById(R.id.btn_dialog_horizontal_left);
        rightButton = (Button) baseView.findViewById(R.id.btn_dialog_horizontal_right);
        rightLoading = (ProgressWheel) baseView.findViewById(R.id.pb_dialog_horizontal_right_loading);
        leftLoading = (ProgressWheel) baseView.findViewById(R.id.pb_dialog_horizontal_left_loading);
        closeBtn.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView = (TextView) baseView.findViewById(R.id.tv_dialog_title);
        msgView = (TextView) baseView.findViewById(R.id.tv_dialog_msg);
        msgContainer = baseView.findViewById(R.id.msg_text_Container);
        contentView = (TextView) baseView.findViewById(R.id.tv_dialog_content);
        // CardDialog overrides setContentView to add the view inside its card rather than replace
        // the window content.
        setContentView(baseView);
    }

    public ButtonDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_dialog_with_buttons, null);
        topContent = (LinearLayout) baseView.findViewById(R.id.ll_dialog_content_top);
        closeBtn = (ImageButton) baseView.findViewById(R.id.btn_close);
        splitView = baseView.findViewById(R.id.v_split_button);
        oneButton = (Button) baseView.findViewById(R.id.btn_one);
        twoButtonsLayout = (LinearLayout) baseView.findViewById(R.id.ll_two_buttons);
        leftButton = (Button) baseView.findViewById(R.id.btn_dialog_horizontal_left);
        rightButton = (Button) baseView.findViewById(R.id.btn_dialog_horizontal_right);
        rightLoading = (ProgressWheel) baseView.findViewById(R.id.pb_dialog_horizontal_right_loading);
        leftLoading = (ProgressWheel) baseView.findViewById(R.id.pb_dialog_horizontal_left_loading);
        closeBtn.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView = (TextView) baseView.findViewById(R.id.tv_dialog_title);
        msgView = (TextView) baseView.findViewById(R.id.tv_dialog_msg);
        msgContainer = baseView.findViewById(R.id.msg_text_Container);
        contentView = (TextView) baseView.findViewById(R.id.tv_dialog_content);
        setContentView(baseView);
    }

    /**
     * CardDialog runs onPreInit and builds its card from rootContext, and then this constructor
     * inflates the buttons layout from rootContext as well.
     */
    public ButtonDialog(Context context, Context rootContext) {
        super(context, R.style.Theme_Dialog, rootContext);
        initViewsFrom(rootContext);
    }

    /**
     * topMargin is applied in pixels as given; the view spans the full width and wraps its height.
     */
    public void addTopView(View v, int topMargin) {
        // The view is appended after the existing top content.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, topMargin, 0, 0);
        topContent.addView(v, p);
    }

    public void setCloseVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the close button's space in the layout.
        closeBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clears all top content and its padding and hides the close button, leaving v as the only
     * child.
     */
    public void setCustomView(View v) {
        closeBtn.setVisibility(View.GONE);
        topContent.setPadding(0, 0, 0, 0);
        topContent.removeAllViews();
        topContent.addView(v, 0);
    }

    public void addBottomView(View v) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20dp gap is converted to pixels for the current screen density.
        p.setMargins(0, DensityUtils.dip2px(getContext(), 20.0F), 0, 0);
        topContent.addView(v, p);
    }

    /**
     * Text colors are color resource ids resolved against this dialog's resources; applying a
     * theme also switches to that button layout.
     */
    public void applyOneButtonTheme(DialogOneButtonTheme theme) {
        oneButton.setTextColor(getContext().getResources().getColor(theme.getOneBtnTextColor()));
        setButtonMode(1);
    }

    public void applyTwoButtonTheme(DialogTwoButtonTheme theme) {
        leftButton.setTextColor(getContext().getResources().getColor(theme.getLeftBtnTextColor()));
        rightButton.setTextColor(getContext().getResources().getColor(theme.getRightBtnTextColor()));
        setButtonMode(2);
    }

    /**
     * confirm becomes the left and single button text, and the right button gets an empty string;
     * the dialog shows without waiting.
     */
    public void setTexts(String title, String message, String confirm) {
        setContentAndShow(title, message, confirm, "");
    }

    public void setTextRes(@StringRes int titleRes, @StringRes int messageRes) {
        setTextRes(titleRes, messageRes, R.string.cancel, R.string.confirm);
    }

    public void setTextRes(@StringRes int titleRes, @StringRes int messageRes, @StringRes int cancel) {
        setTextRes(titleRes, messageRes, cancel, 0);
    }

    /**
     * A resource id of 0 or less leaves that text empty; for example setTextRes(t, m, c) passes 0
     * for confirm, so the right button text is "".
     */
    public void setTextRes(@StringRes int titleRes, @StringRes int messageRes, @StringRes int cancel, @StringRes int confirm) {
        String title = "";
        String message = "";
        String cancelText = "";
        String confirmText = "";
        if (titleRes > 0) {
            title = getContext().getString(titleRes);
        }

        if (messageRes > 0) {
            message = getContext().getString(messageRes);
        }

        if (cancel > 0) {
            cancelText = getContext().getString(cancel);
        }

        if (confirm > 0) {
            confirmText = getContext().getString(confirm);
        }

        ButtonDialog.this.setContentAndShow(title, message, cancelText, confirmText);
    }

    /**
     * The message goes in the title slot with an empty message, so setContent shows it alone in
     * contentView.
     */
    public void setMessage(String message) {
        setContentAndShow(message, "", getContext().getString(R.string.cancel), getContext().getString(R.string.confirm));
    }

    public void setTitleAndMessage(String title, String message) {
        setContentAndShow(title, message, getContext().getString(R.string.cancel), getContext().getString(R.string.confirm));
    }

    /**
     * messageRes fills the title slot, so it is shown alone in contentView.
     */
    public void showMessageRes(@StringRes int messageRes) {
        setTextRes(messageRes, 0, R.string.cancel, R.string.confirm);
    }

    public DialogResult showMessageResForResult(@StringRes int messageRes) {
        return showForResult(messageRes, 0, R.string.cancel, R.string.confirm);
    }

    /**
     * Blocks until dismissed and returns the stored result, with Cancel on the left and Confirm on
     * the right.
     */
    public DialogResult showMessage(String message) {
        return this.showForResult(message, "", getContext().getString(R.string.cancel), getContext().getString(R.string.confirm));
    }

    public DialogResult showTitleAndMessage(String title, String message) {
        return this.showForResult(title, message, getContext().getString(R.string.cancel), getContext().getString(R.string.confirm));
    }

    public void showLeftLoading() {
        // The spinner takes the button's place.
        leftLoading.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
    }

    public void showRightLoading() {
        rightLoading.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
    }

    public void hideLeftLoading() {
        leftLoading.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void hideRightLoading() {
        rightLoading.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows without blocking; showForResult fills the same views and then waits.
     */
    public void setContentAndShow(String title, String message, String leftText, String rightText) {
        setContent(title, message, leftText, rightText);
        super.show();
    }

    /**
     * Mode 1 shows only the single button; any other value shows the two-button row.
     */
    protected void setButtonMode(int mode) {
        if (mode == 1) {
            oneButton.setVisibility(View.VISIBLE);
            twoButtonsLayout.setVisibility(View.GONE);
        } else {
            oneButton.setVisibility(View.GONE);
            twoButtonsLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses the layout from which texts are empty: with both set, title and message get their
     * own views; with exactly one set, that text appears alone in contentView, so ("", "Saved")
     * shows "Saved" there; with neither set, all three are hidden. The left text goes to both the
     * single and the left button, since setButtonMode keeps only one of them visible.
     */
    private void setContent(String title, String message, String leftText, String rightText) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                titleView.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                String content = TextUtils.isEmpty(title) ? message : title;
                // Texts are parsed as HTML, so markup is rendered and a literal '<' must be
                // written as &lt;.
                contentView.setText(Html.fromHtml(content));
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            msgContainer.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            titleView.setText(Html.fromHtml(title));
            msgView.setText(Html.fromHtml(message));
        }

        oneButton.setText(leftText);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
    }

    /**
     * Each button stores its result before dismissing so that a pending showAndWait returns it;
     * the close button dismisses and leaves result as it was.
     */
    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            dismiss();
        } else if (v == oneButton) {
            result = DialogResult.Cancel;
            if (oneButtonCallback != null) {
                result = oneButtonCallback.getResult();
            }
            dismiss();
        } else if (v == rightButton) {
            result = DialogResult.OK;
            if (twoButtonCallback != null) {
                result = twoButtonCallback.getRightResult();
            }
            // If the hook returns false, the result is still stored but the dialog stays open.
            if(isRightDismissAllowed()) {
                dismiss();
            }
        } else if (v == leftButton) {
            result = DialogResult.Cancel;
            if (twoButtonCallback != null) {
                result = twoButtonCallback.getLeftResult();
            }
            if(isLeftDismissAllowed()) {
                dismiss();
            }
        }
    }

    /**
     * Subclasses can override these hooks to keep the dialog open after a right or left click.
     */
    protected  boolean isRightDismissAllowed() {
        return true;
    }

    protected boolean isLeftDismissAllowed() {
        return true;
    }

    /**
     * Registering the callback also switches to the one-button layout.
     */
    public void setOneButtonCallback(CancelCallback callback) {
        oneButtonCallback = callback;
        setButtonMode(1);
    }

    /**
     * Registering the callback also switches to the two-button layout.
     */
    public void setTwoButtonCallback(TwoButtonCallback callback) {
        twoButtonCallback = callback;
        setButtonMode(2);
    }

    public DialogResult showForResult(@StringRes int titleRes, @StringRes int messageRes) {
        return showForResult(titleRes, messageRes, R.string.cancel, R.string.confirm);
    }

    /**
     * Passing 0 for the right text leaves the right button empty.
     */
    public DialogResult showForResult(@StringRes int titleRes, @StringRes int messageRes, @StringRes int leftTextRes) {
        return showForResult(titleRes, messageRes, leftTextRes, 0);
    }

    /**
     * Resource ids of 0 or less become empty strings before the call goes to the string overload.
     */
    public DialogResult showForResult(@StringRes int titleRes, @StringRes int messageRes, @StringRes int leftTextRes, @StringRes int rightTextRes) {
        String title = "";
        String message = "";
        String leftText = "";
        String rightText = "";
        if (titleRes > 0) {
            title = getContext().getString(titleRes);
        }

        if (messageRes > 0) {
            message = getContext().getString(messageRes);
        }

        if (leftTextRes > 0) {
            leftText = getContext().getString(leftTextRes);
        }

        if (rightTextRes > 0) {
            rightText = getContext().getString(rightTextRes);
        }

        return this.showForResult(title, message, leftText, rightText);
    }

    public DialogResult showForResult(String title, String message, String leftText) {
        return this.showForResult(title, message, leftText, "");
    }

    /**
     * Blocks in showAndWait until dismissed; if the dialog cannot be shown, it returns result at
     * once.
     */
    public DialogResult showForResult(String title, String message, String leftText, String rightText) {
        setContent(title, message, leftText, rightText);
        return super.showAndWait();
    }
}
