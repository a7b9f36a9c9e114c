package com.garrobex.mobile.sdk.renderer;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int ad_marker_color = 0x7f0101b9;
        public static final int ad_marker_width = 0x7f0101b0;
        public static final int auto_show = 0x7f0102c3;
        public static final int bar_height = 0x7f0101ae;
        public static final int buffered_color = 0x7f0101b7;
        public static final int controller_layout_id = 0x7f01000c;
        public static final int default_artwork = 0x7f0102bf;
        public static final int fastforward_increment = 0x7f010028;
        public static final int hide_during_ads = 0x7f0102c2;
        public static final int hide_on_touch = 0x7f0102c1;
        public static final int played_ad_marker_color = 0x7f0101ba;
        public static final int played_color = 0x7f0101b5;
        public static final int player_layout_id = 0x7f010065;
        public static final int repeat_toggle_modes = 0x7f010066;
        public static final int resize_mode = 0x7f010067;
        public static final int rewind_increment = 0x7f010068;
        public static final int scrubber_color = 0x7f0101b6;
        public static final int scrubber_disabled_size = 0x7f0101b2;
        public static final int scrubber_dragged_size = 0x7f0101b3;
        public static final int scrubber_drawable = 0x7f0101b4;
        public static final int scrubber_enabled_size = 0x7f0101b1;
        public static final int show_shuffle_button = 0x7f01006d;
        public static final int show_timeout = 0x7f01006e;
        public static final int shutter_background_color = 0x7f0102be;
        public static final int surface_type = 0x7f01006f;
        public static final int touch_target_height = 0x7f0101af;
        public static final int unplayed_color = 0x7f0101b8;
        public static final int use_artwork = 0x7f0102bd;
        public static final int use_controller = 0x7f0102c0;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int exo_controls_fastforward = 0x7f0202fe;
        public static final int exo_controls_fullscreen_enter = 0x7f0202ff;
        public static final int exo_controls_fullscreen_exit = 0x7f020300;
        public static final int exo_controls_next = 0x7f020301;
        public static final int exo_controls_pause = 0x7f020302;
        public static final int exo_controls_play = 0x7f020303;
        public static final int exo_controls_previous = 0x7f020304;
        public static final int exo_controls_repeat_all = 0x7f020305;
        public static final int exo_controls_repeat_off = 0x7f020306;
        public static final int exo_controls_repeat_one = 0x7f020307;
        public static final int exo_controls_rewind = 0x7f020308;
        public static final int exo_controls_shuffle = 0x7f020309;
        public static final int exo_edit_mode_logo = 0x7f02030a;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int exo_media_button_height = 0x7f08022e;
        public static final int exo_media_button_width = 0x7f08022f;
    }

    public static final class color {
        private color() {
        }

        public static final int exo_edit_mode_background_color = 0x7f0f00e1;
    }

    public static final class style {
        private style() {
        }

        public static final int ExoMediaButton = 0x7f0c0119;
        public static final int ExoMediaButton_FastForward = 0x7f0c011a;
        public static final int ExoMediaButton_Next = 0x7f0c011b;
        public static final int ExoMediaButton_Pause = 0x7f0c011c;
        public static final int ExoMediaButton_Play = 0x7f0c011d;
        public static final int ExoMediaButton_Previous = 0x7f0c011e;
        public static final int ExoMediaButton_Rewind = 0x7f0c011f;
        public static final int ExoMediaButton_Shuffle = 0x7f0c0120;
    }

    public static final class string {
        private string() {
        }

        public static final int exo_controls_fastforward_description = 0x7f090035;
        public static final int exo_controls_next_description = 0x7f090036;
        public static final int exo_controls_pause_description = 0x7f090037;
        public static final int exo_controls_play_description = 0x7f090038;
        public static final int exo_controls_previous_description = 0x7f090039;
        public static final int exo_controls_repeat_all_description = 0x7f09003a;
        public static final int exo_controls_repeat_off_description = 0x7f09003b;
        public static final int exo_controls_repeat_one_description = 0x7f09003c;
        public static final int exo_controls_rewind_description = 0x7f09003d;
        public static final int exo_controls_shuffle_description = 0x7f09003e;
        public static final int exo_controls_stop_description = 0x7f09003f;
    }

    public static final class layout {
        private layout() {
        }

        public static final int exo_playback_control_view = 0x7f030144;
        public static final int exo_player_control_view = 0x7f030145;
        public static final int exo_player_view = 0x7f030146;
        public static final int exo_simple_player_view = 0x7f030147;
    }

    public static final class id {
        private id() {
        }

        public static final int exo_artwork = 0x7f10000e;
        public static final int exo_content_frame = 0x7f10000f;
        public static final int exo_controller = 0x7f100010;
        public static final int exo_controller_placeholder = 0x7f100011;
        public static final int exo_duration = 0x7f100012;
        public static final int exo_ffwd = 0x7f100013;
        public static final int exo_next = 0x7f100014;
        public static final int exo_overlay = 0x7f100015;
        public static final int exo_pause = 0x7f100016;
        public static final int exo_play = 0x7f100017;
        public static final int exo_position = 0x7f100018;
        public static final int exo_prev = 0x7f100019;
        public static final int exo_progress = 0x7f10001a;
        public static final int exo_repeat_toggle = 0x7f10001b;
        public static final int exo_rew = 0x7f10001c;
        public static final int exo_shuffle = 0x7f10001d;
        public static final int exo_shutter = 0x7f10001e;
        public static final int exo_subtitles = 0x7f10001f;
        public static final int fill = 0x7f100077;
        public static final int fit = 0x7f100078;
        public static final int fixed_height = 0x7f100079;
        public static final int fixed_width = 0x7f10007a;
        public static final int none = 0x7f100073;
        public static final int surface_view = 0x7f100081;
        public static final int texture_view = 0x7f100082;
        public static final int zoom = 0x7f10007b;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] AspectRatioFrameLayout = { 0x7f010067 };
        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int[] DefaultTimeBar = { 0x7f0101ae, 0x7f0101af, 0x7f0101b0,
            0x7f0101b1, 0x7f0101b2, 0x7f0101b3, 0x7f0101b4,
            0x7f0101b5, 0x7f0101b6, 0x7f0101b7, 0x7f0101b8,
            0x7f0101b9, 0x7f0101ba };
        public static final int DefaultTimeBar_ad_marker_color = 11;
        public static final int DefaultTimeBar_ad_marker_width = 2;
        public static final int DefaultTimeBar_bar_height = 0;
        public static final int DefaultTimeBar_buffered_color = 9;
        public static final int DefaultTimeBar_played_ad_marker_color = 12;
        public static final int DefaultTimeBar_played_color = 7;
        public static final int DefaultTimeBar_scrubber_color = 8;
        public static final int DefaultTimeBar_scrubber_disabled_size = 4;
        public static final int DefaultTimeBar_scrubber_dragged_size = 5;
        public static final int DefaultTimeBar_scrubber_drawable = 6;
        public static final int DefaultTimeBar_scrubber_enabled_size = 3;
        public static final int DefaultTimeBar_touch_target_height = 1;
        public static final int DefaultTimeBar_unplayed_color = 10;
        public static final int[] PlayerControlView = { 0x7f01000c,
            0x7f010028, 0x7f010066, 0x7f010068, 0x7f01006d,
            0x7f01006e };
        public static final int PlayerControlView_controller_layout_id = 0;
        public static final int PlayerControlView_fastforward_increment = 1;
        public static final int PlayerControlView_repeat_toggle_modes = 2;
        public static final int PlayerControlView_rewind_increment = 3;
        public static final int PlayerControlView_show_shuffle_button = 4;
        public static final int PlayerControlView_show_timeout = 5;
        public static final int[] PlayerView = { 0x7f01000c, 0x7f010028,
            0x7f010065, 0x7f010066, 0x7f010067,
            0x7f010068, 0x7f01006d, 0x7f01006e,
            0x7f01006f, 0x7f0102bd, 0x7f0102be,
            0x7f0102bf, 0x7f0102c0, 0x7f0102c1,
            0x7f0102c2, 0x7f0102c3, 0x7f0102c4 };
        public static final int PlayerView_auto_show = 15;
        public static final int PlayerView_controller_layout_id = 0;
        public static final int PlayerView_default_artwork = 11;
        public static final int PlayerView_fastforward_increment = 1;
        public static final int PlayerView_hide_during_ads = 14;
        public static final int PlayerView_hide_on_touch = 13;
        public static final int PlayerView_player_layout_id = 2;
        public static final int PlayerView_ratio = 16;
        public static final int PlayerView_repeat_toggle_modes = 3;
        public static final int PlayerView_resize_mode = 4;
        public static final int PlayerView_rewind_increment = 5;
        public static final int PlayerView_show_shuffle_button = 6;
        public static final int PlayerView_show_timeout = 7;
        public static final int PlayerView_shutter_background_color = 10;
        public static final int PlayerView_surface_type = 8;
        public static final int PlayerView_use_artwork = 9;
        public static final int PlayerView_use_controller = 12;
    }
}
