package com.renvania.media.player;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int srcPause = 2130969187;

        public static final int srcPlay = 2130969188;
    }

    public static final class color {
        private color() {
        }

        public static final int m4399youpai_primary_color = 2131099850;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int m4399_ypsdk_png_media_titlebar_back_btn_default = 2131232125;

        public static final int m4399_ypsdk_png_media_titlebar_back_btn_press = 2131232126;

        public static final int m4399_ypsdk_png_video_play = 2131232216;

        public static final int m4399_ypsdk_png_video_player_loading1 = 2131232217;

        public static final int m4399_ypsdk_png_video_player_loading10 = 2131232218;

        public static final int m4399_ypsdk_png_video_player_loading2 = 2131232219;

        public static final int m4399_ypsdk_png_video_player_loading3 = 2131232220;

        public static final int m4399_ypsdk_png_video_player_loading4 = 2131232221;

        public static final int m4399_ypsdk_png_video_player_loading5 = 2131232222;

        public static final int m4399_ypsdk_png_video_player_loading6 = 2131232223;

        public static final int m4399_ypsdk_png_video_player_loading7 = 2131232224;

        public static final int m4399_ypsdk_png_video_player_loading8 = 2131232225;

        public static final int m4399_ypsdk_png_video_player_loading9 = 2131232226;

        public static final int m4399_ypsdk_png_video_player_pause = 2131232227;

        public static final int m4399_ypsdk_png_video_player_play = 2131232228;

        public static final int m4399_ypsdk_png_video_player_seekbar_thumb = 2131232229;

        public static final int m4399_ypsdk_xml_bv_progress_progressbar_drawable = 2131232253;

        public static final int m4399_ypsdk_xml_selector_media_titlebar_back_btn_bg = 2131232338;

        public static final int m4399_ypsdk_xml_shape_bv_progress_bg = 2131232390;

        public static final int m4399_ypsdk_xml_video_player_seekbar_drawable = 2131232512;

        public static final int m4399_ypsdk_png_gesture_brightness = 2131231837;

        public static final int m4399_ypsdk_png_gesture_volume = 2131231838;

        public static final int m4399_ypsdk_png_gesture_volume_mute = 2131231839;

        public static final int m4399_ypsdk_xml_anim_video_loading = 2131232252;

        public static final int m4399_png_skin_renvania_gesture_volume = 2131231840;

        public static final int m4399_png_skin_renvania_gesture_volume_mute = 2131231841;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_back = 2131361904;

        public static final int iv_icon = 2131362606;

        public static final int iv_loading = 2131362645;

        public static final int player_bottom_layout = 2131363224;

        public static final int player_current_time = 2131363225;

        public static final int player_loading = 2131363231;

        public static final int player_play = 2131363232;

        public static final int player_play_pause = 2131363233;

        public static final int player_seek_bar = 2131363234;

        public static final int player_title_bar_layout = 2131363235;

        public static final int player_total_time = 2131363236;

        public static final int player_video_name = 2131363237;

        public static final int progress_bar = 2131363242;

        public static final int tv_loading_msg = 2131364156;

        public static final int tv_loading_percent = 2131364157;

        public static final int tv_network_speed = 2131364188;

        public static final int video_player = 2131364637;

        public static final int rl_loading = 2131363410;

        public static final int progressBar = 2131363243;
    }

    public static final class layout {
        private layout() {
        }

        public static final int m4399_ypsdk_actitivy_video_player = 2131493431;

        public static final int m4399_ypsdk_widget_bv_progress_view = 2131493624;

        public static final int m4399_ypsdk_widget_controller_view = 2131493629;

        public static final int m4399_ypsdk_widget_loading_view = 2131493639;

        public static final int widget_controller_view = 2131493630;

        public static final int m4399_skin_renvania_large_gesture_brightness_layout = 2131493648;

        public static final int m4399_skin_renvania_large_gesture_volume_layout = 2131493649;
    }

    public static final class string {
        private string() {
        }

        public static final int ijkplayer_dummy = 2131689703;

        public static final int ypsdk_go_setting_to_make_sure_functional = 2131690364;

        public static final int ypsdk_network_state_bad = 2131690446;

        public static final int ypsdk_player_url_error = 2131690470;

        public static final int ypsdk_player_video_error = 2131690471;

        public static final int ypsdk_video_loading = 2131690581;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int PlayerPlayPause_srcPause = 0;

        public static final int PlayerPlayPause_srcPlay = 1;

        public static final int[] PlayerPlayPause = new int[]{
                R.attr.srcPause,
                R.attr.srcPlay
        };
    }
}
