/*
 * Groups the recorder's resource ids by kind into nested classes. Each field copies the field of
 * the same name from R, which, with no import, is the R class of this same package. Because each
 * field names an R field directly, renaming or removing a resource makes this class fail to
 * compile at the matching line instead of failing at run time. Nothing here holds state or runs
 * other code.
 */
package com.renvania.media.recorder;

/**
 * Resource ids of the recorder's screens, windows and messages, as the generated R gives them.
 */
public final class RecorderResources {

    /**
     * Layout ids, each taken from R.layout under the same name; they are what an inflater needs to
     * build a view tree, so a layout renamed in the resources must be renamed here too.
     */
    public static final class LayoutRes {
        public static final int m4399_ypsdk_activity_help = R.layout.m4399_ypsdk_activity_help;
        public static final int m4399_ypsdk_view_record_video_item = R.layout.m4399_ypsdk_view_record_video_item;
        public static final int m4399_ypsdk_widget_orientation_notification = R.layout.m4399_ypsdk_widget_orientation_notification;
        public static final int m4399_ypsdk_widget_record_controller = R.layout.m4399_ypsdk_widget_record_controller;
    }

    /**
     * View ids from R.id under the same names. An id names a view only inside a layout that
     * declares it, so findViewById with one of these returns null on a view tree built from a
     * layout without it.
     */
    public static final class IdRes {
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_publish = R.id.btn_publish;
        public static final int iv_delete = R.id.iv_delete;
        public static final int iv_record_close_icon = R.id.iv_record_close_icon;
        public static final int iv_record_handling_icon = R.id.iv_record_handling_icon;
        public static final int iv_record_resume_pause_icon = R.id.iv_record_resume_pause_icon;
        public static final int iv_record_start_stop_icon = R.id.iv_record_start_stop_icon;
        public static final int ll_root = R.id.ll_root;
        public static final int pb_loading = R.id.pb_loading;
        public static final int riv_video_thumbnail = R.id.riv_video_thumbnail;
        public static final int rl_root = R.id.rl_root;
        public static final int tips_view = R.id.tips_view;
        public static final int title_bar = R.id.title_bar;
        public static final int tv_create_time = R.id.tv_create_time;
        public static final int tv_duration = R.id.tv_duration;
        public static final int tv_orientation_info = R.id.tv_orientation_info;
        public static final int tv_record_time = R.id.tv_record_time;
        public static final int tv_size = R.id.tv_size;
        public static final int v_divider = R.id.v_divider;
        public static final int web_view = R.id.web_view;
    }

    /**
     * String ids from R.string. The text itself lives in the string resources and is picked by the
     * device's locale when read through getString, so these fields set nothing about the wording.
     */
    public static final class StringRes {
        public static final int ypsdk_audio_record = R.string.ypsdk_audio_record;
        public static final int ypsdk_can_not_record_audio = R.string.ypsdk_can_not_record_audio;
        public static final int ypsdk_cancel = R.string.ypsdk_cancel;
        public static final int ypsdk_cancel_open_permission = R.string.ypsdk_cancel_open_permission;
        public static final int ypsdk_confirm_open_permission = R.string.ypsdk_confirm_open_permission;
        public static final int ypsdk_exit_recorder_close_alert_window = R.string.ypsdk_exit_recorder_close_alert_window;
        public static final int ypsdk_go_later = R.string.ypsdk_go_later;
        public static final int ypsdk_go_setting = R.string.ypsdk_go_setting;
        public static final int ypsdk_how_to_root = R.string.ypsdk_how_to_root;
        public static final int ypsdk_no_record_permission = R.string.ypsdk_no_record_permission;
        public static final int ypsdk_no_support_projection = R.string.ypsdk_no_support_projection;
        public static final int ypsdk_notification_start_recorder_server = R.string.ypsdk_notification_start_recorder_server;
        public static final int ypsdk_open_recorder_error = R.string.ypsdk_open_recorder_error;
        public static final int ypsdk_permission_request = R.string.ypsdk_permission_request;
        public static final int ypsdk_phone_state = R.string.ypsdk_phone_state;
        public static final int ypsdk_please_download_renvania = R.string.ypsdk_please_download_renvania;
        public static final int ypsdk_please_update_renvania = R.string.ypsdk_please_update_renvania;
        public static final int ypsdk_record_audio_permission_request_tip = R.string.ypsdk_record_audio_permission_request_tip;
        public static final int ypsdk_record_failure = R.string.ypsdk_record_failure;
        public static final int ypsdk_record_handling = R.string.ypsdk_record_handling;
        public static final int ypsdk_record_must_more_than_5_second = R.string.ypsdk_record_must_more_than_5_second;
        public static final int ypsdk_record_orientation_check = R.string.ypsdk_record_orientation_check;
        public static final int ypsdk_record_orientation_check_confirm = R.string.ypsdk_record_orientation_check_confirm;
        public static final int ypsdk_record_orientation_confirm = R.string.ypsdk_record_orientation_confirm;
        public static final int ypsdk_record_orientation_reset = R.string.ypsdk_record_orientation_reset;
        public static final int ypsdk_record_success = R.string.ypsdk_record_success;
        public static final int ypsdk_recorder_need_root = R.string.ypsdk_recorder_need_root;
        public static final int ypsdk_recorder_permission_tips = R.string.ypsdk_recorder_permission_tips;
        public static final int ypsdk_start_record_error = R.string.ypsdk_start_record_error;
        public static final int ypsdk_stop_record_error = R.string.ypsdk_stop_record_error;
        public static final int ypsdk_stop_record_output_file_error = R.string.ypsdk_stop_record_output_file_error;
        public static final int ypsdk_storage = R.string.ypsdk_storage;
    }

