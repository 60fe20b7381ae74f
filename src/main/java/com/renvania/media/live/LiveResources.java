/*
 * Maps resource names to the integer ids in the live module's generated R class, in static nested
 * groups that each read from exactly one R resource type: anim, color, drawable, id, layout,
 * string or style. Callers read a value as a static field, for example
 * LiveResources.IdRes.btn_back, and the class holds nothing but these final ints. Several names
 * recur in two groups, and then both constants are equal because they copy the same R field. When
 * the copied R fields are not compile-time constants, each group is initialized on the first read
 * of one of its fields, apart from the other groups and from LiveResources itself.
 */
package com.renvania.media.live;

/**
 * The live room's resource ids under the names its classes use (IdRes, StringRes, Drawable2, ...).
 * Each constant is the generated R id of the same name, so ids stay constant expressions.
 */
public final class LiveResources {
    /**
     * Reads only R.anim. By name, its four entries are an in-from and an out-to animation for each
     * of the bottom and right edges, and each is a separate id with nothing here linking the two
     * halves of a pair.
     */
    public static final class AnimRes {
        /**
         * R is written out in full, but a bare R would resolve to the same class because this file
         * sits in the same package and no nested group is called R. If an anim resource is renamed
         * or removed, the R field goes away and this line stops compiling, so entries must be
         * changed together with the resources.
         */
        public static final int m4399_ypsdk_xml_anim_dialog_slide_in_from_bottom = com.renvania.media.live.R.anim.m4399_ypsdk_xml_anim_dialog_slide_in_from_bottom;
        public static final int m4399_ypsdk_xml_anim_dialog_slide_in_from_right = com.renvania.media.live.R.anim.m4399_ypsdk_xml_anim_dialog_slide_in_from_right;
        public static final int m4399_ypsdk_xml_anim_dialog_slide_out_to_bottom = com.renvania.media.live.R.anim.m4399_ypsdk_xml_anim_dialog_slide_out_to_bottom;
        public static final int m4399_ypsdk_xml_anim_dialog_slide_out_to_right = com.renvania.media.live.R.anim.m4399_ypsdk_xml_anim_dialog_slide_out_to_right;
    }

    /**
     * Reads R.color, like Color2, ColorRes and the lowercase color group. Both entries here also
     * appear in Color2 with the same R source, so Color.x and Color2.x are the same int for either
     * name.
     */
    public static final class Color {
        /**
         * Equal to the Color2 field of the same name. A rename of this color resource has to be
         * carried into both groups, or the stale entry no longer compiles.
         */
        public static final int m4399youpai_primary_color = com.renvania.media.live.R.color.m4399youpai_primary_color;
        public static final int m4399youpai_white_color = com.renvania.media.live.R.color.m4399youpai_white_color;
    }

    /**
     * Reads R.color and holds every name that Color holds, plus two more. One of the extras,
     * renvania_framework_primary_color, is repeated again in ColorRes.
     */
    public static final class Color2 {
        public static final int m4399youpai_color_cccccc = com.renvania.media.live.R.color.m4399youpai_color_cccccc;
        public static final int m4399youpai_primary_color = com.renvania.media.live.R.color.m4399youpai_primary_color;
        public static final int m4399youpai_white_color = com.renvania.media.live.R.color.m4399youpai_white_color;
        /**
         * Equal to ColorRes.renvania_framework_primary_color, since both copy
         * R.color.renvania_framework_primary_color.
         */
        public static final int renvania_framework_primary_color = com.renvania.media.live.R.color.renvania_framework_primary_color;
    }

    /**
     * Reads R.color. The group a field sits in changes only how callers spell the reference, never
     * the id value, which always comes from R.color.
     */
    public static final class ColorRes {
        public static final int m4399youpai_color_f74c31 = com.renvania.media.live.R.color.m4399youpai_color_f74c31;
        public static final int renvania_framework_primary_color = com.renvania.media.live.R.color.renvania_framework_primary_color;
        /**
         * Also defined in the lowercase color group from the same R field, so the two constants
         * compare equal.
         */
        public static final int renvania_framework_text_secondary_color = com.renvania.media.live.R.color.renvania_framework_text_secondary_color;
    }

    /**
     * Reads R.drawable. None of its four names recur in Drawable2, DrawableRes or the lowercase
     * drawable group, so these ids can be reached only through this class.
     */
    public static final class Drawable {
        /**
         * The next three names share one stem and differ only in their last word. Each is a
         * distinct drawable id, and nothing here relates them to one another.
         */
        public static final int m4399_ypsdk_png_airplay_connected = com.renvania.media.live.R.drawable.m4399_ypsdk_png_airplay_connected;
        public static final int m4399_ypsdk_png_airplay_disconnected = com.renvania.media.live.R.drawable.m4399_ypsdk_png_airplay_disconnected;
        public static final int m4399_ypsdk_png_airplay_ing = com.renvania.media.live.R.drawable.m4399_ypsdk_png_airplay_ing;
        public static final int m4399_ypsdk_png_down_arrow_ic = com.renvania.media.live.R.drawable.m4399_ypsdk_png_down_arrow_ic;
    }

