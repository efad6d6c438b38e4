/*
 * Declares a single callback that receives an int whenever listeners are notified.
 */
package com.donkingliang.groupedadapter.widget;

public interface StickyHeaderPositionListener {
    public void onHeaderPositionChange(int p);
}
