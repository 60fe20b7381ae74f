/*
 * Keeps an activity's content view sized to the visible part of the window, so the soft keyboard
 * shrinks the view rather than covering it. A global layout listener compares the visible frame
 * height with the view height on each layout pass. When the visible height changes, it rewrites
 * the view's layout height.
 */
package cn.m4399.giab.support;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputAdjuster {
    // Resizes the first content child to the visible window frame whenever the layout changes.
    public static ViewTreeObserver.OnGlobalLayoutListener attachLayoutListener(Activity activity) {
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View viewContent = content.getChildAt(0);
        // Without a content child, nothing is attached and null is returned.
        if (viewContent == null) return null;

        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int lastVisibleHeight;
                    private Boolean overlayMode = null;
                    private int keyboardInset = 0;

                    @Override
                    public void onGlobalLayout() {
                        // On API 16 and later, views that fit system windows are skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && viewContent.getFitsSystemWindows()) {
                            return;
                        }
                        int visibleHeight = visibleFrameHeight(viewContent);
                        // lastVisibleHeight starts at 0, so the first nonzero measurement always
                        // triggers a resize.
                        if (visibleHeight != lastVisibleHeight) {
                            lastVisibleHeight = visibleHeight;
                            int height = viewHeight(viewContent);
                            if (overlayMode == null) {
                                overlayMode = (visibleHeight != height);
                            }

                            // The offset is measured only once, on the first change in overlay mode.
                            if (height != 0 && overlayMode && keyboardInset == 0) {
                                // Example: the first pass sees a visible height of 1800 and a view
                                // height of 1920, so overlay mode is on and the inset is -120; a
                                // later visible height of 1000 then gives a view height of 1120.
                                keyboardInset = visibleHeight - height;
                            }

                            viewContent.getLayoutParams()
                                    .height = visibleHeight - keyboardInset;
                            viewContent.requestLayout();
                        }
                    }
                };
        viewContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    private static int visibleFrameHeight(View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private static int viewHeight(View view) {
        return view.getHeight();
    }

}
