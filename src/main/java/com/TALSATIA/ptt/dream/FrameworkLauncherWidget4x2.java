/*
 * Four-column widget size; getSpanCount returns 4 when no width is reported.
 */
package com.TALSATIA.ptt.dream;

/** 4 列规格 */
public class FrameworkLauncherWidget4x2 extends FrameworkLauncherWidget {
    @Override public final int getSpanCount() { return 4; }
}
