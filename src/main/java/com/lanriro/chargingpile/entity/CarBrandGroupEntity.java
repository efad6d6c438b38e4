/*
 * Pairs an index initial with the list of brand entries filed under it; the constructor sets both,
 * and the setters can replace either one later.
 */
package com.lanriro.chargingpile.entity;

import java.util.ArrayList;

public class CarBrandGroupEntity {
    // 首字母
    private String initial;
    // 品牌列表
    private ArrayList<CarBrandChildEntity> brandList;

    public CarBrandGroupEntity(String initial, ArrayList<CarBrandChildEntity> brandList) {
        this.initial = initial;
        this.brandList = brandList;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this group.
     */
    public ArrayList<CarBrandChildEntity> getBrandList() {
        return brandList;
    }

    public void setBrandList(ArrayList<CarBrandChildEntity> brandList) {
        this.brandList = brandList;
    }
}