    /**
     * Reads R.drawable and is the largest drawable group. None of its names are repeated anywhere
     * else in LiveResources, so a change to one of these resources touches only this group.
     */
    public static final class Drawable2 {
        /**
         * Paired by name with the open icon on the next line. The two differ only in close versus
         * open and hold separate ids.
         */
        public static final int m4399_ypsdk_png_live_audio_record_close_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_audio_record_close_icon;
        public static final int m4399_ypsdk_png_live_audio_record_open_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_audio_record_open_icon;
        public static final int m4399_ypsdk_png_live_controller_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_controller_icon;
        public static final int m4399_ypsdk_png_live_controller_side_left_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_controller_side_left_icon;
        public static final int m4399_ypsdk_png_live_controller_side_right_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_controller_side_right_icon;
        public static final int m4399_ypsdk_png_live_mute_filter_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_mute_filter_icon;
        /**
         * This entry, secret_portrait and the two mute variants make four ids split by orientation
         * and by mute. Nothing in this class links them, so callers have to choose the right one
         * themselves.
         */
        public static final int m4399_ypsdk_png_live_secret_landscape = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_secret_landscape;
        /**
         * Another close and open pair, like the audio record icons above, with two independent
         * ids.
         */
        public static final int m4399_ypsdk_png_live_secret_mode_close_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_secret_mode_close_icon;
        public static final int m4399_ypsdk_png_live_secret_mode_open_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_secret_mode_open_icon;
        public static final int m4399_ypsdk_png_live_secret_mute_landscape = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_secret_mute_landscape;
        public static final int m4399_ypsdk_png_live_secret_mute_portrait = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_secret_mute_portrait;
        public static final int m4399_ypsdk_png_live_secret_portrait = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_secret_portrait;
        public static final int m4399_ypsdk_png_live_text_filter_selected_color_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_text_filter_selected_color_icon;
        public static final int m4399_ypsdk_png_live_text_filter_touch_guide_bg = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_text_filter_touch_guide_bg;
        public static final int m4399_ypsdk_png_living_lottery_draw_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_living_lottery_draw_icon;
        /**
         * The default and selected page indicator images are two ids, related only by their names.
         */
        public static final int m4399_ypsdk_png_page_indicator_default = com.renvania.media.live.R.drawable.m4399_ypsdk_png_page_indicator_default;
        public static final int m4399_ypsdk_png_page_indicator_selected = com.renvania.media.live.R.drawable.m4399_ypsdk_png_page_indicator_selected;
        public static final int m4399_ypsdk_xml_selector_hot_game_tv_bg = com.renvania.media.live.R.drawable.m4399_ypsdk_xml_selector_hot_game_tv_bg;
        public static final int m4399_ypsdk_xml_selector_live_text_filter_drag_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_xml_selector_live_text_filter_drag_icon;
        public static final int m4399_ypsdk_xml_shape_game_tag_item_bg = com.renvania.media.live.R.drawable.m4399_ypsdk_xml_shape_game_tag_item_bg;
        public static final int m4399_ypsdk_xml_shape_live_text_filter_drag_bg = com.renvania.media.live.R.drawable.m4399_ypsdk_xml_shape_live_text_filter_drag_bg;
        public static final int m4399_ypsdk_xml_shape_toast_alert_bg = com.renvania.media.live.R.drawable.m4399_ypsdk_xml_shape_toast_alert_bg;
    }

    /**
     * Reads R.drawable and holds a single entry. The lowercase drawable group repeats it from the
     * same R field, so both spellings give the same int.
     */
    public static final class DrawableRes {
        public static final int m4399_ypsdk_png_live_contribution_empty = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_contribution_empty;
    }

    /**
     * Reads R.id. Only title_bar recurs elsewhere, in IdRes. A field here can serve as a switch
     * case label only while the R.id field it copies is itself a constant variable, because a
     * static final int is a constant only when its initializer is one.
     */
    public static final class Id {
        public static final int btn_quality_fhd = com.renvania.media.live.R.id.btn_quality_fhd;
        public static final int btn_quality_hd = com.renvania.media.live.R.id.btn_quality_hd;
        public static final int iv_connect_state = com.renvania.media.live.R.id.iv_connect_state;
        /**
         * Equal to IdRes.title_bar, since both copy R.id.title_bar. Within a given layout,
         * findViewById with either value returns the same view.
         */
        public static final int title_bar = com.renvania.media.live.R.id.title_bar;
        public static final int tv_airplay = com.renvania.media.live.R.id.tv_airplay;
        public static final int tv_airplay_fail_tip = com.renvania.media.live.R.id.tv_airplay_fail_tip;
        public static final int tv_airplay_tip = com.renvania.media.live.R.id.tv_airplay_tip;
        public static final int tv_connect_state = com.renvania.media.live.R.id.tv_connect_state;
        public static final int tv_ip = com.renvania.media.live.R.id.tv_ip;
        public static final int tv_stop_airplay = com.renvania.media.live.R.id.tv_stop_airplay;
        public static final int tv_wifi = com.renvania.media.live.R.id.tv_wifi;
        public static final int tv_wifi_name = com.renvania.media.live.R.id.tv_wifi_name;
        public static final int wifi_info_group = com.renvania.media.live.R.id.wifi_info_group;
        public static final int zxingview = com.renvania.media.live.R.id.zxingview;
    }

