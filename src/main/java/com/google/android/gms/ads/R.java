package com.google.android.gms.ads;

public final class R {
    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131034163;
        public static final int auth_google_play_services_client_google_display_name = 2131034164;
        public static final int common_android_wear_notification_needs_update_text = 2131034127;
        public static final int common_android_wear_update_text = 2131034128;
        public static final int common_android_wear_update_title = 2131034129;
        public static final int common_google_play_services_api_unavailable_text = 2131034130;
        public static final int common_google_play_services_enable_button = 2131034131;
        public static final int common_google_play_services_enable_text = 2131034132;
        public static final int common_google_play_services_enable_title = 2131034133;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131034134;
        public static final int common_google_play_services_install_button = 2131034135;
        public static final int common_google_play_services_install_text_phone = 2131034136;
        public static final int common_google_play_services_install_text_tablet = 2131034137;
        public static final int common_google_play_services_install_title = 2131034138;
        public static final int common_google_play_services_invalid_account_text = 2131034139;
        public static final int common_google_play_services_invalid_account_title = 2131034140;
        public static final int common_google_play_services_needs_enabling_title = 2131034141;
        public static final int common_google_play_services_network_error_text = 2131034142;
        public static final int common_google_play_services_network_error_title = 2131034143;
        public static final int common_google_play_services_notification_needs_update_title = 2131034144;
        public static final int common_google_play_services_notification_ticker = 2131034145;
        public static final int common_google_play_services_sign_in_failed_text = 2131034146;
        public static final int common_google_play_services_sign_in_failed_title = 2131034147;
        public static final int common_google_play_services_unknown_issue = 2131034148;
        public static final int common_google_play_services_unsupported_text = 2131034149;
        public static final int common_google_play_services_unsupported_title = 2131034150;
        public static final int common_google_play_services_update_button = 2131034151;
        public static final int common_google_play_services_update_text = 2131034152;
        public static final int common_google_play_services_update_title = 2131034153;
        public static final int common_google_play_services_updating_text = 2131034154;
        public static final int common_google_play_services_updating_title = 2131034155;
        public static final int common_open_on_phone = 2131034156;
        public static final int common_signin_button_text = 2131034157;
        public static final int common_signin_button_text_long = 2131034158;
        public static final int create_calendar_message = 2131034165;
        public static final int create_calendar_title = 2131034166;
        public static final int decline = 2131034167;
        public static final int store_picture_message = 2131034169;
        public static final int store_picture_title = 2131034170;
        public static final int accept = 2131034160;
    }
    
    public static final class style {
        public static final int Theme_IAPTheme = 2131296437;
    }
    
    public static final class styleable {
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;
        public static final int[] AdsAttrs={
            0x7f01001f, 0x7f010020, 0x7f010021
        };
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_circleCrop = 0x00000002;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;
        public static final int[] LoadingImageView={
            0x7f01002e, 0x7f01002f, 0x7f010030
        };
        public static final int SignInButton_scopeUris = 0x00000002;
        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int[] SignInButton={
            0x7f010043, 0x7f010044, 0x7f010045
        };
    }
    
    public static final class color {
        public static final int common_action_bar_splitter = 2131427346;
        public static final int common_google_signin_btn_text_dark_default = 2131427347;
        public static final int common_google_signin_btn_text_dark_disabled = 2131427348;
        public static final int common_google_signin_btn_text_dark_focused = 2131427349;
        public static final int common_google_signin_btn_text_dark_pressed = 2131427350;
        public static final int common_google_signin_btn_text_light_default = 2131427351;
        public static final int common_google_signin_btn_text_light_disabled = 2131427352;
        public static final int common_google_signin_btn_text_light_focused = 2131427353;
        public static final int common_google_signin_btn_text_light_pressed = 2131427354;
        public static final int common_plus_signin_btn_text_dark_default = 2131427355;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131427356;
        public static final int common_plus_signin_btn_text_dark_focused = 2131427357;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131427358;
        public static final int common_plus_signin_btn_text_light_default = 2131427359;
        public static final int common_plus_signin_btn_text_light_disabled = 2131427360;
        public static final int common_plus_signin_btn_text_light_focused = 2131427361;
        public static final int common_plus_signin_btn_text_light_pressed = 2131427362;
        public static final int common_google_signin_btn_text_dark = 2131427403;
        public static final int common_google_signin_btn_text_light = 2131427404;
        public static final int common_plus_signin_btn_text_dark = 2131427405;
        public static final int common_plus_signin_btn_text_light = 2131427406;
    }
    
    public static final class attr {
        public static final int adSize = 2130771999;
        public static final int adSizes = 2130772000;
        public static final int adUnitId = 2130772001;
        public static final int circleCrop = 2130772016;
        public static final int imageAspectRatio = 2130772015;
        public static final int imageAspectRatioAdjust = 2130772014;
        public static final int buttonSize = 2130772035;
        public static final int colorScheme = 2130772036;
        public static final int scopeUris = 2130772037;
    }
    
    public static final class id {
        public static final int adjust_height = 2131492886;
        public static final int adjust_width = 2131492887;
        public static final int none = 2131492878;
        public static final int normal = 2131492874;
        public static final int auto = 2131492896;
        public static final int dark = 2131492897;
        public static final int icon_only = 2131492893;
        public static final int light = 2131492898;
        public static final int standard = 2131492894;
        public static final int wide = 2131492895;
        public static final int wrap_content = 2131492901;
    }
    
    public static final class raw {
    }
    
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837555;
        public static final int common_google_signin_btn_icon_dark = 2130837556;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837557;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837558;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837559;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837560;
        public static final int common_google_signin_btn_icon_light = 2130837561;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837562;
        public static final int common_google_signin_btn_icon_light_focused = 2130837563;
        public static final int common_google_signin_btn_icon_light_normal = 2130837564;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837565;
        public static final int common_google_signin_btn_text_dark = 2130837566;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837567;
        public static final int common_google_signin_btn_text_dark_focused = 2130837568;
        public static final int common_google_signin_btn_text_dark_normal = 2130837569;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837570;
        public static final int common_google_signin_btn_text_light = 2130837571;
        public static final int common_google_signin_btn_text_light_disabled = 2130837572;
        public static final int common_google_signin_btn_text_light_focused = 2130837573;
        public static final int common_google_signin_btn_text_light_normal = 2130837574;
        public static final int common_google_signin_btn_text_light_pressed = 2130837575;
        public static final int common_ic_googleplayservices = 2130837576;
        public static final int common_plus_signin_btn_icon_dark = 2130837577;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837578;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837579;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837580;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837581;
        public static final int common_plus_signin_btn_icon_light = 2130837582;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837583;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837584;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837585;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837586;
        public static final int common_plus_signin_btn_text_dark = 2130837587;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837588;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837589;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837590;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837591;
        public static final int common_plus_signin_btn_text_light = 2130837592;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837593;
        public static final int common_plus_signin_btn_text_light_focused = 2130837594;
        public static final int common_plus_signin_btn_text_light_normal = 2130837595;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837596;
    }
    
    public static final class integer {
        public static final int google_play_services_version = 2131230721;
    }
}
