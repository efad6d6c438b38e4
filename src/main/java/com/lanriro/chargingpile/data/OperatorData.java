/*
 * Holds an operator's name and status as two read-only strings, with no setters.
 */
package com.lanriro.chargingpile.data;

/**
 * Charging operator from suppiler/suppiler-list.
 */
public class OperatorData {
    private String name;
    private String status;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
