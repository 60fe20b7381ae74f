/*
 * Standard dialog body with a title, a message, a combined content line, a close button, and
 * either one button or a pair of side-by-side buttons, all built inside the base class's card.
 * Callers fill the texts through show overloads, which return at once, or showDialog overloads,
 * which block until dismissal; both end in setContent and then the base show path. onClick turns
 * each button press into a DialogResult, lets an optional listener replace it, and dismisses, so a
 * blocked showDialog returns that value. Listener and theme setters also choose between one-button
 * and two-button mode, and subclasses may append extra views into the top content area.
 */
package com.m4399.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.theme.DialogOneButtonTheme;
import com.m4399.dialog.theme.DialogTwoButtonTheme;
import com.m4399.dialog.utils.DensityUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * DialogWithButtons为您提供了统一的弹窗风格。
 */
public class DialogWithButtons extends CommonBaseDialog implements View.OnClickListener {

    /**
     * Dismisses without setting a result, so showDialog then returns whatever mDialogResult
     * already held.
     */
    protected ImageButton mBtnClose;

    /**
     * Container that setDialogContent appends to and setContentWithoutTitle clears.
     */
    protected LinearLayout mDialogContentTop;
    protected View buttonSplitView;
    protected TextView mDialogTitle;
    protected TextView mDialogMsg;
    protected View mDialogMsgContainer;
    protected TextView mDialogContent;
    /**
     * Single button shown in one-button mode; its label is the left-button text.
     */
    protected Button mBtnOne;

    /**
     * Row holding the left and right buttons and their loading wheels; shown whenever the button
     * count is not 1.
     */
    protected LinearLayout mLayoutTwoButton;
    protected Button mLeftButton;
    protected Button mRightButton;
    /**
     * Loading wheels take a button's place while startRightBtnLoading or startLeftBtnLoading is in
     * effect.
     */
    protected ProgressWheel mPbRightBtnLoading;
    protected ProgressWheel mPbLeftBtnLoading;

    /**
     * 设置 DialogOneButtonClickListener
     */
    protected OnDialogOneButtonClickListener mOnDialogOneButtonClickListener;

    /**
     * 设置 DialogTwoButtonClickListener
     */
    protected OnDialogTwoHorizontalBtnsClickListener mOnDialogTwoHorizontalBtnsClickListener;

    /**
     * The base constructor has already inflated the card before initView runs, so the button
     * layout can be added into it.
     */
    public DialogWithButtons(Context context) {
        super(context, R.style.Theme_Dialog);
        initView();
    }

    /**
     * The styleContext inflates both the card and the button layout.
     */
    public DialogWithButtons(Context context, Context styleContext) {
        super(context, R.style.Theme_Dialog, styleContext);
        initView(styleContext);
    }

    public DialogWithButtons(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }


    /**
     * Inflates the button layout with the dialog's own context, binds every view to its field,
     * routes all four clickable views to onClick, and adds the tree into the card.
     */
    private void initView() {
        View dialogView = LayoutInflater.from(getContext()).
                inflate(R.layout.m4399_view_dialog_with_buttons, null);
        mDialogContentTop = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_content_top);
        mBtnClose = (ImageButton) dialogView.findViewById(R.id.btn_close);
        buttonSplitView = dialogView.findViewById(R.id.v_split_button);
        mBtnOne = (Button) dialogView.findViewById(R.id.btn_one);

        mLayoutTwoButton = (LinearLayout) dialogView.findViewById(R.id.ll_two_buttons);
        mLeftButton = (Button) dialogView.findViewById(R.id.btn_dialog_horizontal_left);
        mRightButton = (Button) dialogView.findViewById(R.id.btn_dialog_horizontal_right);
        mPbRightBtnLoading = (ProgressWheel) dialogView.findViewById(R.id.pb_dialog_horizontal_right_loading);
        mPbLeftBtnLoading = (ProgressWheel) dialogView.findViewById(R.id.pb_dialog_horizontal_left_loading);

        // One listener serves all four buttons; onClick tells them apart by identity.
        mBtnClose.setOnClickListener(this);
        mBtnOne.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        mDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        mDialogMsg = (TextView) dialogView.findViewById(R.id.tv_dialog_msg);
        mDialogMsgContainer = dialogView.findViewById(R.id.msg_text_Container);
        mDialogContent = (TextView) dialogView.findViewById(R.id.tv_dialog_content);

