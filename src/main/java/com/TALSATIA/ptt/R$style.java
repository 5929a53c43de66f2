/*
 * Holds int IDs for four styles, including three themes with consecutive values 2131689739 to
 * 2131689741.
 */
package com.TALSATIA.ptt;

public final class R$style {
    private R$style() {}
    public static int BtnStyle          = 2131689633;
    public static int Theme_MAX11PTT        = 2131689739;
    public static int Theme_MAX11PTT_Hyt    = 2131689740;
    public static int Theme_MAX11PTT_Player = 2131689741;
}
