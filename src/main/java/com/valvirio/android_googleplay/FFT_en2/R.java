package com.valvirio.android_googleplay.FFT_en2;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 0x7f010000;
        public static final int circleCrop = 0x7f010001;
        public static final int colorScheme = 0x7f010002;
        public static final int imageAspectRatio = 0x7f010003;
        public static final int imageAspectRatioAdjust = 0x7f010004;
        public static final int scopeUris = 0x7f010005;
    }

    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 0x7f020000;
        public static final int common_google_signin_btn_text_dark_default = 0x7f020001;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020002;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020003;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020004;
        public static final int common_google_signin_btn_text_light = 0x7f020005;
        public static final int common_google_signin_btn_text_light_default = 0x7f020006;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020007;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020008;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020009;
        public static final int common_google_signin_btn_tint = 0x7f02000a;
    }

    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 0x7f030000;
        public static final int common_google_signin_btn_icon_dark = 0x7f030001;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f030002;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f030003;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f030004;
        public static final int common_google_signin_btn_icon_disabled = 0x7f030005;
        public static final int common_google_signin_btn_icon_light = 0x7f030006;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f030007;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f030008;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f030009;
        public static final int common_google_signin_btn_text_dark = 0x7f03000a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f03000b;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f03000c;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f03000d;
        public static final int common_google_signin_btn_text_disabled = 0x7f03000e;
        public static final int common_google_signin_btn_text_light = 0x7f03000f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f030010;
        public static final int common_google_signin_btn_text_light_normal = 0x7f030011;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f030012;
        public static final int googleg_disabled_color_18 = 0x7f030013;
        public static final int googleg_standard_color_18 = 0x7f030014;
        public static final int ic_launcher_background = 0x7f030015;
        public static final int ic_launcher_foreground = 0x7f030016;
        public static final int icon = 0x7f030017;
    }

    public static final class id {
        private id() {}

        public static final int adjust_height = 0x7f040000;
        public static final int adjust_width = 0x7f040001;
        public static final int auto = 0x7f040002;
        public static final int dark = 0x7f040003;
        public static final int icon_only = 0x7f040004;
        public static final int light = 0x7f040005;
        public static final int none = 0x7f040006;
        public static final int standard = 0x7f040007;
        public static final int wide = 0x7f040008;
    }

    public static final class layout {
        private layout() {}

        public static final int licensing = 0x7f050000;
        public static final int main = 0x7f050001;
        public static final int obbmount = 0x7f050002;
    }

    public static final class string {
        private string() {}

        public static final int allow = 0x7f060000;
        public static final int app_btn_cancel = 0x7f060001;
        public static final int app_btn_ok = 0x7f060002;
        public static final int app_name = 0x7f060003;
        public static final int app_obb_alert_msg_could_not_mount = 0x7f060004;
        public static final int app_obb_alert_msg_unknown = 0x7f060005;
        public static final int app_obb_alert_title = 0x7f060006;
        public static final int app_quit_alert_msg = 0x7f060007;
        public static final int app_quit_alert_title = 0x7f060008;
        public static final int application_error = 0x7f060009;
        public static final int buy_button = 0x7f06000a;
        public static final int check_license = 0x7f06000b;
        public static final int checking_license = 0x7f06000c;
        public static final int common_google_play_services_enable_button = 0x7f06000d;
        public static final int common_google_play_services_enable_text = 0x7f06000e;
        public static final int common_google_play_services_enable_title = 0x7f06000f;
        public static final int common_google_play_services_install_button = 0x7f060010;
        public static final int common_google_play_services_install_text = 0x7f060011;
        public static final int common_google_play_services_install_title = 0x7f060012;
        public static final int common_google_play_services_notification_channel_name = 0x7f060013;
        public static final int common_google_play_services_notification_ticker = 0x7f060014;
        public static final int common_google_play_services_unsupported_text = 0x7f060015;
        public static final int common_google_play_services_update_button = 0x7f060016;
        public static final int common_google_play_services_update_text = 0x7f060017;
        public static final int common_google_play_services_update_title = 0x7f060018;
        public static final int common_google_play_services_updating_text = 0x7f060019;
        public static final int common_google_play_services_wear_update_text = 0x7f06001a;
        public static final int common_open_on_phone = 0x7f06001b;
        public static final int common_signin_button_text = 0x7f06001c;
        public static final int common_signin_button_text_long = 0x7f06001d;
        public static final int dont_allow = 0x7f06001e;
        public static final int download_failed_msg = 0x7f06001f;
        public static final int kilobytes_per_second = 0x7f060020;
        public static final int lvl_alert_msg_application_error = 0x7f060021;
        public static final int lvl_alert_msg_dont_allow = 0x7f060022;
        public static final int lvl_alert_title = 0x7f060023;
        public static final int notification_download_complete = 0x7f060024;
        public static final int notification_download_failed = 0x7f060025;
        public static final int progress_download_msg = 0x7f060026;
        public static final int quit_button = 0x7f060027;
        public static final int retry_button = 0x7f060028;
        public static final int state_completed = 0x7f060029;
        public static final int state_connecting = 0x7f06002a;
        public static final int state_downloading = 0x7f06002b;
        public static final int state_failed = 0x7f06002c;
        public static final int state_failed_cancelled = 0x7f06002d;
        public static final int state_failed_fetching_url = 0x7f06002e;
        public static final int state_failed_sdcard_full = 0x7f06002f;
        public static final int state_failed_unlicensed = 0x7f060030;
        public static final int state_fetching_url = 0x7f060031;
        public static final int state_idle = 0x7f060032;
        public static final int state_paused_by_request = 0x7f060033;
        public static final int state_paused_network_setup_failure = 0x7f060034;
        public static final int state_paused_network_unavailable = 0x7f060035;
        public static final int state_paused_roaming = 0x7f060036;
        public static final int state_paused_sdcard_unavailable = 0x7f060037;
        public static final int state_paused_wifi_disabled = 0x7f060038;
        public static final int state_paused_wifi_unavailable = 0x7f060039;
        public static final int state_unknown = 0x7f06003a;
        public static final int time_remaining = 0x7f06003b;
        public static final int time_remaining_notification = 0x7f06003c;
        public static final int unlicensed_dialog_body = 0x7f06003d;
        public static final int unlicensed_dialog_retry_body = 0x7f06003e;
        public static final int unlicensed_dialog_title = 0x7f06003f;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] LoadingImageView = {
            0x7f010001, 0x7f010003, 0x7f010004
        };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {
            0x7f010000, 0x7f010002, 0x7f010005
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
