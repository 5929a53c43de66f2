/*
 * Card widget variant that reports widget type 1 to HytPocCardWidget.
 */
package com.TALSATIA.ptt.dream;

public class HytPocCardWidget2 extends HytPocCardWidget {
    @Override
    public final int getWidgetType() { return 1; }
}