    /**
     * Reads R.id and is the largest group here. Three names recur: title_bar, shared with Id, and
     * recycler_view and tv_empty_note, shared with the lowercase id group. A view id only tells
     * findViewById which view to find within whatever layout it searches, and one id can appear in
     * many layouts, so an entry here is not bound to a single screen.
     */
    public static final class IdRes {
        public static final int btn_agree = com.renvania.media.live.R.id.btn_agree;
        public static final int btn_back = com.renvania.media.live.R.id.btn_back;
        public static final int btn_checkNetwork = com.renvania.media.live.R.id.btn_checkNetwork;
        public static final int btn_enter_live_room = com.renvania.media.live.R.id.btn_enter_live_room;
        public static final int btn_home_live = com.renvania.media.live.R.id.btn_home_live;
        public static final int btn_main = com.renvania.media.live.R.id.btn_main;
        public static final int btn_save = com.renvania.media.live.R.id.btn_save;
        public static final int btn_save_game_and_title = com.renvania.media.live.R.id.btn_save_game_and_title;
        public static final int carousel_view = com.renvania.media.live.R.id.carousel_view;
        public static final int cb_top_arrow = com.renvania.media.live.R.id.cb_top_arrow;
        public static final int chkBox_share_to_game_center = com.renvania.media.live.R.id.chkBox_share_to_game_center;
        public static final int civ_user_img = com.renvania.media.live.R.id.civ_user_img;
        public static final int cl_contain = com.renvania.media.live.R.id.cl_contain;
        public static final int divider = com.renvania.media.live.R.id.divider;
        public static final int et_comment_edit = com.renvania.media.live.R.id.et_comment_edit;
        public static final int et_edit = com.renvania.media.live.R.id.et_edit;
        public static final int et_game_server = com.renvania.media.live.R.id.et_game_server;
        public static final int et_live_title = com.renvania.media.live.R.id.et_live_title;
        public static final int et_profile = com.renvania.media.live.R.id.et_profile;
        public static final int fl_loading = com.renvania.media.live.R.id.fl_loading;
        public static final int fl_more_explain = com.renvania.media.live.R.id.fl_more_explain;
        public static final int fl_price_setting = com.renvania.media.live.R.id.fl_price_setting;
        public static final int fl_text_container = com.renvania.media.live.R.id.fl_text_container;
        public static final int float_camera_texture_view = com.renvania.media.live.R.id.float_camera_texture_view;
        public static final int gv_push_node = com.renvania.media.live.R.id.gv_push_node;
        public static final int iv_audio_toggle = com.renvania.media.live.R.id.iv_audio_toggle;
        public static final int iv_avatar = com.renvania.media.live.R.id.iv_avatar;
        public static final int iv_back = com.renvania.media.live.R.id.iv_back;
        public static final int iv_close = com.renvania.media.live.R.id.iv_close;
        public static final int iv_color_blue = com.renvania.media.live.R.id.iv_color_blue;
        public static final int iv_color_green = com.renvania.media.live.R.id.iv_color_green;
        public static final int iv_color_white = com.renvania.media.live.R.id.iv_color_white;
        public static final int iv_color_yellow = com.renvania.media.live.R.id.iv_color_yellow;
        public static final int iv_comment_send = com.renvania.media.live.R.id.iv_comment_send;
        public static final int iv_explain_detail_back = com.renvania.media.live.R.id.iv_explain_detail_back;
        public static final int iv_game_more = com.renvania.media.live.R.id.iv_game_more;
        public static final int iv_history_detail_back = com.renvania.media.live.R.id.iv_history_detail_back;
        public static final int iv_icon = com.renvania.media.live.R.id.iv_icon;
        public static final int iv_live_contribution = com.renvania.media.live.R.id.iv_live_contribution;
        public static final int iv_more = com.renvania.media.live.R.id.iv_more;
        public static final int iv_qrcode_scan = com.renvania.media.live.R.id.iv_qrcode_scan;
        public static final int iv_secret_toggle = com.renvania.media.live.R.id.iv_secret_toggle;
        public static final int iv_share = com.renvania.media.live.R.id.iv_share;
        public static final int iv_share_circle = com.renvania.media.live.R.id.iv_share_circle;
        public static final int iv_share_qq = com.renvania.media.live.R.id.iv_share_qq;
        public static final int iv_share_qq_space = com.renvania.media.live.R.id.iv_share_qq_space;
        public static final int iv_share_save = com.renvania.media.live.R.id.iv_share_save;
        public static final int iv_share_wx = com.renvania.media.live.R.id.iv_share_wx;
        public static final int iv_top_active = com.renvania.media.live.R.id.iv_top_active;
        public static final int ll_anchor_center = com.renvania.media.live.R.id.ll_anchor_center;
        public static final int ll_cancel_queue = com.renvania.media.live.R.id.ll_cancel_queue;
        public static final int ll_cancel_queue_main = com.renvania.media.live.R.id.ll_cancel_queue_main;
        public static final int ll_chat_layout = com.renvania.media.live.R.id.ll_chat_layout;
        public static final int ll_chat_list_layout = com.renvania.media.live.R.id.ll_chat_list_layout;
        public static final int ll_empty = com.renvania.media.live.R.id.ll_empty;
        public static final int ll_history_empty = com.renvania.media.live.R.id.ll_history_empty;
        public static final int ll_live_prompt_trumpet = com.renvania.media.live.R.id.ll_live_prompt_trumpet;
        public static final int ll_more_explain_main = com.renvania.media.live.R.id.ll_more_explain_main;
        public static final int ll_price_setting_main = com.renvania.media.live.R.id.ll_price_setting_main;
        public static final int ll_text_setting_panel = com.renvania.media.live.R.id.ll_text_setting_panel;
        public static final int ll_top_bar = com.renvania.media.live.R.id.ll_top_bar;
        public static final int loading_view = com.renvania.media.live.R.id.loading_view;
        public static final int lv_indicator = com.renvania.media.live.R.id.lv_indicator;
        public static final int magic_indicator = com.renvania.media.live.R.id.magic_indicator;
        public static final int pager = com.renvania.media.live.R.id.pager;
        public static final int rb_all = com.renvania.media.live.R.id.rb_all;
        public static final int rb_chat_all = com.renvania.media.live.R.id.rb_chat_all;
        public static final int rb_chat_gift = com.renvania.media.live.R.id.rb_chat_gift;
        public static final int rb_chat_guest = com.renvania.media.live.R.id.rb_chat_guest;
        public static final int rb_follow = com.renvania.media.live.R.id.rb_follow;
        public static final int rb_guardian = com.renvania.media.live.R.id.rb_guardian;
        public static final int rb_h = com.renvania.media.live.R.id.rb_h;
        public static final int rb_v = com.renvania.media.live.R.id.rb_v;
        /**
         * Same int as id.recycler_view, copied from the same R field.
         */
        public static final int recycler_view = com.renvania.media.live.R.id.recycler_view;
        public static final int rg_chat_tab = com.renvania.media.live.R.id.rg_chat_tab;
        public static final int rg_live_orientation = com.renvania.media.live.R.id.rg_live_orientation;
        public static final int rg_require = com.renvania.media.live.R.id.rg_require;
        public static final int rl_accompany_explain_detail = com.renvania.media.live.R.id.rl_accompany_explain_detail;
        public static final int rl_accompany_history_detail = com.renvania.media.live.R.id.rl_accompany_history_detail;
        public static final int rl_chat_top_layout = com.renvania.media.live.R.id.rl_chat_top_layout;
        public static final int rl_game_name_layout = com.renvania.media.live.R.id.rl_game_name_layout;
        public static final int rl_network_tip = com.renvania.media.live.R.id.rl_network_tip;
        public static final int rv_history_list = com.renvania.media.live.R.id.rv_history_list;
        public static final int rv_live_quality = com.renvania.media.live.R.id.rv_live_quality;
        public static final int rv_msg_list = com.renvania.media.live.R.id.rv_msg_list;
        public static final int rv_queue = com.renvania.media.live.R.id.rv_queue;
        public static final int tips_view_history = com.renvania.media.live.R.id.tips_view_history;
        /**
         * Same int as Id.title_bar.
         */
        public static final int title_bar = com.renvania.media.live.R.id.title_bar;
        public static final int tv_accompany_explain = com.renvania.media.live.R.id.tv_accompany_explain;
        public static final int tv_accompany_history = com.renvania.media.live.R.id.tv_accompany_history;
        public static final int tv_anchor_new_fans = com.renvania.media.live.R.id.tv_anchor_new_fans;
        public static final int tv_anchor_rule = com.renvania.media.live.R.id.tv_anchor_rule;
        public static final int tv_cancel_pick_price = com.renvania.media.live.R.id.tv_cancel_pick_price;
        public static final int tv_cancel_queue = com.renvania.media.live.R.id.tv_cancel_queue;
        public static final int tv_comment_send = com.renvania.media.live.R.id.tv_comment_send;
        public static final int tv_confirm = com.renvania.media.live.R.id.tv_confirm;
        public static final int tv_confirm_pick_price = com.renvania.media.live.R.id.tv_confirm_pick_price;
        public static final int tv_delete = com.renvania.media.live.R.id.tv_delete;
        public static final int tv_edit = com.renvania.media.live.R.id.tv_edit;
        /**
         * tv_empty and tv_empty_note are different R.id fields and hold different values, even
         * though their names share a prefix.
         */
        public static final int tv_empty = com.renvania.media.live.R.id.tv_empty;
        /**
         * Same int as id.tv_empty_note.
         */
        public static final int tv_empty_note = com.renvania.media.live.R.id.tv_empty_note;
        public static final int tv_explain_detail = com.renvania.media.live.R.id.tv_explain_detail;
        public static final int tv_game_name = com.renvania.media.live.R.id.tv_game_name;
        public static final int tv_gift_count = com.renvania.media.live.R.id.tv_gift_count;
        public static final int tv_hebi_to_rmb = com.renvania.media.live.R.id.tv_hebi_to_rmb;
        public static final int tv_income_describe = com.renvania.media.live.R.id.tv_income_describe;
        public static final int tv_is_used_trumpet = com.renvania.media.live.R.id.tv_is_used_trumpet;
        public static final int tv_joinChatError = com.renvania.media.live.R.id.tv_joinChatError;
        public static final int tv_live_attention_info = com.renvania.media.live.R.id.tv_live_attention_info;
        public static final int tv_live_history = com.renvania.media.live.R.id.tv_live_history;
        public static final int tv_live_prompt_trumpet_tips = com.renvania.media.live.R.id.tv_live_prompt_trumpet_tips;
        public static final int tv_live_quality = com.renvania.media.live.R.id.tv_live_quality;
        public static final int tv_live_quality_name = com.renvania.media.live.R.id.tv_live_quality_name;
        public static final int tv_live_time = com.renvania.media.live.R.id.tv_live_time;
        public static final int tv_newMessage = com.renvania.media.live.R.id.tv_newMessage;
        public static final int tv_nick = com.renvania.media.live.R.id.tv_nick;
        public static final int tv_online_count = com.renvania.media.live.R.id.tv_online_count;
        public static final int tv_over_count = com.renvania.media.live.R.id.tv_over_count;
        public static final int tv_price = com.renvania.media.live.R.id.tv_price;
        public static final int tv_price_unlock_tips = com.renvania.media.live.R.id.tv_price_unlock_tips;
        public static final int tv_push_node_tips = com.renvania.media.live.R.id.tv_push_node_tips;
        public static final int tv_save = com.renvania.media.live.R.id.tv_save;
        public static final int tv_set_push_node = com.renvania.media.live.R.id.tv_set_push_node;
        public static final int tv_share = com.renvania.media.live.R.id.tv_share;
        public static final int tv_tab_title = com.renvania.media.live.R.id.tv_tab_title;
        public static final int tv_text_count_tips = com.renvania.media.live.R.id.tv_text_count_tips;
        public static final int tv_time = com.renvania.media.live.R.id.tv_time;
        public static final int tv_tip = com.renvania.media.live.R.id.tv_tip;
        public static final int tv_watcher_count = com.renvania.media.live.R.id.tv_watcher_count;
        public static final int v_cancel_queue_outside = com.renvania.media.live.R.id.v_cancel_queue_outside;
        public static final int v_more_explain_outside = com.renvania.media.live.R.id.v_more_explain_outside;
        public static final int v_price_bg = com.renvania.media.live.R.id.v_price_bg;
        public static final int v_price_setting_outside = com.renvania.media.live.R.id.v_price_setting_outside;
        public static final int view_pager = com.renvania.media.live.R.id.view_pager;
        public static final int view_red_point = com.renvania.media.live.R.id.view_red_point;
        public static final int wv_price = com.renvania.media.live.R.id.wv_price;
        public static final int wv_unit = com.renvania.media.live.R.id.wv_unit;
    }

