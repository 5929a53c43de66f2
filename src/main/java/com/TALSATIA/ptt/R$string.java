/*
 * Maps each string resource name to an int ID, in a class that cannot be instantiated. To get
 * text, pass an ID to getString or to a view's setText; the platform then picks the localized
 * value for the current configuration, because this class stores only numbers and no text. The
 * names cluster by feature prefix, such as backup_, battery_whitelist_, restore_,
 * mode_switch_shortcut_ and silent_forward_. The fields are not final, so each read happens at run
 * time.
 */
package com.TALSATIA.ptt;

public final class R$string {
    /**
     * Private, so the class serves only as a holder of static IDs.
     */
    private R$string() {}
    /**
     * The first ID, 2131623963, is 0x7F0E001B. Every string ID here keeps the 0x7F0E upper half,
     * so it never collides with an ID from R$id or R$layout.
     */
    public static int accessibility_description        = 2131623963;
    public static int accessibility_guide_message      = 2131623964;
    public static int accessibility_guide_negative     = 2131623965;
    public static int accessibility_guide_positive     = 2131623966;
    public static int app_name                         = 2131623968;
    /**
     * backup_btn_negative, backup_btn_neutral and backup_btn_positive are three adjacent IDs,
     * 2131623969 to 2131623971, one for each text.
     */
    public static int backup_btn_negative              = 2131623969;
    public static int backup_btn_neutral               = 2131623970;
    public static int backup_btn_positive              = 2131623971;
    public static int backup_dialog_path_label         = 2131623972;
    public static int backup_dialog_title              = 2131623973;
    public static int backup_error                     = 2131623974;
    /**
     * backup_error and backup_error_detail are distinct IDs, as are restore_error and
     * restore_error_detail, so the short text and the detailed text can differ.
     */
    public static int backup_error_detail              = 2131623975;
    public static int backup_failed                    = 2131623976;
    public static int backup_file_read_failed          = 2131623977;
    public static int backup_info_format               = 2131623978;
    public static int backup_no_backup                 = 2131623979;
    public static int backup_not_found                 = 2131623980;
    public static int backup_saved                     = 2131623981;
    public static int backup_unknown                   = 2131623982;
    /**
     * The six battery_whitelist_ IDs run contiguously from 2131623983 to 2131623988.
     */
    public static int battery_whitelist_dialog_go      = 2131623983;
    public static int battery_whitelist_dialog_message = 2131623984;
    public static int battery_whitelist_dialog_skip    = 2131623985;
    public static int battery_whitelist_dialog_title   = 2131623986;
    public static int battery_whitelist_failed         = 2131623987;
    public static int battery_whitelist_manual         = 2131623988;
    /**
     * btn_back, btn_key_settings, btn_refresh and btn_cancel_and_back also exist as fields in
     * R$id, but with different values; for example, 2131623989 here against 2131230802 for
     * R$id.btn_back. The two sets are not interchangeable in lookups.
     */
    public static int btn_back                         = 2131623989;
    public static int btn_back_home                    = 2131623990;
    public static int btn_cancel_and_back              = 2131623991;
    public static int btn_capture                      = 2131623992;
    public static int btn_key_settings                 = 2131623993;
    public static int btn_refresh                      = 2131623994;
    public static int btn_save_and_return              = 2131623995;
    public static int cancel                           = 2131624003;
    public static int cannot_open_settings_hint        = 2131624004;
    public static int cannot_show_backup_dialog        = 2131624005;
    public static int cannot_show_confirm_dialog       = 2131624006;
    public static int empty_shortcuts                  = 2131624007;
    public static int failed_open_settings             = 2131624008;
    /**
     * Each foreground_forward entry is a separate string: the label, the description, and distinct
     * enabled and disabled texts. silent_forward, launch and mode_switch_shortcut also each have
     * separate enabled and disabled strings.
     */
    public static int foreground_forward               = 2131624009;
    public static int foreground_forward_desc          = 2131624010;
    public static int foreground_forward_disabled      = 2131624011;
    public static int foreground_forward_enabled       = 2131624012;
    public static int forward_mode_section             = 2131624013;
    public static int forward_mode_subtitle            = 2131624014;
    /**
     * The framework_launcher_ desc and label strings come in one pair per 3x2 and 4x2 suffix. They
     * match the widget_framework_launcher_3x2 and widget_framework_launcher_4x2 entries in R$xml
     * by suffix only.
     */
    public static int framework_launcher_desc_3x2      = 2131624015;
    public static int framework_launcher_desc_4x2      = 2131624016;
    public static int framework_launcher_empty         = 2131624017;
    public static int framework_launcher_label_3x2     = 2131624018;
    public static int framework_launcher_label_4x2     = 2131624019;
    public static int framework_launcher_title         = 2131624020;
    public static int key_action_down                  = 2131624021;
    public static int key_action_up                    = 2131624022;
    public static int key_captured                     = 2131624023;
    public static int key_menu_ptt_key_settings        = 2131624024;
    public static int key_menu_volume_channel          = 2131624025;
    public static int key_settings_current_record      = 2131624026;
    public static int key_settings_open_capture        = 2131624027;
    public static int launch_disabled                  = 2131624028;
    public static int launch_enabled                   = 2131624029;
    public static int launch_target_app                = 2131624030;
    public static int launch_target_app_desc           = 2131624031;
    public static int log_viewer_subtitle              = 2131624032;
    /**
     * The eight mode_switch_shortcut_ IDs are contiguous, from 2131624033 to 2131624040.
     */
    public static int mode_switch_shortcut_capturing   = 2131624033;
    public static int mode_switch_shortcut_desc        = 2131624034;
    public static int mode_switch_shortcut_disabled    = 2131624035;
    public static int mode_switch_shortcut_enabled     = 2131624036;
    public static int mode_switch_shortcut_key_label   = 2131624037;
    public static int mode_switch_shortcut_label       = 2131624038;
    public static int mode_switch_shortcut_section     = 2131624039;
    public static int mode_switch_shortcut_set         = 2131624040;
    public static int need_enable_accessibility        = 2131624041;
    public static int no_log_data                      = 2131624042;
    public static int not_set                          = 2131624043;
    public static int open_accessibility_in_settings   = 2131624044;
    public static int open_key_settings_failed         = 2131624045;
    public static int open_ptt_key_settings_failed     = 2131624046;
    public static int open_volume_channel_failed       = 2131624047;
    public static int press_ptt_first                  = 2131624048;
    public static int ptt_key_hint                     = 2131624049;
    public static int ptt_key_instruction              = 2131624050;
    public static int ptt_key_unavailable_keys         = 2131624051;
    /**
     * The seven restore_ IDs run without a break from 2131624052 to 2131624058.
     */
    public static int restore_btn_positive             = 2131624052;
    public static int restore_confirm_message          = 2131624053;
    public static int restore_confirm_title            = 2131624054;
    public static int restore_error                    = 2131624055;
    public static int restore_error_detail             = 2131624056;
    public static int restore_failed                   = 2131624057;
    public static int restore_success                  = 2131624058;
    public static int save_settings                    = 2131624059;
    public static int saved                            = 2131624060;
    public static int select_app_hint                  = 2131624062;
    public static int select_pttkey                    = 2131624063;
    public static int select_target_app                = 2131624064;
    public static int shortcut_key_unavailable_title   = 2131624065;
    public static int show_system_apps                 = 2131624066;
    public static int silent_forward_desc              = 2131624067;
    public static int silent_forward_disabled          = 2131624068;
    public static int silent_forward_enabled           = 2131624069;
    public static int silent_forward_label             = 2131624070;
    public static int target_app_hint                  = 2131624072;
    public static int target_app_section               = 2131624073;
    /**
     * The title_ IDs run contiguously from 2131624074 to 2131624079. They are separate from
     * similar entries such as select_target_app at 2131624064.
     */
    public static int title_forward_mode               = 2131624074;
    public static int title_key_settings               = 2131624075;
    public static int title_key_settings_subtitle      = 2131624076;
    public static int title_log_viewer                 = 2131624077;
    public static int title_ptt_key_capture            = 2131624078;
    public static int title_select_target_app          = 2131624079;
    /**
     * The last and highest string ID in the class is 2131624080.
     */
    public static int waiting_for_input               = 2131624080;
}
