/*
 * Maps each drawable resource name to its int ID, as public static fields of a class with no
 * instances. Code that needs a background, icon or image passes one of these IDs to the platform,
 * which loads the drawable and returns it; nothing is loaded here. The fields are not final, so
 * every read happens at run time.
 */
package com.TALSATIA.ptt;

public final class R$drawable {
    /**
     * Blocks construction, so the class serves only as a namespace for the IDs.
     */
    private R$drawable() {}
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