    /**
     * Reads R.layout. Its three names are not repeated in LayoutRes or in the lowercase layout
     * group.
     */
    public static final class Layout {
        public static final int m4399_ypsdk_fragment_airplay = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_airplay;
        public static final int m4399_ypsdk_fragment_airplay_scan = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_airplay_scan;
        public static final int m4399_ypsdk_view_airplay_quality_choose = com.renvania.media.live.R.layout.m4399_ypsdk_view_airplay_quality_choose;
    }

    /**
     * Reads R.layout. Each entry is only the id that an inflater or setContentView takes to build
     * a view tree. This class inflates nothing, and a layout change takes effect by editing the
     * layout resource, not this file.
     */
    public static final class LayoutRes {
        public static final int m4399_ypsdk_activity_living_end = com.renvania.media.live.R.layout.m4399_ypsdk_activity_living_end;
        public static final int m4399_ypsdk_dialog_live_comment = com.renvania.media.live.R.layout.m4399_ypsdk_dialog_live_comment;
        public static final int m4399_ypsdk_dialog_live_data_share = com.renvania.media.live.R.layout.m4399_ypsdk_dialog_live_data_share;
        public static final int m4399_ypsdk_dialog_live_quality_select = com.renvania.media.live.R.layout.m4399_ypsdk_dialog_live_quality_select;
        public static final int m4399_ypsdk_dialog_push_node_select = com.renvania.media.live.R.layout.m4399_ypsdk_dialog_push_node_select;
        public static final int m4399_ypsdk_dialog_text_filter_edit = com.renvania.media.live.R.layout.m4399_ypsdk_dialog_text_filter_edit;
        public static final int m4399_ypsdk_fragment_accompany_dialog = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_accompany_dialog;
        public static final int m4399_ypsdk_fragment_accompany_game = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_accompany_game;
        public static final int m4399_ypsdk_fragment_accompany_queue = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_accompany_queue;
        public static final int m4399_ypsdk_fragment_live_end_contribution_dialog = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_live_end_contribution_dialog;
        public static final int m4399_ypsdk_fragment_live_info_reset = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_live_info_reset;
        public static final int m4399_ypsdk_fragment_live_setting = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_live_setting;
        public static final int m4399_ypsdk_fragment_text_filter_setting = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_text_filter_setting;
        public static final int m4399_ypsdk_live_attention_dialog = com.renvania.media.live.R.layout.m4399_ypsdk_live_attention_dialog;
        public static final int m4399_ypsdk_live_contribution_item = com.renvania.media.live.R.layout.m4399_ypsdk_live_contribution_item;
        public static final int m4399_ypsdk_view_float_guest_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_float_guest_item;
        public static final int m4399_ypsdk_view_item_accompany_queue_header = com.renvania.media.live.R.layout.m4399_ypsdk_view_item_accompany_queue_header;
        public static final int m4399_ypsdk_view_item_game_result = com.renvania.media.live.R.layout.m4399_ypsdk_view_item_game_result;
        public static final int m4399_ypsdk_view_item_hot_game = com.renvania.media.live.R.layout.m4399_ypsdk_view_item_hot_game;
        public static final int m4399_ypsdk_view_item_live_chat = com.renvania.media.live.R.layout.m4399_ypsdk_view_item_live_chat;
        public static final int m4399_ypsdk_view_item_live_quality = com.renvania.media.live.R.layout.m4399_ypsdk_view_item_live_quality;
        public static final int m4399_ypsdk_view_live_end_share_original = com.renvania.media.live.R.layout.m4399_ypsdk_view_live_end_share_original;
        public static final int m4399_ypsdk_view_living_contribution_tab_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_living_contribution_tab_item;
        public static final int m4399_ypsdk_view_open_live_banner = com.renvania.media.live.R.layout.m4399_ypsdk_view_open_live_banner;
        public static final int m4399_ypsdk_widget_accompany_history_tips_view = com.renvania.media.live.R.layout.m4399_ypsdk_widget_accompany_history_tips_view;
        public static final int m4399_ypsdk_widget_live_chat_float_pane = com.renvania.media.live.R.layout.m4399_ypsdk_widget_live_chat_float_pane;
        public static final int m4399_ypsdk_widget_live_float_camera = com.renvania.media.live.R.layout.m4399_ypsdk_widget_live_float_camera;
        public static final int m4399_ypsdk_widget_lottery_draw_view = com.renvania.media.live.R.layout.m4399_ypsdk_widget_lottery_draw_view;
    }

