/*
 * Lists the int IDs given to views in the app's layouts, one public static field per view name, in
 * a class that cannot be instantiated. These are the values that findViewById takes and that
 * View.getId returns; the class holds no views itself. The names fall into prefix groups such as
 * btn_, tv_, sw_, seek_, section_ and item_, and many sets share a suffix across groups. The
 * fields are not final, so each reader fetches the value at run time, which means they cannot be
 * switch case labels and must be compared with if chains.
 */
package com.TALSATIA.ptt;

public final class R$id {
    /**
     * Private, so no instance can exist and only the static fields are used.
     */
    private R$id() {}
    /**
     * ID values rise with the names' alphabetical order all the way down the class, from
     * 2131230770 here to 2131231209 at widget_frame_root. An ID's size therefore says nothing
     * about where its view sits on screen.
     */
    public static int action_list             = 2131230770;
    /**
     * The arrow_, header_ and content_ fields come in triples that share a suffix, for audio_gain,
     * display_order, eq, session, shortcut and streams. If you rename one member, rename the other
     * two so the suffix pairing still holds.
     */
    public static int arrow_audio_gain        = 2131230782;
    public static int arrow_display_order     = 2131230783;
    public static int arrow_eq                = 2131230784;
    /**
     * arrow_led has a header_led partner but no content_led. The led entries in this class are
     * arrow_led, header_led, led_panel and section_led.
     */
    public static int arrow_led               = 2131230785;
    public static int arrow_session           = 2131230786;
    public static int arrow_shortcut          = 2131230787;
    public static int arrow_streams           = 2131230788;
    public static int btn_about               = 2131230793;
    public static int btn_action              = 2131230794;
    public static int btn_add_app             = 2131230795;
    public static int btn_add_big             = 2131230796;
    public static int btn_add_custom_action   = 2131230797;
    public static int btn_add_rule            = 2131230798;
    public static int btn_add_shortcut        = 2131230799;
    public static int btn_add_small           = 2131230800;
    public static int btn_auto_detect         = 2131230801;
    /**
     * There are six back IDs: btn_back, btn_back_bottom, btn_back_detect, btn_back_top,
     * hyt_key_detect_back and nav_back. Each is a separate number, so a getId comparison against
     * one of them never matches the others.
     */
    public static int btn_back                = 2131230802;
    public static int btn_back_bottom         = 2131230803;
    public static int btn_back_detect         = 2131230804;
    public static int btn_back_top            = 2131230805;
    public static int btn_bg_clear            = 2131230806;
    public static int btn_bg_mode_gradient    = 2131230807;
    public static int btn_bg_mode_image       = 2131230808;
    public static int btn_bg_mode_solid       = 2131230809;
    public static int btn_bg_pick             = 2131230810;
    public static int btn_binding             = 2131230811;
    public static int btn_cancel              = 2131230812;
    public static int btn_cancel_and_back     = 2131230813;
    public static int btn_capture_key         = 2131230814;
    public static int btn_capture_shortcut    = 2131230815;
    public static int btn_card_pos_bottom     = 2131230816;
    public static int btn_card_pos_center     = 2131230817;
    public static int btn_card_pos_top        = 2131230818;
    public static int btn_check_update        = 2131230819;
    public static int btn_confirm             = 2131230820;
    public static int btn_custom_session_ok   = 2131230821;
    public static int btn_delete_shortcut     = 2131230822;
    public static int btn_key_settings        = 2131230823;
    public static int btn_move_down           = 2131230824;
    public static int btn_move_up             = 2131230825;
    public static int btn_ptt_key_settings    = 2131230826;
    public static int btn_refresh             = 2131230827;
    public static int btn_refresh_log         = 2131230828;
    public static int btn_restore_default     = 2131230829;
    public static int btn_save                = 2131230830;
    public static int btn_save_and_back       = 2131230831;
    public static int btn_save_settings       = 2131230832;
    public static int btn_select_app          = 2131230833;
    public static int btn_shortcut_settings   = 2131230834;
    public static int btn_system_settings     = 2131230835;
    public static int btn_toggle_enabled      = 2131230836;
    public static int btn_tts_test            = 2131230837;
    public static int btn_volume_channel      = 2131230838;
    public static int btn_widget_clear        = 2131230839;
    /**
     * btn_widget_mode_preset and btn_widget_mode_upload match container_widget_preset and
     * container_widget_upload by suffix. The btn_bg_mode_ IDs pair the same way, with suffixes
     * gradient, image and solid matching container_gradient, container_bg_image and
     * container_solid.
     */
    public static int btn_widget_mode_preset  = 2131230840;
    public static int btn_widget_mode_upload  = 2131230841;
    public static int btn_widget_pick         = 2131230842;
    /**
     * cb_enabled is the only cb_ ID and holds 2131230844. It is a separate value from
     * btn_toggle_enabled at 2131230836.
     */
    public static int cb_enabled              = 2131230844;
    public static int container_bg_image      = 2131230850;
    public static int container_color_themes  = 2131230851;
    /**
     * container_gradient and container_gradients differ only by the trailing s and hold 2131230852
     * and 2131230853. A one-letter slip in the name silently targets the neighbouring view.
     */
    public static int container_gradient      = 2131230852;
    public static int container_gradients     = 2131230853;
    public static int container_idle_bg       = 2131230854;
    public static int container_shortcuts     = 2131230855;
    public static int container_solid         = 2131230856;
    public static int container_switch_apps   = 2131230857;
    public static int container_text_color    = 2131230858;
    public static int container_tx_bg         = 2131230859;
    public static int container_widget_img    = 2131230860;
    public static int container_widget_preset = 2131230861;
    public static int container_widget_upload = 2131230862;
    public static int content_audio_gain      = 2131230865;
    public static int content_display_order   = 2131230866;
    public static int content_eq              = 2131230867;
    public static int content_session         = 2131230868;
    public static int content_shortcut        = 2131230869;
    public static int content_streams         = 2131230870;
    public static int display_big_list        = 2131230877;
    public static int display_small_list      = 2131230878;
    public static int et_action_down          = 2131230882;
    public static int et_action_up            = 2131230883;
    public static int et_custom_session       = 2131230884;
    public static int et_desc                 = 2131230885;
    public static int et_display_separator    = 2131230886;
    public static int et_rule_name            = 2131230887;
    public static int et_title                = 2131230888;
    public static int et_vendor               = 2131230889;
    /**
     * These are the only two gv_ IDs. The framework and poc naming recurs in iv_framework_icon,
     * iv_poc_icon, tv_framework_name and tv_poc_name, and each of those holds its own value.
     */
    public static int gv_framework_apps       = 2131230895;
    public static int gv_poc_apps             = 2131230896;
    public static int header_audio_gain       = 2131230897;
    public static int header_display_order    = 2131230898;
    public static int header_eq               = 2131230899;
    public static int header_led              = 2131230900;
    public static int header_session          = 2131230901;
    public static int header_shortcut         = 2131230902;
    public static int header_streams          = 2131230903;
    /**
     * The hyt_ IDs form their own group, separate from similar general ones. For example,
     * hyt_tv_device is 2131230912 while tv_device is 2131231127, and hyt_tv_dispatch is a
     * different value from sw_dispatch.
     */
    public static int hyt_btn_rules           = 2131230907;
    public static int hyt_key_detect_back     = 2131230908;
    public static int hyt_key_detect_grid     = 2131230909;
    public static int hyt_key_detect_last_event = 2131230910;
    public static int hyt_tv_a11y             = 2131230911;
    public static int hyt_tv_device           = 2131230912;
    public static int hyt_tv_dispatch         = 2131230913;
    /**
     * The item_ IDs run from item_about at 2131230921 to item_volume_gain at 2131230938.
     * item_about and item_about_app are two different views despite the shared start.
     */
    public static int item_about              = 2131230921;
    public static int item_about_app          = 2131230922;
    public static int item_activation         = 2131230923;
    public static int item_app_hosting        = 2131230924;
    public static int item_blacklist          = 2131230925;
    public static int item_boot_autostart     = 2131230926;
    public static int item_display            = 2131230927;
    public static int item_exit               = 2131230928;
    public static int item_gain               = 2131230929;
    public static int item_navbar             = 2131230930;
    public static int item_poc_card           = 2131230931;
    public static int item_rule               = 2131230932;
    public static int item_sound              = 2131230933;
    public static int item_tts                = 2131230935;
    public static int item_upgrade            = 2131230936;
    public static int item_virtual_ptt        = 2131230937;
    public static int item_volume_gain        = 2131230938;
    public static int iv_app_icon             = 2131230939;
    public static int iv_bg_preview           = 2131230940;
    public static int iv_framework_icon       = 2131230941;
    public static int iv_maker_qr             = 2131230942;
    public static int iv_poc_icon             = 2131230943;
    public static int iv_widget_preview       = 2131230944;
    public static int layout_bottom_buttons   = 2131230945;
    public static int layout_shortcut_capture = 2131230946;
    public static int led_panel               = 2131230947;
    public static int list_actions            = 2131230951;
    public static int list_keys               = 2131230953;
    public static int ll_feature_list         = 2131230954;
    public static int ll_framework_item       = 2131230955;
    public static int ll_session_options      = 2131230956;
    public static int ll_streams              = 2131230957;
    public static int ll_tts_lang_options     = 2131230958;
    public static int lv_apps                 = 2131230959;
    /**
     * The six nav_ IDs, from nav_back at 2131230963 to nav_root at 2131230968, are one apart.
     * nav_ball shares its wording with the view_nav_ball layout and the bg_nav_ball drawable, but
     * those live in other classes and hold other values.
     */
    public static int nav_back                = 2131230963;
    public static int nav_ball                = 2131230964;
    public static int nav_home                = 2131230965;
    public static int nav_panel               = 2131230966;
    public static int nav_recents             = 2131230967;
    public static int nav_root                = 2131230968;
    public static int progress_bar            = 2131230979;
    /**
     * row_custom_session goes with et_custom_session and btn_custom_session_ok by suffix, as three
     * separate IDs.
     */
    public static int row_custom_session      = 2131230985;
    public static int row_info_source         = 2131230986;
    /**
     * Each of the row_key_ IDs for ch_minus, ch_plus, sk2 and sk3 has a matching tv_key_ and
     * tv_label_ ID with the same suffix, which makes twelve IDs for four rows.
     */
    public static int row_key_ch_minus        = 2131230987;
    public static int row_key_ch_plus         = 2131230988;
    public static int row_key_sk2             = 2131230989;
    public static int row_key_sk3             = 2131230990;
    public static int rules_container         = 2131230991;
    /**
     * Each sb_ ID has a tv_ partner ending in _val: sb_card_scale with tv_card_scale_val,
     * sb_card_width with tv_card_width_val, sb_font with tv_font_val, and sb_widget_size with
     * tv_widget_size_val.
     */
    public static int sb_card_scale           = 2131230992;
    public static int sb_card_width           = 2131230993;
    public static int sb_font                 = 2131230994;
    public static int sb_widget_size          = 2131230995;
    public static int scroll_events           = 2131231000;
    /**
     * The 28 section_ IDs run without a break from 2131231011 to 2131231038. section_target,
     * section_target_app and section_target_package are three separate IDs that differ only in
     * suffix.
     */
    public static int section_accessibility   = 2131231011;
    public static int section_action          = 2131231012;
    public static int section_available       = 2131231013;
    public static int section_bring_front     = 2131231014;
    public static int section_default_behavior = 2131231015;
    public static int section_display_order   = 2131231016;
    public static int section_dream_sdk       = 2131231017;
    public static int section_foreground_forward = 2131231018;
    public static int section_forward_mode    = 2131231019;
    public static int section_func_key1       = 2131231020;
    public static int section_func_key2       = 2131231021;
    public static int section_key_detect      = 2131231022;
    public static int section_key_mapping     = 2131231023;
    public static int section_launch_app      = 2131231024;
    public static int section_led             = 2131231025;
    public static int section_managed         = 2131231026;
    public static int section_mode_switch_shortcut = 2131231027;
    public static int section_multi_forward   = 2131231028;
    public static int section_multi_platform  = 2131231029;
    public static int section_ptt_key         = 2131231030;
    public static int section_selected        = 2131231031;
    public static int section_shortcut        = 2131231032;
    public static int section_show_system_apps = 2131231033;
    public static int section_silent_forward  = 2131231034;
    public static int section_target          = 2131231035;
    public static int section_target_app      = 2131231036;
    public static int section_target_package  = 2131231037;
    public static int section_timer_beep      = 2131231038;
    /**
     * Each seek_ ID has a tv_ partner with the same suffix: audio_gain, bass, mic_gain, mid,
     * percent and treble. In addition, audio_gain and mic_gain each have an sw_ ID.
     */
    public static int seek_audio_gain         = 2131231039;
    public static int seek_bass               = 2131231040;
    public static int seek_mic_gain           = 2131231041;
    public static int seek_mid                = 2131231042;
    public static int seek_percent            = 2131231043;
    public static int seek_treble             = 2131231044;
    public static int shortcut_keys           = 2131231047;
    public static int sv_preview              = 2131231059;
    /**
     * The sw_ and switch_ prefixes are separate sets with no suffix in common, so names must be
     * copied exactly; for example, there is switch_launch_app but no sw_launch_app.
     */
    public static int sw_agc                  = 2131231060;
    public static int sw_audio_gain           = 2131231061;
    public static int sw_block_standby        = 2131231062;
    public static int sw_boot_autostart       = 2131231063;
    public static int sw_bring_front          = 2131231064;
    public static int sw_dispatch             = 2131231065;
    public static int sw_enable               = 2131231066;
    public static int sw_key_mapping          = 2131231067;
    public static int sw_mic_gain             = 2131231068;
    public static int sw_shortcut_enabled     = 2131231069;
    public static int sw_show_title           = 2131231070;
    /**
     * Eight switch_ IDs share their suffix with a section_ ID: accessibility, foreground_forward,
     * launch_app, mode_switch_shortcut, multi_platform, show_system_apps, silent_forward and
     * timer_beep.
     */
    public static int switch_accessibility    = 2131231071;
    public static int switch_foreground_forward = 2131231072;
    public static int switch_launch_app       = 2131231073;
    /**
     * switch_master has no section_ or item_ partner. switch_navbar and switch_virtual_ptt pair
     * with item_navbar and item_virtual_ptt rather than with a section_ ID.
     */
    public static int switch_master           = 2131231074;
    public static int switch_mode_switch_shortcut = 2131231075;
    public static int switch_multi_platform   = 2131231076;
    public static int switch_navbar           = 2131231077;
    public static int switch_show_system_apps = 2131231078;
    public static int switch_silent_forward   = 2131231079;
    public static int switch_timer_beep       = 2131231080;
    public static int switch_virtual_ptt      = 2131231081;
    public static int talk_mode_panel         = 2131231096;
    /**
     * The tv_ IDs are the largest group. They run contiguously from 2131231107 here to
     * tv_widget_val at 2131231198, which is 92 values.
     */
    public static int tv_accessibility_status = 2131231107;
    public static int tv_account              = 2131231108;
    public static int tv_act_state            = 2131231109;
    public static int tv_action               = 2131231110;
    /**
     * tv_action_down and tv_action_up mirror et_action_down and et_action_up by suffix, but hold
     * their own values.
     */
    public static int tv_action_down          = 2131231111;
    public static int tv_action_up            = 2131231112;
    public static int tv_app_name             = 2131231113;
    public static int tv_app_sub              = 2131231114;
    public static int tv_audio_gain           = 2131231115;
    public static int tv_available_title      = 2131231116;
    public static int tv_bass                 = 2131231117;
    public static int tv_bg_val               = 2131231118;
    public static int tv_bring_front_hint     = 2131231119;
    public static int tv_card_scale_val       = 2131231120;
    public static int tv_card_width_val       = 2131231121;
    public static int tv_component            = 2131231122;
    public static int tv_current_action_vendor = 2131231123;
    public static int tv_debounce_result      = 2131231124;
    public static int tv_default_behavior     = 2131231125;
    public static int tv_detect_status        = 2131231126;
    public static int tv_device               = 2131231127;
    public static int tv_device_id            = 2131231128;
    public static int tv_dream_sdk_status     = 2131231129;
    public static int tv_edition              = 2131231130;
    /**
     * tv_empty, tv_empty_hint and tv_framework_empty are three separate IDs: 2131231131,
     * 2131231132 and 2131231139.
     */
    public static int tv_empty                = 2131231131;
    public static int tv_empty_hint           = 2131231132;
    public static int tv_event_count          = 2131231133;
    public static int tv_events               = 2131231134;
    public static int tv_expire               = 2131231135;
    public static int tv_extra                = 2131231136;
    public static int tv_font_val             = 2131231137;
    public static int tv_forward_mode         = 2131231138;
    public static int tv_framework_empty      = 2131231139;
    public static int tv_framework_name       = 2131231140;
    public static int tv_framework_status     = 2131231141;
    public static int tv_framework_title      = 2131231142;
    /**
     * tv_func_key1_code and tv_func_key2_code match section_func_key1 and section_func_key2 by
     * suffix.
     */
    public static int tv_func_key1_code       = 2131231143;
    public static int tv_func_key2_code       = 2131231144;
    public static int tv_idle_bg_val          = 2131231145;
    public static int tv_info_source          = 2131231146;
    public static int tv_key_action           = 2131231147;
    public static int tv_key_ch_minus         = 2131231148;
    public static int tv_key_ch_plus          = 2131231149;
    public static int tv_key_code             = 2131231150;
    public static int tv_key_desc             = 2131231151;
    public static int tv_key_name             = 2131231152;
    public static int tv_key_sk2              = 2131231153;
    public static int tv_key_sk3              = 2131231154;
    public static int tv_label_ch_minus       = 2131231155;
    public static int tv_label_ch_plus        = 2131231156;
    public static int tv_label_sk2            = 2131231157;
    public static int tv_label_sk3            = 2131231158;
    public static int tv_log_content          = 2131231159;
    public static int tv_managed_title        = 2131231160;
    public static int tv_mic_gain             = 2131231161;
    public static int tv_mid                  = 2131231162;
    public static int tv_msg                  = 2131231163;
    public static int tv_multi_forward_status = 2131231164;
    public static int tv_multi_rule_hint      = 2131231165;
    public static int tv_nickname             = 2131231166;
    public static int tv_order                = 2131231167;
    /**
     * tv_package_name and tv_pkg_name are two distinct IDs, 2131231168 and 2131231170, with
     * tv_percent between them. A name that looks like a shorthand for the other still points at a
     * different view.
     */
    public static int tv_package_name         = 2131231168;
    public static int tv_percent              = 2131231169;
    public static int tv_pkg_name             = 2131231170;
    public static int tv_poc_name             = 2131231171;
    public static int tv_poc_status           = 2131231172;
    public static int tv_ptt_key              = 2131231173;
    public static int tv_ptt_key_code         = 2131231174;
    public static int tv_reg_state            = 2131231175;
    public static int tv_selected_info        = 2131231176;
    public static int tv_server               = 2131231177;
    public static int tv_shortcut_icon        = 2131231178;
    public static int tv_shortcut_key         = 2131231179;
    public static int tv_shortcut_key_value   = 2131231180;
    public static int tv_shortcut_name        = 2131231181;
    public static int tv_shortcut_trigger     = 2131231182;
    public static int tv_status               = 2131231183;
    public static int tv_subtitle             = 2131231184;
    public static int tv_target               = 2131231185;
    public static int tv_target_app           = 2131231186;
    public static int tv_target_package       = 2131231187;
    public static int tv_text_color_val       = 2131231188;
    /**
     * A single ID can be used in many layouts, so findViewById with tv_title returns one of the
     * views carrying it within the hierarchy searched, not a specific screen's title.
     */
    public static int tv_title                = 2131231189;
    public static int tv_treble               = 2131231190;
    public static int tv_tts_lang_status      = 2131231191;
    public static int tv_tx_bg_val            = 2131231192;
    public static int tv_type                 = 2131231193;
    public static int tv_update_info          = 2131231194;
    public static int tv_version              = 2131231195;
    public static int tv_version_code         = 2131231196;
    public static int tv_widget_size_val      = 2131231197;
    public static int tv_widget_val           = 2131231198;
    /**
     * widget_card_img and widget_frame_root are the two highest IDs in the class, at 2131231208
     * and 2131231209.
     */
    public static int widget_card_img         = 2131231208;
    public static int widget_frame_root       = 2131231209;
}
