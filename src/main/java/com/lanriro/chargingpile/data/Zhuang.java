/*
 * Holds a pile's status and left_time as two read-only strings; left_time is unparsed text.
 */
package com.lanriro.chargingpile.data;

/**
 * Pile of a station: status and the time left when busy.
 */
public class Zhuang {
    private String status;
    private String left_time;

    public String getStatus() {
        return status;
    }

    public String getLeft_time() {
        return left_time;
    }
}