    /**
     * Reads R.string and holds one entry, which StringRes does not repeat. Inside LiveResources
     * this nested class hides java.lang.String, so any code added to LiveResources or its nested
     * classes that needs the text type must write java.lang.String in full.
     */
    public static final class String {
        public static final int ypsdk_get_projection_error = com.renvania.media.live.R.string.ypsdk_get_projection_error;
    }

    /**
     * Reads R.string. Three of its names, ypsdk_i_know, ypsdk_join_anchor_chat_success and
     * ypsdk_joining_chat, also appear in the lowercase string group from the same R fields, so
     * StringRes.ypsdk_i_know equals string.ypsdk_i_know. The entries hold no text; it is looked up
     * only when an id is passed to something like getString.
     */
    public static final class StringRes {
        public static final int ypsdk_anchor_rule = com.renvania.media.live.R.string.ypsdk_anchor_rule;
        public static final int ypsdk_auth_anchor = com.renvania.media.live.R.string.ypsdk_auth_anchor;
        public static final int ypsdk_auth_anchor_dialog_tips = com.renvania.media.live.R.string.ypsdk_auth_anchor_dialog_tips;
        public static final int ypsdk_can_not_find_game = com.renvania.media.live.R.string.ypsdk_can_not_find_game;
        public static final int ypsdk_can_not_go_to_setting = com.renvania.media.live.R.string.ypsdk_can_not_go_to_setting;
        public static final int ypsdk_cancel = com.renvania.media.live.R.string.ypsdk_cancel;
        public static final int ypsdk_cancel_enter_setting = com.renvania.media.live.R.string.ypsdk_cancel_enter_setting;
        public static final int ypsdk_cancel_live = com.renvania.media.live.R.string.ypsdk_cancel_live;
        public static final int ypsdk_confirm_enter_setting = com.renvania.media.live.R.string.ypsdk_confirm_enter_setting;
        public static final int ypsdk_confirm_use = com.renvania.media.live.R.string.ypsdk_confirm_use;
        public static final int ypsdk_connect_fail_no_network = com.renvania.media.live.R.string.ypsdk_connect_fail_no_network;
        public static final int ypsdk_connect_live = com.renvania.media.live.R.string.ypsdk_connect_live;
        public static final int ypsdk_connect_live_failure = com.renvania.media.live.R.string.ypsdk_connect_live_failure;
        public static final int ypsdk_connect_live_success = com.renvania.media.live.R.string.ypsdk_connect_live_success;
        public static final int ypsdk_connecting = com.renvania.media.live.R.string.ypsdk_connecting;
        public static final int ypsdk_current_network_bad_reconnecting = com.renvania.media.live.R.string.ypsdk_current_network_bad_reconnecting;
        public static final int ypsdk_current_system_not_support_airplay = com.renvania.media.live.R.string.ypsdk_current_system_not_support_airplay;
        public static final int ypsdk_current_system_not_support_live = com.renvania.media.live.R.string.ypsdk_current_system_not_support_live;
        public static final int ypsdk_exit_live = com.renvania.media.live.R.string.ypsdk_exit_live;
        public static final int ypsdk_forbid_live_tips = com.renvania.media.live.R.string.ypsdk_forbid_live_tips;
        public static final int ypsdk_front_camera_can_not_open = com.renvania.media.live.R.string.ypsdk_front_camera_can_not_open;
        public static final int ypsdk_get_live_result_error = com.renvania.media.live.R.string.ypsdk_get_live_result_error;
        public static final int ypsdk_get_user_info_error = com.renvania.media.live.R.string.ypsdk_get_user_info_error;
        public static final int ypsdk_hebi_to_rmb = com.renvania.media.live.R.string.ypsdk_hebi_to_rmb;
        /**
         * Duplicated as string.ypsdk_i_know with an equal value.
         */
        public static final int ypsdk_i_know = com.renvania.media.live.R.string.ypsdk_i_know;
        /**
         * This entry and the one on the next line are both duplicated in the lowercase string
         * group with equal values.
         */
        public static final int ypsdk_join_anchor_chat_success = com.renvania.media.live.R.string.ypsdk_join_anchor_chat_success;
        public static final int ypsdk_joining_chat = com.renvania.media.live.R.string.ypsdk_joining_chat;
        public static final int ypsdk_live_anchor_rule = com.renvania.media.live.R.string.ypsdk_live_anchor_rule;
        public static final int ypsdk_live_stream_reconnecting = com.renvania.media.live.R.string.ypsdk_live_stream_reconnecting;
        public static final int ypsdk_live_trumpet = com.renvania.media.live.R.string.ypsdk_live_trumpet;
        public static final int ypsdk_login_expired = com.renvania.media.live.R.string.ypsdk_login_expired;
        public static final int ypsdk_mobile_network_to_connect_live = com.renvania.media.live.R.string.ypsdk_mobile_network_to_connect_live;
        public static final int ypsdk_mobile_phone_game = com.renvania.media.live.R.string.ypsdk_mobile_phone_game;
        public static final int ypsdk_mobile_to_live = com.renvania.media.live.R.string.ypsdk_mobile_to_live;
        public static final int ypsdk_modify_success = com.renvania.media.live.R.string.ypsdk_modify_success;
        public static final int ypsdk_more_than_word = com.renvania.media.live.R.string.ypsdk_more_than_word;
        public static final int ypsdk_no_camera = com.renvania.media.live.R.string.ypsdk_no_camera;
        public static final int ypsdk_no_camera_permission = com.renvania.media.live.R.string.ypsdk_no_camera_permission;
        public static final int ypsdk_not_used = com.renvania.media.live.R.string.ypsdk_not_used;
        public static final int ypsdk_open_secret_mode_tips = com.renvania.media.live.R.string.ypsdk_open_secret_mode_tips;
        public static final int ypsdk_prompt_trumpet_tips = com.renvania.media.live.R.string.ypsdk_prompt_trumpet_tips;
        public static final int ypsdk_prompt_trumpet_use_tips = com.renvania.media.live.R.string.ypsdk_prompt_trumpet_use_tips;
        public static final int ypsdk_revising = com.renvania.media.live.R.string.ypsdk_revising;
        public static final int ypsdk_select_game_name = com.renvania.media.live.R.string.ypsdk_select_game_name;
        public static final int ypsdk_setting_alert_window_live_msg = com.renvania.media.live.R.string.ypsdk_setting_alert_window_live_msg;
        public static final int ypsdk_start_live_error = com.renvania.media.live.R.string.ypsdk_start_live_error;
        public static final int ypsdk_submit = com.renvania.media.live.R.string.ypsdk_submit;
        public static final int ypsdk_submit_feedback_successfully = com.renvania.media.live.R.string.ypsdk_submit_feedback_successfully;
        public static final int ypsdk_tell_editor = com.renvania.media.live.R.string.ypsdk_tell_editor;
        public static final int ypsdk_title_can_not_contains_emoji = com.renvania.media.live.R.string.ypsdk_title_can_not_contains_emoji;
        public static final int ypsdk_title_can_not_empty = com.renvania.media.live.R.string.ypsdk_title_can_not_empty;
        public static final int ypsdk_title_more_than_twenty = com.renvania.media.live.R.string.ypsdk_title_more_than_twenty;
        public static final int ypsdk_too_long_to_secret_live = com.renvania.media.live.R.string.ypsdk_too_long_to_secret_live;
        public static final int ypsdk_too_long_to_secret_live_text = com.renvania.media.live.R.string.ypsdk_too_long_to_secret_live_text;
        public static final int ypsdk_wayward_live = com.renvania.media.live.R.string.ypsdk_wayward_live;
    }

