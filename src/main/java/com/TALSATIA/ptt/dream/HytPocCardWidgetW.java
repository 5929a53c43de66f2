/*
 * Card widget variant that reports widget type 2 to HytPocCardWidget.
 */
package com.TALSATIA.ptt.dream;

public class HytPocCardWidgetW extends HytPocCardWidget {
    @Override
    public final int getWidgetType() { return 2; }
}
