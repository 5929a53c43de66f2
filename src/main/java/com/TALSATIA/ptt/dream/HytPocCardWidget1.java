/*
 * Card widget variant that reports widget type 0 to HytPocCardWidget.
 */
package com.TALSATIA.ptt.dream;

public class HytPocCardWidget1 extends HytPocCardWidget {
    @Override
    public final int getWidgetType() { return 0; }
}
