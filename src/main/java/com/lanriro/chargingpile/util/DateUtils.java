/*
 * Formats the current time as a file name and parses server time text to milliseconds, both in the
 * device's default time zone.
 */
package com.lanriro.chargingpile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    //当前时间，如20190101123000，用作文件名
    public static String getSimpleCurrentDate() {
        // Resolution is one second, so two calls in the same second produce the same name.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" to milliseconds; text that does not parse gives 0.
     */
    public static long getStringToDate(String time) {
        try {
            // The default format is lenient and ignores text after a match, so "2019-13-01
            // 00:00:00" rolls over into January 2020. A null time throws NullPointerException,
            // which is not caught here.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