    /**
     * Reads R.style. Each entry is only an id, so a change to how a dialog looks or animates is
     * made in the style resource, not here.
     */
    public static final class StyleRes {
        public static final int Framework_Theme_Common_Dialog = com.renvania.media.live.R.style.Framework_Theme_Common_Dialog;
        public static final int GameTagSelectionAnimation = com.renvania.media.live.R.style.GameTagSelectionAnimation;
        public static final int LiveEndContributionDialogStyle = com.renvania.media.live.R.style.LiveEndContributionDialogStyle;
        public static final int YPSDK_Theme_Dim_Unable_Dialog = com.renvania.media.live.R.style.YPSDK_Theme_Dim_Unable_Dialog;
        public static final int YPSDK_Theme_RightDialog = com.renvania.media.live.R.style.YPSDK_Theme_RightDialog;
    }

    /**
     * Reads R.color. It differs from Color only in the case of its first letter, and Java treats
     * Color and color as two unrelated types with separate fields. Its second entry duplicates
     * ColorRes.renvania_framework_text_secondary_color.
     */
    public static final class color {
        public static final int m4399youpai_text_normal_color = com.renvania.media.live.R.color.m4399youpai_text_normal_color;
        public static final int renvania_framework_text_secondary_color = com.renvania.media.live.R.color.renvania_framework_text_secondary_color;
    }

