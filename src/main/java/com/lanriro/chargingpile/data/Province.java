/*
 * Holds a brand's id, name and list of models. It is marked Serializable, so by Java serialization
 * rules every Cars element in the list must be serializable too for the whole object to be
 * written.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;
import java.util.List;

/**
 * Car brand with its models (the list still calls them province and cities).
 */
public class Province implements Serializable {
    /**
     * An int, so it reads 0 until set rather than null.
     */
    private int id;
    private String name;
    private List<Cars> cities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Cars> getCities() {
        return cities;
    }

    public void setCities(List<Cars> cities) {
        this.cities = cities;
    }

    /** The brand's name, as the brand spinners (ArrayAdapter) show it. */
    @Override
    public String toString() {
        // Returns null when name was never set.
        return name;
    }
}
