/*
 * Builds a dialog from one inflated layout holding a title, an HTML message, an optional custom
 * top view and two button rows, three horizontal and three vertical; setOrientation shows one of
 * the rows. The show methods put the same texts in both rows and hand off to the inherited
 * showForResult. onClick routes each press to whichever callbacks are set, writes the inherited
 * result field and in most branches dismisses. applyTheme and hideExtraButtons read the stored
 * orientation, so call them after setOrientation.
 */
package com.m4399.renvania.upgrade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.textutils.TextViewHelper;
import com.m4399.renvania.R;
import com.m4399.renvania.upgrade.widget.theme.DialogTwoButtonTheme;

public class DialogWithButtons extends DialogBase implements View.OnClickListener {
    /**
     * Its onCancel return is discarded, while onConfirm's return becomes the right button's result
     * and takes precedence over horizontalCallback.
     */
    protected TwoResultCallback confirmCallback;
    protected SingleResultCallback cancelCallback;
    protected HorizontalResultCallback horizontalCallback;
    protected VerticalResultCallback topButtonCallback;
    protected PairResultCallback bottomCallback;

    private LinearLayout verticalButtonsLayout;
    private LinearLayout horizontalButtonsLayout;

    protected LinearLayout topContainer;
    protected Button horizontalLeftButton;
    protected Button horizontalCenterButton;
    protected Button horizontalRightButton;
    protected Button verticalTopButton;
    protected Button verticalMiddleButton;
    protected Button verticalBottomButton;
    protected TextView titleView;
    protected TextView messageView;
    /**
     * Last value passed to setOrientation, HORIZONTAL from construction on; applyTheme and
     * hideExtraButtons read it to choose which row to style or trim.
     */
    private BtnsOrientation orientation;