        // Resolves to CommonBaseDialog.setContentView, which appends into the card.
        setContentView(dialogView);
    }

    /**
     * Same wiring as initView(), inflating with the given styleContext instead of the dialog's
     * context.
     */
    private void initView(Context context) {
        View dialogView = LayoutInflater.from(context).
                inflate(R.layout.m4399_view_dialog_with_buttons, null);
        mDialogContentTop = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_content_top);
        mBtnClose = (ImageButton) dialogView.findViewById(R.id.btn_close);
        buttonSplitView = dialogView.findViewById(R.id.v_split_button);
        mBtnOne = (Button) dialogView.findViewById(R.id.btn_one);

        mLayoutTwoButton = (LinearLayout) dialogView.findViewById(R.id.ll_two_buttons);
        mLeftButton = (Button) dialogView.findViewById(R.id.btn_dialog_horizontal_left);
        mRightButton = (Button) dialogView.findViewById(R.id.btn_dialog_horizontal_right);
        mPbRightBtnLoading = (ProgressWheel) dialogView.findViewById(R.id.pb_dialog_horizontal_right_loading);
        mPbLeftBtnLoading = (ProgressWheel) dialogView.findViewById(R.id.pb_dialog_horizontal_left_loading);

        mBtnClose.setOnClickListener(this);
        mBtnOne.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        mDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        mDialogMsg = (TextView) dialogView.findViewById(R.id.tv_dialog_msg);
        mDialogMsgContainer = dialogView.findViewById(R.id.msg_text_Container);
        mDialogContent = (TextView) dialogView.findViewById(R.id.tv_dialog_content);

        setContentView(dialogView);
    }

    /**
     * Texts are applied before any show check, so they change even when the dialog is not then
     * displayed.
     */
    private void setContent(String title, String message, String leftText, String rightText) {
        // Title and message get their own views only when both are non-empty; otherwise whichever
        // one is present goes in the single content view.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            // Both empty hides all three text views, leaving only buttons and any added views.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                mDialogTitle.setVisibility(View.GONE);
                mDialogMsgContainer.setVisibility(View.GONE);
                mDialogContent.setVisibility(View.GONE);
            } else {
                mDialogTitle.setVisibility(View.GONE);
                mDialogMsgContainer.setVisibility(View.GONE);
                mDialogContent.setVisibility(View.VISIBLE);
                // With title "Hi" and message "", the content view shows "Hi"; with title "" and
                // message "Hi", it shows the message.
                String content = TextUtils.isEmpty(title) ? message : title;
                // Text is parsed as HTML, so markup in titles and messages is rendered and a
                // literal angle bracket must be escaped.
                mDialogContent.setText(Html.fromHtml(content));
            }
        } else {
            mDialogTitle.setVisibility(View.VISIBLE); // 只有标题和消息都不为空时才显示标题，消息，否则只显示content内容
            mDialogMsgContainer.setVisibility(View.VISIBLE);
            mDialogContent.setVisibility(View.GONE);
            mDialogTitle.setText(Html.fromHtml(title));
            mDialogMsg.setText(Html.fromHtml(message));
        }
        // The single button and the left button share leftText, so one text covers both modes.
        mBtnOne.setText(leftText);
        mLeftButton.setText(leftText);
        mRightButton.setText(rightText);
    }

    /**
     * Each press stores a default result, lets the matching listener replace it, then dismisses
     * unless a subclass keeps the dialog open.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnClose) {
            dismiss();
        } else if (v == mBtnOne) {
            // Cancel is the default for the single button; a listener may return a different
            // result.
            mDialogResult = DialogResult.Cancel;
            if (mOnDialogOneButtonClickListener != null) {
                mDialogResult = mOnDialogOneButtonClickListener.onButtonClick();
            }
            dismiss();
        } else if (v == mLeftButton) {
            // Left defaults to Cancel and right to OK, and the listener's return value overrides
            // either one.
            mDialogResult = DialogResult.Cancel;
            if (mOnDialogTwoHorizontalBtnsClickListener != null) {
                mDialogResult = mOnDialogTwoHorizontalBtnsClickListener.onLeftBtnClick();
            }
            // When this returns false the result is still stored but the dialog stays open, so a
            // blocked showDialog keeps waiting.
            if (isCloseDialogWhenLeftBtnClick()) {
                dismiss();
            }
        } else if (v == mRightButton) {
            mDialogResult = DialogResult.OK;
            if (mOnDialogTwoHorizontalBtnsClickListener != null) {
                mDialogResult = mOnDialogTwoHorizontalBtnsClickListener.onRightBtnClick();
            }
            if (isCloseDialogWhenRightBtnClick()) {
                dismiss();
            }
        }
    }

    /**
     * Subclasses return false to keep the dialog open after a right press, for example while its
     * loading wheel runs.
     */
    protected boolean isCloseDialogWhenRightBtnClick() {
        return true;
    }

    protected boolean isCloseDialogWhenLeftBtnClick() {
        return true;
    }

    /**
     * Only 1 selects the single button; any other value, including 0, selects the two-button row.
     */
    protected void setButtonsNum(int btnNum) {
        if (btnNum == 1) {
            mBtnOne.setVisibility(View.VISIBLE);
            mLayoutTwoButton.setVisibility(View.GONE);
        } else {
            mBtnOne.setVisibility(View.GONE);
            mLayoutTwoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示简单的对话框，仅显示标题
     */
    public DialogResult showDialog(@StringRes int titleId) {
        // A message id of 0 gives an empty message, so the title is shown in the content view.
        return showDialog(titleId, 0);
    }

    /**
     * 显示简单的对话框，仅显示标题
     */
    public DialogResult showDialog(String title) {
        return showDialog(title, "");
    }

    /**
     * 显示简单的对话框，显示标题，消息
     */
    public DialogResult showDialog(@StringRes int titleId, @StringRes int msgId) {
        // Defaults to the library's cancel and confirm strings for the left and right buttons.
        return showDialog(titleId, msgId,
                R.string.cancel,
                R.string.confirm);
    }

    /**
     * 显示简单的对话框，显示标题，消息
     */
    public DialogResult showDialog(String title, String message) {
        return showDialog(title, message,
                getContext().getString(R.string.cancel),
                getContext().getString(R.string.confirm));
    }

    /**
     * A right id of 0 leaves the right button with empty text.
     */
    public DialogResult showDialog(@StringRes int titleId, @StringRes int messageId,
                                   @StringRes int leftTextId) {
        return showDialog(titleId, messageId, leftTextId,
                0);
    }

    public DialogResult showDialog(String title, String message, String leftText) {
        return showDialog(title, message, leftText, "");
    }

    /**
     * Only positive ids are looked up; 0 or a negative id becomes an empty string rather than a
     * resource lookup.
     */
    public DialogResult showDialog(@StringRes int titleId, @StringRes int messageId,
                                   @StringRes int leftTextId, @StringRes int rightTextId) {
        String title = "";
        if (titleId > 0) {
            title = getContext().getString(titleId);
        }
        String message = "";
        if (messageId > 0) {
            message = getContext().getString(messageId);
        }
        String leftText = "";
        if (leftTextId > 0) {
            leftText = getContext().getString(leftTextId);
        }
        String rightText = "";
        if (rightTextId > 0) {
            rightText = getContext().getString(rightTextId);
        }
        // All int-based overloads funnel into the String version, so content rules live in one
        // place.
        return showDialog(title, message, leftText, rightText);
    }

    /**
     * Blocks the calling thread until the dialog is dismissed and returns the stored result; if
     * the dialog cannot be shown, it returns at once with the current mDialogResult.
     */
    public DialogResult showDialog(String title, String message, String leftText, String rightText) {
        setContent(title, message, leftText, rightText);
        // Calls BaseDialog.showDialog, which shows through CommonBaseDialog.show so the window is
        // sized first.
        return super.showDialog();
    }

    /**
     * 设置dialog的contentList
     */
    public void setDialogContent(View dialogContentView) {
        // Each call appends another view below the current children of the top area, full width
        // and wrapping its height.
        LinearLayout.LayoutParams dialogContentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed 20 dp top margin, converted to pixels by DensityUtils.dip2px.
        dialogContentLp.setMargins(0, DensityUtils.dip2px(getContext(), 20), 0, 0);
        mDialogContentTop.addView(dialogContentView, dialogContentLp);
    }

    public void setDialogContent(View dialogContentView, int marginTop) {
        LinearLayout.LayoutParams dialogContentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // marginTop goes straight to setMargins, so it is in pixels, not dp.
        dialogContentLp.setMargins(0, marginTop, 0, 0);
        mDialogContentTop.addView(dialogContentView, dialogContentLp);
    }

    /**
     * Replaces the whole top area, including the title, message and content views and any views
     * added earlier, with one view and no padding.
     */
    public void setContentWithoutTitle(View dialogContentView) {
        // The close button lives outside the top area, so it is hidden separately.
        mBtnClose.setVisibility(View.GONE);
        mDialogContentTop.setPadding(0, 0, 0, 0);
        // 『创建dialog的content和通过setDialogContent设置的view顺序』保证一致
        mDialogContentTop.removeAllViews();
        // Index 0 makes this view the first child, so views added later with setDialogContent come
        // after it.
        mDialogContentTop.addView(dialogContentView, 0);
    }

    /**
     * Non-blocking show overloads mirror the showDialog overloads; a result is still stored in
     * mDialogResult on a press but nothing waits for it.
     */
    public void show(@StringRes int titleId) {
        show(titleId, 0);
    }

    public void show(String title) {
        show(title, "");
    }

    /**
     * Defaults to the library's cancel and confirm strings.
     */
    public void show(@StringRes int titleId, @StringRes int messageId) {
        show(titleId, messageId,
                R.string.cancel,
                R.string.confirm);
    }

    public void show(String title, String message) {
        show(title, message,
                getContext().getString(R.string.cancel),
                getContext().getString(R.string.confirm));
    }

    public void show(@StringRes int titleId, @StringRes int messageId,
                     @StringRes int leftTextId) {
        show(titleId, messageId, leftTextId,
                0);
    }

    public void show(String title, String message, String leftText) {
        show(title, message, leftText, "");
    }

    /**
     * Same id handling as the int showDialog overload: non-positive ids become empty strings.
     */
    public void show(@StringRes int titleId, @StringRes int messageId,
                     @StringRes int leftTextId, @StringRes int rightTextId) {
        String title = "";
        if (titleId > 0) {
            title = getContext().getString(titleId);
        }
        String message = "";
        if (messageId > 0) {
            message = getContext().getString(messageId);
        }
        String leftText = "";
        if (leftTextId > 0) {
            leftText = getContext().getString(leftTextId);
        }
        String rightText = "";
        if (rightTextId > 0) {
            rightText = getContext().getString(rightTextId);
        }
        show(title, message, leftText, rightText);
    }

    /**
     * Goes through CommonBaseDialog.show, so the window is sized before the priority-based show.
     */
    public void show(String title, String message, String leftText, String rightText) {
        setContent(title, message, leftText, rightText);
        // super here is CommonBaseDialog, which sizes the window and then applies the priority
        // rule.
        super.show();
    }

    /**
     * Also switches to two-button mode; calling the one-button setter afterwards switches back
     * while keeping both listeners.
     */
    public void setOnDialogTwoHorizontalBtnsClickListener(
            OnDialogTwoHorizontalBtnsClickListener onDialogTwoHorizontalBtnsClickListener) {
        mOnDialogTwoHorizontalBtnsClickListener = onDialogTwoHorizontalBtnsClickListener;
        // Button mode follows the last listener or theme setter called.
        setButtonsNum(2);
    }

    public void setOnDialogOneButtonClickListener(OnDialogOneButtonClickListener onDialogOneButtonClickListener) {
        mOnDialogOneButtonClickListener = onDialogOneButtonClickListener;
        setButtonsNum(1);
    }

    /**
     * Theme colors are resource ids resolved through getResources().getColor; setting a theme also
     * switches to one-button mode.
     */
    public void setDialogOneButtomTheme(DialogOneButtonTheme theme) {
        // Only the text color changes; the button's label and background are left as they are.
        mBtnOne.setTextColor(getContext().getResources().getColor(theme.getOneBtnTextColor()));
        setButtonsNum(1);
    }

    public void setDialogTwoButtomTheme(DialogTwoButtonTheme theme) {
        mLeftButton.setTextColor(getContext().getResources().getColor(theme.getLeftBtnTextColor()));
        mRightButton.setTextColor(getContext().getResources().getColor(theme.getRightBtnTextColor()));
        setButtonsNum(2);
    }

    /**
     * INVISIBLE keeps the close button's space in the layout, unlike the GONE used by
     * setContentWithoutTitle.
     */
    public void setIsShowBtnClose(boolean isShow) {
        // Hidden this way, the button can no longer be clicked, so the close path to dismiss is
        // removed.
        mBtnClose.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Swaps the button for its wheel; the button is GONE, so it cannot be pressed again until
     * stopRightBtnLoading.
     */
    public void startRightBtnLoading() {
        mPbRightBtnLoading.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.GONE);
    }

    public void stopRightBtnLoading() {
        mPbRightBtnLoading.setVisibility(View.GONE);
        mRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same swap for the left button, undone by stopLeftBtnLoading.
     */
    public void startLeftBtnLoading() {
        mPbLeftBtnLoading.setVisibility(View.VISIBLE);
        mLeftButton.setVisibility(View.GONE);
    }

    public void stopLeftBtnLoading() {
        mPbLeftBtnLoading.setVisibility(View.GONE);
        mLeftButton.setVisibility(View.VISIBLE);
    }

    /**
     * The returned value becomes the dialog's result, replacing the default Cancel.
     */
    public interface OnDialogOneButtonClickListener {
        DialogResult onButtonClick();
    }

    /**
     * Right replaces the default OK and left the default Cancel; the returned value is what a
     * blocked showDialog returns.
     */
    public interface OnDialogTwoHorizontalBtnsClickListener {
        DialogResult onRightBtnClick();

        DialogResult onLeftBtnClick();
    }
}
