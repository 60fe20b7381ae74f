/*
 * Picks the orange or the default look from the theme in GiabSdk's config, read again on every
 * call so nothing is cached, and turns it into a style id, a themed inflater, a primary colour and
 * a clipped progress fill. It also sets a light status bar where the platform supports one. It
 * starts activities with the start transitions from the same config.
 */
package cn.m4399.giab.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabConfig;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.SdkEnvironment;

/**
 * Applies the theme chosen in GiabConfig (Theme_Default or Theme_Orange) to the SDK's pages, and
 * the configured page transitions to the activities it starts.
 */
public final class ThemeHelper {

    /**
     * A null config, as before the SDK's init, counts as the default theme, so the style and
     * colour helpers still return usable resources.
     */
    private static boolean isOrange() {
        GiabConfig config = GiabSdk.getInstance().getConfig();
        return config != null && config.theme() == GiabConfig.Theme_Orange;
    }

    static int getThemeId() {
        return isOrange() ? R.style.Giab_Theme_Orange : R.style.Giab_Theme_Default;
    }

    public static LayoutInflater createThemedInflater(Context context) {
        Context themed = new ContextThemeWrapper(context, getThemeId());
        // Cloning the inflater from the plain context keeps its setup while views inflate against
        // the themed wrapper, so theme attributes resolve to the chosen style.
        return LayoutInflater.from(context).cloneInContext(themed);
    }

    public static int getPrimaryColor(Context context) {
        return ContextCompat.getColor(context,
                isOrange() ? R.color.giab_primary_orange : R.color.giab_primary_default);
    }

    /**
     * The fill of the horizontal progress bars, in the theme's primary colour.
     */
    public static Drawable getHsbDrawable() {
        Drawable fill = new ColorDrawable(getPrimaryColor(SdkEnvironment.appContext()));
        // The progress bar drives the clip level from 0 to 10000, so level 5000 shows the fill
        // from the start edge to halfway, and START follows the layout direction.
        return new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    public static void setLightStatusBar(Window window) {
        // The light status bar flag exists only from API 23, so older versions leave the window
        // unchanged; OR-ing keeps the decor's other flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Starts the activity with the configured start transition; false when nothing handles the
     * intent.
     */
    public static boolean startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("No activity for %s", intent);
            // On failure no transition is applied, because there is no new activity to animate.
            return false;
        }
        GiabConfig config = GiabSdk.getInstance().getConfig();
        // This must follow startActivity to take effect for the activity just started.
        activity.overridePendingTransition(config.startEnterAnim(), config.startExitAnim());
        return true;
    }
}