    /**
     * Applies R.style.Theme_Dialog and builds every view here, so all view fields are set before
     * any setter or show call.
     */
    public DialogWithButtons(final Context context) {
        super(context, R.style.Theme_Dialog);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent; setContentView at the end attaches it, after the horizontal
        // row has been made the visible one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_with_buttons, null);
        horizontalButtonsLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_content_btn_horizontal);
        verticalButtonsLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_content_btn_vertical);
        topContainer = (LinearLayout) view.findViewById(R.id.ll_dialog_content_top);
        horizontalLeftButton = (Button) view.findViewById(R.id.btn_dialog_horizontal_left);
        horizontalCenterButton = (Button) view.findViewById(R.id.btn_dialog_horizontal_center);
        horizontalRightButton = (Button) view.findViewById(R.id.btn_dialog_horizontal_right);

        verticalTopButton = (Button) view.findViewById(R.id.btn_dialog_vertial_top);
        verticalMiddleButton = (Button) view.findViewById(R.id.btn_dialog_vertial_middle);
        verticalBottomButton = (Button) view.findViewById(R.id.btn_dialog_vertial_bottom);

        // All six buttons share this listener, and onClick tells them apart by object identity,
        // not by view id.
        horizontalLeftButton.setOnClickListener(this);
        horizontalCenterButton.setOnClickListener(this);
        horizontalRightButton.setOnClickListener(this);
        verticalTopButton.setOnClickListener(this);
        verticalMiddleButton.setOnClickListener(this);
        verticalBottomButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_msg);
        setOrientation(BtnsOrientation.HORIZONTAL);
        setContentView(view);
    }


    /**
     * Clears the container first, so each call replaces the previous custom view instead of
     * stacking them.
     */
    public void setTopView(final View topView) {
        topContainer.removeAllViews();
        topContainer.addView(topView);
    }

    @Override
    public void onClick(View v) {
        // Left press: result is fixed to Cancel before the callbacks run, and the returns of
        // onLeft and both onCancel calls are discarded.
        if (v == horizontalLeftButton) {
            result = DialogResult.Cancel;
            if (horizontalCallback != null)
                horizontalCallback.onLeft();
            if (confirmCallback != null)
                confirmCallback.onCancel();
            if (cancelCallback != null)
                cancelCallback.onCancel();
            dismiss();
        } else if (v == horizontalCenterButton) {
            if (horizontalCallback != null)
                horizontalCallback.onCenter();
            dismiss();
        } else if (v == horizontalRightButton) {
            result = DialogResult.OK;
            if (horizontalCallback != null)
                result = horizontalCallback.onRight();
            if (confirmCallback != null)
                result = confirmCallback.onConfirm();
            if (shouldDismiss()) {
                dismiss();
            }
        } else if (v == verticalTopButton) {
            if (topButtonCallback != null)
                result = result = topButtonCallback.onTop();
            if (cancelCallback != null)
                result = result = cancelCallback.onCancel();
            if (bottomCallback != null)
                result = result = bottomCallback.onTop();
            dismiss();
        } else if (v == verticalMiddleButton) {
            if (topButtonCallback != null)
                result = topButtonCallback.onMiddle();
            dismiss();
        } else if (v == verticalBottomButton) {
            if (topButtonCallback != null)
                result = topButtonCallback.onBottom();
            if (bottomCallback != null)
                result = bottomCallback.onBottom();
            dismiss();
        }


    }

    /**
     * Hook for subclasses; returning false keeps the dialog open after a right press, with result
     * already written.
     */
    protected boolean shouldDismiss() {
        return true;
    }


    /**
     * Puts the theme's left pair on the left or top button and its right pair on the right or
     * bottom button, depending on the stored orientation. For example, VERTICAL with
     * Vertical_Confirm gives the top button the red_new selector and bai_ffffff text. It then
     * hides the center or middle button, so a themed dialog shows two buttons.
     */
    public void applyTheme(DialogTwoButtonTheme theme) {
        if (orientation == BtnsOrientation.HORIZONTAL) {
            horizontalLeftButton.setBackgroundResource(theme.getLeftBtnBackgroundRes());
            horizontalLeftButton.setTextColor(resolveColor(theme.getLeftBtnTextColor()));

            horizontalRightButton.setBackgroundResource(theme.getRightBtnBackgroundRes());
            horizontalRightButton.setTextColor(resolveColor(theme.getRightBtnTextColor()));
        } else {
            verticalTopButton.setBackgroundResource(theme.getLeftBtnBackgroundRes());
            verticalTopButton.setTextColor(resolveColor(theme.getLeftBtnTextColor()));

            verticalBottomButton.setBackgroundResource(theme.getRightBtnBackgroundRes());
            verticalBottomButton.setTextColor(resolveColor(theme.getRightBtnTextColor()));
        }
        hideExtraButtons(2);
    }


    /**
     * Shows only a title, with localized cancel (left) and confirm (right) labels; the empty
     * center text does not hide the center button.
     */
    public DialogResult showTitle(String title) {
        return showWithButtons(title, "", getContext().getString(R.string.cancel), "", getContext().getString(R.string.confirm));
    }

    /**
     * Right and center texts are empty strings, which blank those labels without hiding the
     * buttons.
     */
    public DialogResult showMessage(String title, String msg, String leftButtonText) {
        return showWithButtons(title, msg, leftButtonText, "", "");
    }

    public DialogResult showMessageWithButtons(String title, String msg, String leftButtonText, String rightButtonText) {
        return showWithButtons(title, msg, leftButtonText, "", rightButtonText);
    }

    /**
     * Each text goes to both rows, so the labels hold whichever orientation is showing. Left and
     * top share leftButtonText, center and middle share centerButtonText, and right and bottom
     * share rightButtonText. The returned value is whatever the inherited showForResult reports.
     */
    public DialogResult showWithButtons(String title, String msg, String leftButtonText,
                                        String centerButtonText, String rightButtonText) {
        // A null or empty title hides the title view instead of leaving a blank line; the message
        // follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg)) {
            messageView.setVisibility(View.VISIBLE);
            // The message is set through TextViewHelper.setHtmlText, so msg is treated as HTML
            // markup.
            TextViewHelper.setHtmlText(messageView, msg);
        } else {
            messageView.setVisibility(View.GONE);
        }
        horizontalLeftButton.setText(leftButtonText);
        horizontalRightButton.setText(rightButtonText);
        verticalMiddleButton.setText(centerButtonText);
        horizontalCenterButton.setText(centerButtonText);
        verticalTopButton.setText(leftButtonText);
        verticalBottomButton.setText(rightButtonText);
        return super.showForResult();
    }


    /**
     * Toggles which of the two prebuilt rows is visible; the hidden row keeps its texts and button
     * visibility, so switching back restores it.
     */
    public void setOrientation(BtnsOrientation orientation) {
        this.orientation = orientation;
        switch (orientation) {
            case HORIZONTAL:
                horizontalButtonsLayout.setVisibility(View.VISIBLE);
                verticalButtonsLayout.setVisibility(View.GONE);
                break;
            case VERTICAL:
                verticalButtonsLayout.setVisibility(View.VISIBLE);
                horizontalButtonsLayout.setVisibility(View.GONE);
                break;
        }
    }

    // Hides the buttons beyond the given number of visible ones
    protected void hideExtraButtons(int count) {
        // Only counts 1 and 2 do anything, and any other count, such as 3, changes nothing.
        // Buttons are only hidden here and never shown again, so a later call with a larger count
        // does not bring them back.
        if (orientation == BtnsOrientation.VERTICAL) {
            if (count == 2) {
                verticalMiddleButton.setVisibility(View.GONE);
            }
            if (count == 1) {
                verticalMiddleButton.setVisibility(View.GONE);
                verticalBottomButton.setVisibility(View.GONE);
            }
        } else {
            if (count == 2) {
                horizontalCenterButton.setVisibility(View.GONE);
            }
            if (count == 1) {
                horizontalCenterButton.setVisibility(View.GONE);
                horizontalRightButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Theme values are color resource ids; this turns one into the color int that setTextColor
     * expects.
     */
    private int resolveColor(int resId) {
        return getContext().getResources().getColor(resId);
    }


    /**
     * Selects which button row setOrientation shows and which buttons applyTheme and
     * hideExtraButtons touch.
     */
    public enum BtnsOrientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Its return is stored as result on the vertical top press and discarded on the horizontal
     * left press.
     */
    public interface SingleResultCallback {
        DialogResult onCancel();
    }


    /**
     * onCancel's return is discarded; onConfirm's return becomes the right button's result.
     */
    public interface TwoResultCallback {
        DialogResult onCancel();

        DialogResult onConfirm();
    }

    /**
     * Both returns are stored as result, from the vertical top and bottom presses.
     */
    public interface PairResultCallback {
        DialogResult onTop();

        DialogResult onBottom();
    }

    /**
     * Only onRight's return is stored; the returns of onLeft and onCenter are discarded.
     */
    public interface HorizontalResultCallback {
        DialogResult onLeft();

        DialogResult onCenter();

        DialogResult onRight();
    }

    /**
     * Each return is stored as result for the matching vertical button, though callbacks that run
     * later in the same press can overwrite the top and bottom values.
     */
    public interface VerticalResultCallback {
        DialogResult onTop();

        DialogResult onMiddle();

        DialogResult onBottom();
    }

}