    /**
     * Drawable ids from R.drawable. An id names either an image file or a shape defined in
     * resources, and both load through the same drawable calls.
     */
    public static final class DrawableRes {
        public static final int m4399_ypsdk_png_record_controller_btn_handle = R.drawable.m4399_ypsdk_png_record_controller_btn_handle;
        public static final int m4399_ypsdk_png_record_controller_btn_pause = R.drawable.m4399_ypsdk_png_record_controller_btn_pause;
        public static final int m4399_ypsdk_png_record_controller_btn_resume = R.drawable.m4399_ypsdk_png_record_controller_btn_resume;
        public static final int m4399_ypsdk_png_record_controller_btn_resume_unable = R.drawable.m4399_ypsdk_png_record_controller_btn_resume_unable;
        public static final int m4399_ypsdk_png_record_controller_btn_start = R.drawable.m4399_ypsdk_png_record_controller_btn_start;
        public static final int m4399_ypsdk_png_record_controller_btn_stop = R.drawable.m4399_ypsdk_png_record_controller_btn_stop;
        public static final int m4399_ypsdk_png_record_video_thumbnail_default = R.drawable.m4399_ypsdk_png_record_video_thumbnail_default;
        public static final int m4399_ypsdk_xml_shape_record_controller_bg = R.drawable.m4399_ypsdk_xml_shape_record_controller_bg;
        public static final int m4399_ypsdk_xml_shape_record_controller_by_left_side_bg = R.drawable.m4399_ypsdk_xml_shape_record_controller_by_left_side_bg;
        public static final int m4399_ypsdk_xml_shape_record_controller_by_right_side_bg = R.drawable.m4399_ypsdk_xml_shape_record_controller_by_right_side_bg;
    }

    /**
     * Unlike DrawableRes, this id comes from R.mipmap, so the image must stay a mipmap resource;
     * moving it to drawable moves it to another R class and breaks this line.
     */
    public static final class ImageRes {
        public static final int m4399_ypsdk_png_watermark = R.mipmap.m4399_ypsdk_png_watermark;
    }

    /**
     * Animation ids from R.anim, in the form that AnimationUtils.loadAnimation or an activity
     * transition takes.
     */
    public static final class AnimRes {
        public static final int m4399_ypsdk_xml_anim_slide_in_from_top = R.anim.m4399_ypsdk_xml_anim_slide_in_from_top;
        public static final int m4399_ypsdk_xml_anim_slide_out_to_top = R.anim.m4399_ypsdk_xml_anim_slide_out_to_top;
    }

    /**
     * A colour id from R.color; it is an id, not a colour value, so it must be resolved through
     * the resources before it can be drawn.
     */
    public static final class ColorRes {
        public static final int m4399youpai_primary_color = R.color.m4399youpai_primary_color;
    }
}
