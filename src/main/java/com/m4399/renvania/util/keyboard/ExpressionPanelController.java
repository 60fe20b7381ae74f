/*
 * Builder stores the optional views on the controller and then calls bind, so every with call must
 * come before build. The handlers share two pieces of state. The panel's visibility decides which
 * way the toggle switches. keyboardHeight starts at 250 dp and is replaced by each measured
 * keyboard height, so the panel later opens at that size. A global layout listener on the decor
 * view measures the keyboard. Both it and showPanel report distances to the scroll listener.
 */
package com.m4399.renvania.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches a chat page between the soft keyboard and the expression (emoji) panel: the toggle
 * swaps one for the other, the panel takes the keyboard's height, touching the input brings the
 * keyboard back, and back closes an open panel. The scroll listener hears whenever either opens,
 * so the list can keep its last line in sight.
 */
public class ExpressionPanelController {
    /**
     * Mode 1: the window resizes for the keyboard, and the panel takes the keyboard's place.
     */
    public static final int MODE_ADJUST_RESIZE = 1;
    /**
     * Panel height in dp used until a keyboard has been measured.
     */
    private static final int DEFAULT_PANEL_DP = 250;

    private final Activity activity;
    private final InputMethodManager inputManager;
    private View contentView;
    private View scrollView;
    private View panelView;
    private EditText inputEditText;
    private View expressionToggle;
    private OnScrollListener scrollListener;
    /**
     * In pixels; either the last measured keyboard height or the dp default converted at
     * construction.
     */
    private int keyboardHeight;
    /**
     * Changes only inside the layout listener, so it lags a layout pass behind a show or hide
     * call.
     */
    private boolean keyboardShown;

    public interface OnScrollListener {
        void onScrollDistance(int scrollDistance);
    }

    private ExpressionPanelController(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // At density 3.0, 250 dp becomes 750 px.
        this.keyboardHeight = (int) (DEFAULT_PANEL_DP * activity.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final ExpressionPanelController controller;

        public Builder(Activity activity) {
            controller = new ExpressionPanelController(activity);
        }

        public Builder withContentView(View contentView) {
            controller.contentView = contentView;
            return this;
        }

        public Builder withScrollView(View scrollView) {
            controller.scrollView = scrollView;
            return this;
        }

        public Builder withPanelView(View panelView) {
            controller.panelView = panelView;
            return this;
        }

        public Builder withInputEditText(EditText inputEditText) {
            controller.inputEditText = inputEditText;
            return this;
        }

        public Builder withExpressionToggle(View expressionToggle) {
            controller.expressionToggle = expressionToggle;
            return this;
        }

        public Builder withScrollListener(OnScrollListener scrollListener) {
            controller.scrollListener = scrollListener;
            return this;
        }

        public ExpressionPanelController build() {
            // Listeners are attached here, so views set after build are not wired; each build call
            // attaches them again.
            controller.bind();
            return controller;
        }
    }

    private void bind() {
        if (expressionToggle != null) {
            expressionToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An open panel gives way to the keyboard; otherwise the panel opens and
                    // showPanel closes the keyboard.
                    if (isPanelShown()) {
                        hidePanel();
                        showKeyboard();
                    } else {
                        showPanel();
                    }
                }
            });
        }
        if (inputEditText != null) {
            inputEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP switches, and returning false lets the EditText still handle
                    // the touch and place its cursor.
                    if (event.getAction() == MotionEvent.ACTION_UP && isPanelShown()) {
                        hidePanel();
                        showKeyboard();
                    }
                    return false;
                }
            });
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The strip between the bottom of the visible frame and the bottom of the decor
                // view is taken as the keyboard.
                int covered = root.getHeight() - visible.bottom;
                // More than a fifth of the root counts as a keyboard: with a 2,000 px root the
                // limit is 400, so 500 px covered is a keyboard and 300 px is not.
                if (covered > root.getHeight() / 5) {
                    // Reports only a newly shown keyboard or a changed height, so repeated layouts
                    // with the same keyboard don't scroll again.
                    if (!keyboardShown || covered != keyboardHeight) {
                        keyboardHeight = covered;
                        notifyScroll(covered);
                    }
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }
            }
        });
    }

    public void setMode(int mode) {
        // Only mode 1 acts. ADJUST_RESIZE shrinks the window for the keyboard, and STATE_HIDDEN
        // keeps the keyboard closed when the page opens. Other values leave the mode unchanged.
        if (mode == MODE_ADJUST_RESIZE) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private boolean isPanelShown() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    private void showPanel() {
        hideSoftInput();
        if (panelView != null) {
            ViewGroup.LayoutParams params = panelView.getLayoutParams();
            if (params != null) {
                // Sized to the last keyboard height, so the panel fills the space the keyboard
                // took.
                params.height = keyboardHeight;
                panelView.setLayoutParams(params);
            }
            panelView.setVisibility(View.VISIBLE);
        }
        // Reported even without a panel view, provided a listener and a scroll view are set.
        notifyScroll(keyboardHeight);
    }

    private void hidePanel() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }

    private void showKeyboard() {
        if (inputEditText != null) {
            inputEditText.requestFocus();
            inputManager.showSoftInput(inputEditText, 0);
        }
    }

    private void hideSoftInput() {
        // Without an input field, the content view's window token is used to close the keyboard.
        View focus = inputEditText != null ? inputEditText : contentView;
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void notifyScroll(int distance) {
        // The scroll view is read only here, as a second condition for notifying.
        if (scrollListener != null && scrollView != null) {
            scrollListener.onScrollDistance(distance);
        }
    }

    /**
     * Closes the keyboard and the panel.
     */
    public void hideKeyboard() {
        // keyboardShown is not reset here; the layout listener updates it once the window
        // relayouts.
        hideSoftInput();
        hidePanel();
    }

    /**
     * True when back closed an open panel.
     */
    public boolean handleBackPressed() {
        // With only the keyboard open this answers false, leaving the back press to the caller.
        if (isPanelShown()) {
            hidePanel();
            return true;
        }
        return false;
    }
}
