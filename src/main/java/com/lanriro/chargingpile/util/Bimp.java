/*
 * Keeps the photo picker's state in static fields that every screen shares; the values remain
 * until some caller resets them.
 */
package com.lanriro.chargingpile.util;

import java.util.ArrayList;

/**
 * Shared state of the photo picker: the pictures chosen so far, and how many of them the grid
 * has loaded (raised step by step by the screens up to tempSelectBitmap.size()).
 */
public class Bimp {
    /**
     * Static like the list, so it is not reset on its own when a new pick begins.
     */
    public static int max = 0;

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();   //选择的图片的临时列表
}
