/*
 * Copies the framework's R ids into constants, grouped into nested classes by kind: layouts, view
 * ids, colors, dimensions, drawables and styles. Code outside the framework reads every id through
 * this one class. Each field keeps the exact name of its R entry, so the two can be swapped
 * without renaming.
 */
package app.config;

import com.renvania.framework.R;

/**
 * The framework's resource ids by kind, as the generated R gives them.
 */
public final class AppResources {

    /**
     * Layout resource ids, as passed to a LayoutInflater or to setContentView.
     */
    public static final class LayoutRes {
        public static final int renvania_framework_activity_common = R.layout.renvania_framework_activity_common;
        public static final int renvania_framework_fragment_base_pull_to_refresh_recycler = R.layout.renvania_framework_fragment_base_pull_to_refresh_recycler;
        public static final int renvania_framework_refresh_empty = R.layout.renvania_framework_refresh_empty;
        public static final int renvania_framework_refresh_load_more = R.layout.renvania_framework_refresh_load_more;
        public static final int renvania_framework_widget_input_dialog = R.layout.renvania_framework_widget_input_dialog;
    }

    /**
     * View ids, for findViewById. They are listed in alphabetical order, as the generated R lists
     * them.
     */
    public static final class IdRes {
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_checkNetwork = R.id.btn_checkNetwork;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int et_content = R.id.et_content;
        public static final int fl_container = R.id.fl_container;
        public static final int iv_empty = R.id.iv_empty;
        public static final int load_end_view = R.id.load_end_view;
        public static final int load_fail_view = R.id.load_fail_view;
        public static final int loading_view = R.id.loading_view;
        public static final int recycler_view = R.id.recycler_view;
        public static final int rl_empty = R.id.rl_empty;
        public static final int rl_network_tip = R.id.rl_network_tip;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int tv_empty_note = R.id.tv_empty_note;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * Color resource ids, not color values. A caller resolves them through Resources or
     * ContextCompat before use.
     */
    public static final class ColorRes {
        public static final int renvania_framework_divider_line_color = R.color.renvania_framework_divider_line_color;
        public static final int renvania_framework_primary_color = R.color.renvania_framework_primary_color;
    }

    /**
     * A dimension resource id. Resolving it through Resources gives pixels for the current screen
     * density.
     */
    public static final class DimenRes {
        public static final int renvania_framework_divider = R.dimen.renvania_framework_divider;
    }

    /**
     * Drawable resource ids, resolved through Resources or passed to setImageResource.
     */
    public static final class DrawableRes {
        public static final int renvania_framework_png_background_default_circle = R.drawable.renvania_framework_png_background_default_circle;
        public static final int renvania_framework_png_background_default_icon = R.drawable.renvania_framework_png_background_default_icon;
        public static final int renvania_framework_png_background_default_user = R.drawable.renvania_framework_png_background_default_user;
    }

    /**
     * A style resource id, as given for example as the theme of a Dialog.
     */
    public static final class StyleRes {
        public static final int Framework_Theme_Common_Dialog = R.style.Framework_Theme_Common_Dialog;
    }
}
