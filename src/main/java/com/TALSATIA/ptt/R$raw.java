/*
 * Holds six raw resource IDs. The platform's Resources open these as unprocessed byte streams, not
 * as parsed values.
 */
package com.TALSATIA.ptt;

public final class R$raw {
    private R$raw() {}
    public static int alarm_sound_effect = 2131558400;
    public static int aviation_alarm     = 2131558401;
    public static int beep               = 2131558402;
    public static int cough              = 2131558403;
    public static int fire_alarm         = 2131558404;
    public static int ums_public_key     = 2131558405;
}
