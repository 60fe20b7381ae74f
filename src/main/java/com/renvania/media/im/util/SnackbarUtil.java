/*
 * Shows a single-line snackbar that stays until dismissed, recolouring its background, message and
 * action button and shrinking the button text.
 */
package com.renvania.media.im.util;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvania.media.im.R;

public class SnackbarUtil {

    // 常驻显示的单行Snackbar，带有一个按钮
    public static void showLuckDrawSnackBar(View view, String message,
                                            int actionTextColor, int backgroundColor,
                                            int messageTextColor,
                                            String buttonText, int buttonBackgroundColor,
                                            View.OnClickListener listener) {
        // LENGTH_INDEFINITE keeps it on screen until the action is tapped or it is dismissed in
        // code.
        Snackbar snackBar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setActionTextColor(actionTextColor);
        View snackBarView = snackBar.getView();
        snackBarView.setBackgroundColor(backgroundColor);
        // snackbar_text and snackbar_action are the view ids inside the design library's snackbar
        // layout, reached through this module's merged R.
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(1);
        textView.setTextColor(messageTextColor);
        Button button = (Button) snackBarView.findViewById(R.id.snackbar_action);
        button.setBackgroundColor(buttonBackgroundColor);
        // Size is in sp, since the one-argument TextView.setTextSize uses scaled pixels.
        button.setTextSize(10);
        snackBar.setAction(buttonText, listener);
        snackBar.show();

    }
}
