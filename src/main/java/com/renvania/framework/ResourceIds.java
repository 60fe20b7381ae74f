package com.renvania.framework;

/**
 * Resource ids of the framework's web page, as the generated R gives them.
 */
public final class ResourceIds {

    public static final class layout {
        public static final int renvania_framework_activity_base_web_view = R.layout.renvania_framework_activity_base_web_view;
    }

    public static final class id {
        public static final int pb_loading = R.id.pb_loading;
        public static final int tips_view = R.id.tips_view;
        public static final int title_bar = R.id.title_bar;
        public static final int web_view = R.id.web_view;
    }

    public static final class color {
        public static final int renvania_framework_black_color = R.color.renvania_framework_black_color;
    }
}
