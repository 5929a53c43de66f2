/*
 * Holds the int resource IDs of the app's colors, one public static field per color, in a class
 * that cannot be instantiated. A caller passes one of these IDs to the platform's resource lookup
 * to get the actual color, because each field holds only the ID and never the color value. The
 * fields are not final, so javac does not inline them. Every read fetches the field at run time,
 * and none of them can serve as a switch case label.
 */
package com.TALSATIA.ptt;

public final class R$color {
    /**
     * The private constructor stops any instance from being created, so all access goes through
     * the static fields.
     */
    private R$color() {}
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
