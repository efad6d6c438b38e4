/*
 * Turns the stored "brand$$model" car text into a display label, or into an empty label when no
 * car was chosen.
 */
package com.lanriro.chargingpile.util;

public class CarTypeUtil {

    /**
     * chexing arrives as "brand$$model" and is shown as "brand model". No car (null, "", "null",
     * the form's placeholder "品牌$$车型" or "null$$null") gives "".
     */
    public static String getCarType(String chexing) {
        if (chexing == null || chexing.equals("") || chexing.equals("null")
                || chexing.equals("品牌$$车型") || chexing.equals("null$$null")) {
            return "";
        }
        // Every "$$" is replaced, so "A$$B$$C" shows as "A B C".
        return chexing.replace("$$", " ");
    }
}
