/*
 * Holds a model's id and name as two read-only strings.
 */
package com.lanriro.chargingpile.entity;

/**
 * Model of a series in one year.
 */
public class CarModelChildEntity {
    private String modelId;
    private String modelName;

    public String getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }
}
