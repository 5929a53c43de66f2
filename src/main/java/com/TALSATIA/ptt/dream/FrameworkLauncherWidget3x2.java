/*
 * Three-column widget size; getSpanCount returns 3 when no width is reported.
 */
package com.TALSATIA.ptt.dream;

/** 3 列规格 */
public class FrameworkLauncherWidget3x2 extends FrameworkLauncherWidget {
    @Override public final int getSpanCount() { return 3; }
}
