/*
 * Two strings set once by the constructor; only the name has a getter.
 */
package com.lanriro.chargingpile.data;

/**
 * Car model with a count of check-ins (nt).
 */
public class CarType {
    private String name;
    private String nt;

    public CarType(String name, String nt) {
        this.name = name;
        this.nt = nt;
    }

    public String getName() {
        return name;
    }
}
