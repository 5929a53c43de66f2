package com.TALSATIA.ptt;

/*
 * The app's resource IDs, one nested class per resource type. res/values/public.xml pins each
 * resource to the value given here, so aapt builds a table that agrees with these numbers.
 */
public final class R {
    private R() {}

    /*
     * Holds the int resource IDs of the app's colors, one public static field per color, in a class
     * that cannot be instantiated. A caller passes one of these IDs to the platform's resource lookup
     * to get the actual color, because each field holds only the ID and never the color value. The
     * fields are not final, so javac does not inline them. Every read fetches the field at run time,
     * and none of them can serve as a switch case label.
     */
    public static final class color {
        /**
         * The private constructor stops any instance from being created, so all access goes through
         * the static fields.
         */
        private color() {}
        /**
         * All color IDs here fall in one narrow band. This first one, 2131034137, is 0x7F050019, and
         * every color ID in the class shares the 0x7F05 upper half, which keeps them apart from the
         * drawable, id and layout IDs in the sibling classes.
         */
        public static int accent           = 2131034137;
        public static int act_expired      = 2131034140;
        public static int act_formal       = 2131034141;
        public static int act_permanent    = 2131034142;
        public static int act_trial        = 2131034143;
        public static int background       = 2131034146;
        public static int background_dark  = 2131034147;
        public static int background_secondary = 2131034152;
        public static int button_border    = 2131034159;
        public static int button_focused   = 2131034160;
        public static int button_normal    = 2131034163;
        public static int button_pressed   = 2131034164;
        public static int card_background  = 2131034167;
        public static int card_background_pressed = 2131034168;
        public static int card_focused     = 2131034169;
        public static int card_pressed     = 2131034170;
        public static int disabled_color   = 2131034175;
        public static int divider          = 2131034176;
        public static int error            = 2131034177;
        public static int feature_core     = 2131034180;
        /**
         * The hyt_ entries form their own group beside the general palette. Each one holds a different
         * ID from a similar general name such as accent or text_primary, so a lookup by either returns
         * a different resource.
         */
        public static int hyt_accent       = 2131034185;
        public static int hyt_bg           = 2131034186;
        public static int hyt_idle         = 2131034187;
        public static int hyt_ptt          = 2131034188;
        public static int hyt_ptt_pressed  = 2131034189;
        public static int hyt_ptt_pressed_ring = 2131034190;
        public static int hyt_ptt_ring     = 2131034191;
        public static int hyt_rx           = 2131034192;
        public static int hyt_surface      = 2131034193;
        public static int hyt_surface_2    = 2131034194;
        public static int hyt_text         = 2131034195;
        public static int hyt_text_dim     = 2131034196;
        public static int hyt_tx           = 2131034197;
        public static int ic_launcher_background = 2131034198;
        public static int info             = 2131034199;
        public static int input_focused    = 2131034200;
        public static int input_normal     = 2131034201;
        public static int primary          = 2131034216;
        public static int primary_dark     = 2131034217;
        public static int primary_light    = 2131034220;
        public static int red_warning      = 2131034227;
        public static int success          = 2131034234;
        public static int surface          = 2131034235;
        public static int switch_focus_bg  = 2131034236;
        public static int switch_focus_stroke = 2131034237;
        public static int switch_thumb     = 2131034238;
        public static int switch_track     = 2131034245;
        public static int text_hint        = 2131034246;
        public static int text_primary     = 2131034247;
        public static int text_secondary   = 2131034248;
        public static int text_tertiary    = 2131034249;
        public static int warning          = 2131034252;
    }

