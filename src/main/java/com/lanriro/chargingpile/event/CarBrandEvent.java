/*
 * Wraps a list of brand groups so it travels as one event object; the constructor and the setter
 * store the list reference as given, without copying it.
 */
package com.lanriro.chargingpile.event;

import com.lanriro.chargingpile.entity.CarBrandGroupEntity;

import java.util.ArrayList;

public class CarBrandEvent {

    public CarBrandEvent(ArrayList<CarBrandGroupEntity> groups) {
        this.groups = groups;
    }

    private ArrayList<CarBrandGroupEntity> groups;

    public ArrayList<CarBrandGroupEntity> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<CarBrandGroupEntity> groups) {
        this.groups = groups;
    }
}
