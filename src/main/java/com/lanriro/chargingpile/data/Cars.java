/*
 * Serializable, so it can travel in an Intent or Bundle. The three fields are fixed by the
 * constructor and only the name is exposed.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

/**
 * Car model of a brand; the list holds them as the brand's "cities".
 */
public class Cars implements Serializable {
    private String name;
    private String id;
    private String brand_id;

    public Cars(String name, String id, String brand_id) {
        this.name = name;
        this.id = id;
        this.brand_id = brand_id;
    }

    public String getName() {
        return name;
    }
}
