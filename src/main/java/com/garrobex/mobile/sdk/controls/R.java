package com.garrobex.mobile.sdk.controls;

public final class R {
    public static final class attr {
        public static final int accentColor = 0x7f010002;
        public static final int mainColor = 0x7f010061;
    }
    public static final class color {
        public static final int content_ad_text_color = 0x7f0f0068;
        public static final int default_accent_color = 0x7f0f006b;
        public static final int default_ad_accent_color = 0x7f0f006c;
        public static final int default_main_color = 0x7f0f006d;
        public static final int track_title_color = 0x7f0f01cc;
        public static final int tracks_header_color = 0x7f0f01cd;
    }
    public static final class dimen {
        public static final int ad_controls_height = 0x7f0800f9;
        public static final int ad_controls_width = 0x7f0800fa;
        public static final int ad_mark_radius = 0x7f08016c;
        public static final int ad_seekbar_right_mar = 0x7f0800fb;
        public static final int ad_time_left_bottom_pad = 0x7f0800fc;
        public static final int ad_time_left_right_mar = 0x7f0800fd;
        public static final int ad_time_left_right_pad = 0x7f0800fe;
        public static final int ad_time_left_text_size = 0x7f0800ff;
        public static final int ad_title_bottom_pad = 0x7f080100;
        public static final int ad_title_text_size = 0x7f080101;
        public static final int cast_button_size = 0x7f080102;
        public static final int controls_padding = 0x7f080103;
        public static final int progressbar_size = 0x7f08010c;
        public static final int seekbar_bottom_padding = 0x7f08010d;
        public static final int seeker_height = 0x7f08010e;
        public static final int thumb_size = 0x7f08010f;
        public static final int title_height = 0x7f080110;
    }
    public static final class drawable {
        public static final int ad_loading_animation = 0x7f02006c;
        public static final int ad_seeker = 0x7f020073;
        public static final int ic_ad_close = 0x7f02039d;
        public static final int ic_ad_loading = 0x7f02039f;
        public static final int ic_ad_pause = 0x7f0203a0;
        public static final int ic_ad_play = 0x7f0203a1;
        public static final int ic_ad_seekbar_full = 0x7f0203a2;
        public static final int ic_ad_seekbar_played = 0x7f0203a3;
    }
    public static final class id {
        public static final int ad_pause_button = 0x7f1001fa;
        public static final int ad_play_button = 0x7f1001f9;
        public static final int ad_progress_bar = 0x7f1001f8;
        public static final int ad_seekbar = 0x7f1001fb;
        public static final int ad_time_left = 0x7f1001fc;
        public static final int ad_title = 0x7f1001fd;
        public static final int clickthrough_close = 0x7f1001ff;
        public static final int clickthrough_container = 0x7f1001fe;
        public static final int title_view = 0x7f100058;
        public static final int tracks_button = 0x7f100059;
        public static final int web_view = 0x7f1001c5;
    }
    public static final class layout {
        public static final int ad_controls_view = 0x7f030049;
        public static final int target_url_activity = 0x7f03033d;
    }
    public static final class string {
        public static final int advertisement = 0x7f090848;
        public static final int audio_tracks_title = 0x7f09084b;
        public static final int compas = 0x7f090862;
        public static final int live = 0x7f090365;
        public static final int live_indicator = 0x7f09094e;
        public static final int next_video = 0x7f090956;
        public static final int open_advertisement_link = 0x7f090959;
        public static final int pause_advertisement = 0x7f09095f;
        public static final int pause_video = 0x7f090960;
        public static final int play_advertisement = 0x7f090961;
        public static final int play_video = 0x7f090962;
        public static final int previous_video = 0x7f090968;
        public static final int replay_video = 0x7f090969;
        public static final int sec_10_back = 0x7f09096c;
        public static final int sec_10_forward = 0x7f09096d;
        public static final int text_tracks_title = 0x7f090970;
        public static final int time = 0x7f090971;
        public static final int track_close_title = 0x7f090972;
        public static final int tracks = 0x7f090973;
    }
    public static final class style {
        public static final int AdControl = 0x7f0c00b5;
        public static final int AdControlButton = 0x7f0c00b6;
        public static final int AdControlProgressBar = 0x7f0c00b7;
        public static final int ControlButton = 0x7f0c00ff;
        public static final int ControlToggleButton = 0x7f0c0100;
    }
    public static final class styleable {
        public static final int[] AdControlsView = {
            0x7f010002, 0x7f010061
        };
        public static final int AdControlsView_accentColor = 0;
        public static final int AdControlsView_mainColor = 1;
        public static final int[] ContentControlsView = {
            0x7f010002, 0x7f010061
        };
        public static final int ContentControlsView_accentColor = 0;
        public static final int ContentControlsView_mainColor = 1;
        public static final int[] TintableImageButton = {
            0x7f010002, 0x7f010061
        };
        public static final int TintableImageButton_accentColor = 0;
        public static final int TintableImageButton_mainColor = 1;
    }
}