    /**
     * Reads R.drawable and is separate from Drawable by case only. Its first entry repeats the
     * single DrawableRes entry, and its second appears nowhere else here.
     */
    public static final class drawable {
        public static final int m4399_ypsdk_png_live_contribution_empty = com.renvania.media.live.R.drawable.m4399_ypsdk_png_live_contribution_empty;
        public static final int m4399_ypsdk_xml_shape_living_top_msg_bg = com.renvania.media.live.R.drawable.m4399_ypsdk_xml_shape_living_top_msg_bg;
    }

    /**
     * Reads R.id and is separate from Id and IdRes by name only. recycler_view and tv_empty_note
     * repeat IdRes entries with equal values, and the other nine names are unique to this group.
     */
    public static final class id {
        public static final int btn_rejoin_chat = com.renvania.media.live.R.id.btn_rejoin_chat;
        public static final int chat_recycle_view = com.renvania.media.live.R.id.chat_recycle_view;
        public static final int come_effect_view = com.renvania.media.live.R.id.come_effect_view;
        public static final int ll_living_chat_error_info = com.renvania.media.live.R.id.ll_living_chat_error_info;
        public static final int loading_join_chat = com.renvania.media.live.R.id.loading_join_chat;
        public static final int recycler_view = com.renvania.media.live.R.id.recycler_view;
        public static final int tv_empty_note = com.renvania.media.live.R.id.tv_empty_note;
        public static final int tv_join_chat_info = com.renvania.media.live.R.id.tv_join_chat_info;
        public static final int tv_living_info = com.renvania.media.live.R.id.tv_living_info;
        public static final int tv_new_message = com.renvania.media.live.R.id.tv_new_message;
        public static final int tv_top_chat_msg = com.renvania.media.live.R.id.tv_top_chat_msg;
    }

