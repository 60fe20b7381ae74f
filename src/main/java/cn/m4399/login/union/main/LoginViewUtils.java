/*
 * Two small view helpers. One reads a color string from a text view's tag and falls back to the
 * view's default text color when the tag is null or cannot be parsed. The other prefers the
 * model's app name text and loads the model's string resource only when that text is null or
 * empty.
 */
package cn.m4399.login.union.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import cn.m4399.login.union.api.LoginUiModel;
import lib.union.core.common.util.AppContextHelper;

public class LoginViewUtils {
    public static int parseTextColor(TextView textView) {
        int color;
        String colorStr = (String) textView.getTag();
        if (colorStr != null) {
            try {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                // IllegalArgumentException for anything else, which lands in the fallback.
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
                color = textView.getTextColors().getDefaultColor();
            }
        } else {
            color = textView.getTextColors().getDefaultColor();
        }
        return color;
    }

    public static String getAppName(LoginUiModel model) {
        String name = model.appNameText();
        if (TextUtils.isEmpty(name)) {
            name = AppContextHelper.appContext().getResources().getString(model.appNameRes());
        }
        return name;
    }
}
