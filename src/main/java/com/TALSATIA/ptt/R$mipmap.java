/*
 * Holds two launcher icon IDs; the foreground one differs from the drawable field with the same
 * name.
 */
package com.TALSATIA.ptt;

public final class R$mipmap {
    private R$mipmap() {}
    public static int ic_launcher            = 2131492864;
    public static int ic_launcher_foreground = 2131492865;
}
