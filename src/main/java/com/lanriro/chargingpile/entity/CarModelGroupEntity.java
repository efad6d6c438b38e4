/*
 * Groups model entries under a year string; with no constructor, both fields start null until
 * their setters run.
 */
package com.lanriro.chargingpile.entity;

import java.util.ArrayList;

public class CarModelGroupEntity {

    private String year;
    private ArrayList<CarModelChildEntity> list;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public ArrayList<CarModelChildEntity> getList() {
        return list;
    }

    public void setList(ArrayList<CarModelChildEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, so each child entry appears in whatever format
        // that class gives.
        return "CarModelGroupEntity{" +
                "year='" + year + '\'' +
                ", list=" + list +
                '}';
    }
}
