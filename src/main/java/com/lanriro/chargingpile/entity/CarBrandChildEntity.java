/*
 * Holds one brand with its name, its icon and an ArrayList of CarCompanyEntity, each of which
 * holds its own series list, forming a read-only brand tree.
 */
package com.lanriro.chargingpile.entity;

import java.util.ArrayList;

/**
 * Brand of the car database, with its makers.
 */
public class CarBrandChildEntity {
    private String brandName;
    private String icon;
    /**
     * Null until filled, so check it before iterating.
     */
    private ArrayList<CarCompanyEntity> companyList;

    public String getBrandName() {
        return brandName;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<CarCompanyEntity> getCompanyList() {
        return companyList;
    }
}
