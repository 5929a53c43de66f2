/*
 * Gives each layout resource an int ID, in a class of public static fields that cannot be
 * instantiated. To build a screen or a list row, pass one of these IDs to setContentView or a
 * layout inflater, which reads the layout and creates its views; those views carry the IDs listed
 * in R$id. The names split into activity_, dialog_, item_, view_ and widget_ sets, and the fields
 * are read at run time because they are not final.
 */
package com.TALSATIA.ptt;

public final class R$layout {
    /**
     * Prevents construction, since the fields are the whole content of the class.
     */
    private R$layout() {}
    /**
     * All layout IDs share the 0x7F0B upper half; for example, 2131427356 here is 0x7F0B001C.
     */
    public static int activity_about                 = 2131427356;
    public static int activity_about_app_info        = 2131427357;
    public static int activity_action_edit           = 2131427358;
    public static int activity_action_online_library = 2131427359;
    public static int activity_action_picker         = 2131427360;
    public static int activity_action_scanner        = 2131427361;
    public static int activity_activation            = 2131427362;
    public static int activity_app_picker            = 2131427363;
    public static int activity_app_switch_settings   = 2131427364;
    public static int activity_broadcast_match       = 2131427365;
    public static int activity_display_settings      = 2131427366;
    public static int activity_forward_mode          = 2131427367;
    public static int activity_hyt_action_online     = 2131427368;
    public static int activity_hyt_app_upgrade       = 2131427369;
    public static int activity_hyt_blacklist         = 2131427370;
    /**
     * Several layouts exist in both a general and a hyt_ form: key_detect, rule_edit, rule_list
     * and system_settings. Each pair has distinct IDs, so picking the wrong one inflates the other
     * layout.
     */
    public static int activity_hyt_key_detect        = 2131427371;
    public static int activity_hyt_key_map           = 2131427372;
    public static int activity_hyt_main              = 2131427373;
    public static int activity_hyt_poc_manage        = 2131427374;
    public static int activity_hyt_poc_menu          = 2131427375;
    public static int activity_hyt_rule_edit         = 2131427376;
    public static int activity_hyt_rule_list         = 2131427377;
    public static int activity_hyt_sound_settings    = 2131427378;
    public static int activity_hyt_system_settings   = 2131427379;
    public static int activity_hyt_tts_settings      = 2131427380;
    public static int activity_hyt_volume_gain       = 2131427381;
    public static int activity_key_detect            = 2131427382;
    public static int activity_key_settings          = 2131427383;
    public static int activity_key_settings_menu     = 2131427384;
    public static int activity_log_viewer            = 2131427385;
    public static int activity_main                  = 2131427386;
    public static int activity_poc_card_settings     = 2131427387;
    public static int activity_ptt_key_setup         = 2131427388;
    public static int activity_qr_scan               = 2131427389;
    public static int activity_rule_edit             = 2131427390;
    public static int activity_rule_list             = 2131427391;
    public static int activity_shortcut_list         = 2131427392;
    public static int activity_system_settings        = 2131427393;
    public static int activity_volume_channel_settings = 2131427394;
    public static int dialog_action_edit             = 2131427396;
    public static int item_action_scan               = 2131427399;
    public static int item_app                       = 2131427400;
    public static int item_app_switch                = 2131427401;
    public static int item_framework_app             = 2131427402;
    public static int item_hyt_key                   = 2131427403;
    public static int item_poc_grid                  = 2131427404;
    public static int item_poc_manage                = 2131427405;
    public static int item_shortcut_card             = 2131427406;
    public static int view_nav_ball                  = 2131427417;
    /**
     * The three widget_ layouts hold the highest IDs in this class, 2131427418 to 2131427420,
     * right after view_nav_ball at 2131427417.
     */
    public static int widget_framework_launcher_c3   = 2131427418;
    public static int widget_framework_launcher_c4   = 2131427419;
    public static int widget_poc_card_frame          = 2131427420;
}
