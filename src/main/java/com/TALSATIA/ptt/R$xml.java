/*
 * Holds the int IDs of eight XML resources, consecutive values from 2131820544 to 2131820551,
 * which the platform reads through its XML parser lookup.
 */
package com.TALSATIA.ptt;

public final class R$xml {
    private R$xml() {}
    public static int accessibility_service_config = 2131820544;
    public static int file_paths                   = 2131820545;
    public static int network_security_config      = 2131820546;
    public static int widget_framework_launcher_3x2 = 2131820547;
    public static int widget_framework_launcher_4x2 = 2131820548;
    public static int widget_poc_card_info_4x1     = 2131820549;
    public static int widget_poc_card_info_4x2     = 2131820550;
    public static int widget_poc_card_info_widget  = 2131820551;
}
