/*
 * Holds one label fixed by the constructor; with no setter, it cannot change after creation.
 */
package com.lanriro.chargingpile.data;

/**
 * Top header of the city list: the label shown before the located city.
 */
public class CityTopHeaderBean {
    private String txt;

    public CityTopHeaderBean(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }
}
