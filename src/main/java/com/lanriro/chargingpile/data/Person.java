/*
 * Stores a name and an id fixed at construction.
 */
package com.lanriro.chargingpile.data;

/**
 * A name and an id.
 */
public class Person {
    private String name;
    private String id;

    public Person(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
