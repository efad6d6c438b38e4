/*
 * Holds one maker's name and its ArrayList of CarSeriesEntity, the middle level between brand and
 * series; both fields are read-only.
 */
package com.lanriro.chargingpile.entity;

import java.util.ArrayList;

/**
 * Maker under a brand, with its series.
 */
public class CarCompanyEntity {
    private String companyName;
    private ArrayList<CarSeriesEntity> serieslist;

    public String getCompanyName() {
        return companyName;
    }

    public ArrayList<CarSeriesEntity> getSerieslist() {
        return serieslist;
    }
}