    /*
     * Maps each drawable resource name to its int ID, as public static fields of a class with no
     * instances. Code that needs a background, icon or image passes one of these IDs to the platform,
     * which loads the drawable and returns it; nothing is loaded here. The fields are not final, so
     * every read happens at run time.
     */
    public static final class drawable {
        /**
         * Blocks construction, so the class serves only as a namespace for the IDs.
         */
        private drawable() {}
        /**
         * The first ID, 2131165263, is 0x7F07004F. Every drawable ID in this class keeps the 0x7F07
         * upper half, so a color or layout ID can never equal one of these.
         */
        public static int bg_btn_danger           = 2131165263;
        public static int bg_button               = 2131165264;
        public static int bg_button_primary       = 2131165265;
        public static int bg_card                 = 2131165266;
        public static int bg_card_night_vision    = 2131165267;
        public static int bg_circle_primary       = 2131165268;
        public static int bg_edit_text            = 2131165269;
        public static int bg_framework_widget     = 2131165270;
        public static int bg_hyt_a11y_chip        = 2131165271;
        public static int bg_hyt_btn_accent       = 2131165272;
        public static int bg_hyt_btn_outline      = 2131165273;
        public static int bg_hyt_key              = 2131165274;
        public static int bg_hyt_key_pressed      = 2131165275;
        public static int bg_hyt_panel            = 2131165276;
        public static int bg_hyt_ptt              = 2131165277;
        public static int bg_hyt_switch_thumb     = 2131165278;
        public static int bg_hyt_switch_track     = 2131165279;
        public static int bg_info                 = 2131165280;
        public static int bg_input                = 2131165281;
        public static int bg_input_white          = 2131165282;
        public static int bg_list_item            = 2131165283;
        public static int bg_nav_ball             = 2131165284;
        public static int bg_nav_panel            = 2131165285;
        public static int bg_navbar_key           = 2131165286;
        public static int bg_player_bar           = 2131165287;
        public static int bg_poc_card_round       = 2131165288;
        public static int bg_spinner              = 2131165289;
        public static int bg_switch_focusable     = 2131165290;
        public static int bg_type_selected        = 2131165291;
        public static int bg_type_selector        = 2131165292;
        public static int btn_ptt_bg              = 2131165297;
        public static int btn_ptt_large_bg        = 2131165298;
        public static int btn_small_red           = 2131165303;
        public static int circle_gray             = 2131165304;
        public static int circle_green            = 2131165305;
        public static int circle_red              = 2131165306;
        public static int et_bg                   = 2131165307;
        public static int ic_arrow_right          = 2131165308;
        public static int ic_back                 = 2131165309;
        /**
         * This name also exists as a field of R$mipmap, but the two hold different IDs, 2131165316
         * here and 2131492865 there, so the class you read from decides which resource is loaded.
         */
        public static int ic_launcher_foreground  = 2131165316;
        public static int ic_record               = 2131165317;
        public static int ic_refresh              = 2131165318;
        public static int wechat_qr               = 2131165335;
        /**
         * The six widget_preset_ IDs run from 2131165336 to 2131165341, one apart with no break, so
         * preset n equals widget_preset_1 plus n minus 1. Any arithmetic over them holds only while
         * that run stays unbroken.
         */
        public static int widget_preset_1         = 2131165336;
        public static int widget_preset_2         = 2131165337;
        public static int widget_preset_3         = 2131165338;
        public static int widget_preset_4         = 2131165339;
        public static int widget_preset_5         = 2131165340;
        public static int widget_preset_6         = 2131165341;
    }

    /*
     * Lists the int IDs given to views in the app's layouts, one public static field per view name, in
     * a class that cannot be instantiated. These are the values that findViewById takes and that
     * View.getId returns; the class holds no views itself. The names fall into prefix groups such as
     * btn_, tv_, sw_, seek_, section_ and item_, and many sets share a suffix across groups. The
     * fields are not final, so each reader fetches the value at run time, which means they cannot be
     * switch case labels and must be compared with if chains.
     */
    public static final class id {
        /**
         * Private, so no instance can exist and only the static fields are used.
         */
        private id() {}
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

    /*
     * Gives each layout resource an int ID, in a class of public static fields that cannot be
     * instantiated. To build a screen or a list row, pass one of these IDs to setContentView or a
     * layout inflater, which reads the layout and creates its views; those views carry the IDs listed
     * in R$id. The names split into activity_, dialog_, item_, view_ and widget_ sets, and the fields
     * are read at run time because they are not final.
     */
    public static final class layout {
        /**
         * Prevents construction, since the fields are the whole content of the class.
         */
        private layout() {}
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

    /*
     * Holds two launcher icon IDs; the foreground one differs from the drawable field with the same
     * name.
     */
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher            = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
    }

    /*
     * Holds six raw resource IDs. The platform's Resources open these as unprocessed byte streams, not
     * as parsed values.
     */
    public static final class raw {
        private raw() {}
        public static int alarm_sound_effect = 2131558400;
        public static int aviation_alarm     = 2131558401;
        public static int beep               = 2131558402;
        public static int cough              = 2131558403;
        public static int fire_alarm         = 2131558404;
        public static int ums_public_key     = 2131558405;
    }

    /*
     * Maps each string resource name to an int ID, in a class that cannot be instantiated. To get
     * text, pass an ID to getString or to a view's setText; the platform then picks the localized
     * value for the current configuration, because this class stores only numbers and no text. The
     * names cluster by feature prefix, such as backup_, battery_whitelist_, restore_,
     * mode_switch_shortcut_ and silent_forward_. The fields are not final, so each read happens at run
     * time.
     */
    public static final class string {
        /**
         * Private, so the class serves only as a holder of static IDs.
         */
        private string() {}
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

    /*
     * Holds int IDs for four styles, including three themes with consecutive values 2131689739 to
     * 2131689741.
     */
    public static final class style {
        private style() {}
        public static int BtnStyle          = 2131689633;
        public static int Theme_MAX11PTT        = 2131689739;
        public static int Theme_MAX11PTT_Hyt    = 2131689740;
        public static int Theme_MAX11PTT_Player = 2131689741;
    }

    /*
     * Holds the int IDs of eight XML resources, consecutive values from 2131820544 to 2131820551,
     * which the platform reads through its XML parser lookup.
     */
    public static final class xml {
        private xml() {}
        public static int accessibility_service_config = 2131820544;
        public static int file_paths                   = 2131820545;
        public static int network_security_config      = 2131820546;
        public static int widget_framework_launcher_3x2 = 2131820547;
        public static int widget_framework_launcher_4x2 = 2131820548;
        public static int widget_poc_card_info_4x1     = 2131820549;
        public static int widget_poc_card_info_4x2     = 2131820550;
        public static int widget_poc_card_info_widget  = 2131820551;
    }
}