    /**
     * Reads R.layout. Both of its entries are unique to this group and do not recur in Layout or
     * LayoutRes.
     */
    public static final class layout {
        public static final int m4399_ypsdk_fragment_living_chat = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_living_chat;
        public static final int m4399_ypsdk_fragment_living_contribution_dialog = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_living_contribution_dialog;
    }

    /**
     * Reads R.string. Apart from the three names it shares with StringRes, its eight entries exist
     * only here, so a rename of one of those eight resources touches only this group.
     */
    public static final class string {
        public static final int ypsdk_another_login_tips = com.renvania.media.live.R.string.ypsdk_another_login_tips;
        public static final int ypsdk_can_not_send_empty = com.renvania.media.live.R.string.ypsdk_can_not_send_empty;
        public static final int ypsdk_can_not_send_the_same = com.renvania.media.live.R.string.ypsdk_can_not_send_the_same;
        public static final int ypsdk_close_live = com.renvania.media.live.R.string.ypsdk_close_live;
        public static final int ypsdk_i_know = com.renvania.media.live.R.string.ypsdk_i_know;
        public static final int ypsdk_join_anchor_chat_success = com.renvania.media.live.R.string.ypsdk_join_anchor_chat_success;
        public static final int ypsdk_join_chat_error_info = com.renvania.media.live.R.string.ypsdk_join_chat_error_info;
        public static final int ypsdk_joining_chat = com.renvania.media.live.R.string.ypsdk_joining_chat;
        public static final int ypsdk_no_network_to_send = com.renvania.media.live.R.string.ypsdk_no_network_to_send;
        public static final int ypsdk_waiting_to_joining_chat = com.renvania.media.live.R.string.ypsdk_waiting_to_joining_chat;
        public static final int ypsdk_words_more_than_60 = com.renvania.media.live.R.string.ypsdk_words_more_than_60;
    }
}
