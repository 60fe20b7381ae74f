package com.renvania.media.live.res;

/**
 * The live room's resource ids as the classes of com.renvania.media.live name them through this
 * class (the standard inner classes and ResourceStrings, Layouts, Drawables). Each constant is the
 * generated R id of the same name.
 */
public final class R {
    public static final class Drawables {
        public static final int m4399_ypsdk_png_ad_game_bottom_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_ad_game_bottom_icon;
        public static final int m4399_ypsdk_png_ad_game_logo_default = com.renvania.media.live.R.drawable.m4399_ypsdk_png_ad_game_logo_default;
    }

    public static final class Layouts {
        public static final int m4399_ypsdk_view_airdrop_entry = com.renvania.media.live.R.layout.m4399_ypsdk_view_airdrop_entry;
        public static final int m4399_ypsdk_widget_ad_game_dialog = com.renvania.media.live.R.layout.m4399_ypsdk_widget_ad_game_dialog;
    }

    public static final class ResourceStrings {
        public static final int ypsdk_download = com.renvania.media.live.R.string.ypsdk_download;
        public static final int ypsdk_download_app_meta_error = com.renvania.media.live.R.string.ypsdk_download_app_meta_error;
        public static final int ypsdk_download_count = com.renvania.media.live.R.string.ypsdk_download_count;
        public static final int ypsdk_download_game_failed = com.renvania.media.live.R.string.ypsdk_download_game_failed;
        public static final int ypsdk_downloading = com.renvania.media.live.R.string.ypsdk_downloading;
        public static final int ypsdk_downloading_game = com.renvania.media.live.R.string.ypsdk_downloading_game;
        public static final int ypsdk_downloading_percent = com.renvania.media.live.R.string.ypsdk_downloading_percent;
        public static final int ypsdk_launch_app = com.renvania.media.live.R.string.ypsdk_launch_app;
        public static final int ypsdk_launch_app_error = com.renvania.media.live.R.string.ypsdk_launch_app_error;
    }

    public static final class color {
        public static final int m4399youpai_text_normal_color = com.renvania.media.live.R.color.m4399youpai_text_normal_color;
    }

    public static final class drawable {
        public static final int m4399_xml_selector_accompany_square_label_tab_bg = com.renvania.media.live.R.drawable.m4399_xml_selector_accompany_square_label_tab_bg;
        public static final int m4399_ypsdk_patch9_danmaku_bg_level_50 = com.renvania.media.live.R.drawable.m4399_ypsdk_patch9_danmaku_bg_level_50;
        public static final int m4399_ypsdk_patch9_danmaku_bg_level_60 = com.renvania.media.live.R.drawable.m4399_ypsdk_patch9_danmaku_bg_level_60;
        public static final int m4399_ypsdk_png_hb_package_icon = com.renvania.media.live.R.drawable.m4399_ypsdk_png_hb_package_icon;
        public static final int m4399_ypsdk_png_sunlight = com.renvania.media.live.R.drawable.m4399_ypsdk_png_sunlight;
        public static final int m4399_ypsdk_png_xy_00 = com.renvania.media.live.R.drawable.m4399_ypsdk_png_xy_00;
        public static final int m4399_ypsdk_xml_anim_list_sunshine_xy = com.renvania.media.live.R.drawable.m4399_ypsdk_xml_anim_list_sunshine_xy;
    }

    public static final class id {
        public static final int btn_ad_dialog_download = com.renvania.media.live.R.id.btn_ad_dialog_download;
        public static final int circle_progress_bar = com.renvania.media.live.R.id.circle_progress_bar;
        public static final int danmaku_view = com.renvania.media.live.R.id.danmaku_view;
        public static final int iv_close = com.renvania.media.live.R.id.iv_close;
        public static final int iv_game_logo = com.renvania.media.live.R.id.iv_game_logo;
        public static final int iv_xiao_you = com.renvania.media.live.R.id.iv_xiao_you;
        public static final int tv_description = com.renvania.media.live.R.id.tv_description;
        public static final int tv_download_count = com.renvania.media.live.R.id.tv_download_count;
        public static final int tv_game_name = com.renvania.media.live.R.id.tv_game_name;
        public static final int tv_loading_msg = com.renvania.media.live.R.id.tv_loading_msg;
        public static final int tv_num = com.renvania.media.live.R.id.tv_num;
        public static final int tv_promote = com.renvania.media.live.R.id.tv_promote;
        public static final int tv_promote_user = com.renvania.media.live.R.id.tv_promote_user;
        public static final int tv_score = com.renvania.media.live.R.id.tv_score;
        public static final int tv_size = com.renvania.media.live.R.id.tv_size;
        public static final int tv_state = com.renvania.media.live.R.id.tv_state;
        public static final int tv_sunshine_value = com.renvania.media.live.R.id.tv_sunshine_value;
    }

    public static final class layout {
        public static final int m4399_ypsdk_fragment_danmaku = com.renvania.media.live.R.layout.m4399_ypsdk_fragment_danmaku;
        public static final int m4399_ypsdk_view_accompany_record_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_accompany_record_item;
        public static final int m4399_ypsdk_view_accompany_square_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_accompany_square_item;
        public static final int m4399_ypsdk_view_active_menu_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_active_menu_item;
        public static final int m4399_ypsdk_view_assemble_list_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_assemble_list_item;
        public static final int m4399_ypsdk_view_assemble_rank_detail_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_assemble_rank_detail_item;
        public static final int m4399_ypsdk_view_assemble_rank_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_assemble_rank_item;
        public static final int m4399_ypsdk_view_badge_modify_badge_recycle_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_badge_modify_badge_recycle_item;
        public static final int m4399_ypsdk_view_badge_modify_color_recycle_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_badge_modify_color_recycle_item;
        public static final int m4399_ypsdk_view_chat_style_grid_danmaku_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_chat_style_grid_danmaku_item;
        public static final int m4399_ypsdk_view_chat_style_grid_qipao_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_chat_style_grid_qipao_item;
        public static final int m4399_ypsdk_view_live_anchor_dynamic_original = com.renvania.media.live.R.layout.m4399_ypsdk_view_live_anchor_dynamic_original;
        public static final int m4399_ypsdk_view_live_anchor_dynamic_repost = com.renvania.media.live.R.layout.m4399_ypsdk_view_live_anchor_dynamic_repost;
        public static final int m4399_ypsdk_view_live_contribute_rank_item = com.renvania.media.live.R.layout.m4399_ypsdk_view_live_contribute_rank_item;
        public static final int m4399_ypsdk_widget_sunshine_xiaoyou_view = com.renvania.media.live.R.layout.m4399_ypsdk_widget_sunshine_xiaoyou_view;
        public static final int m4399_ypsdk_widget_yp_player_loading_view = com.renvania.media.live.R.layout.m4399_ypsdk_widget_yp_player_loading_view;
    }

    public static final class string {
        public static final int ypsdk_network_state_bad = com.renvania.media.live.R.string.ypsdk_network_state_bad;
        public static final int ypsdk_user_combo = com.renvania.media.live.R.string.ypsdk_user_combo;
        public static final int ypsdk_user_multi_hit = com.renvania.media.live.R.string.ypsdk_user_multi_hit;
    }

    public static final class style {
        public static final int YPSDK_Theme_BottomDialog = com.renvania.media.live.R.style.YPSDK_Theme_BottomDialog;
    }
}
