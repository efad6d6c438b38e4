/*
 * Carries one car model entry as an event object; the constructor stores the given reference, and
 * the setter can swap it for another afterwards.
 */
package com.lanriro.chargingpile.event;

import com.lanriro.chargingpile.entity.CarModelEntity;

/**
 * 车型
 */

public class CarModelEvent {
    private CarModelEntity carModelEntity;

    public CarModelEvent(CarModelEntity carModelEntity) {
        this.carModelEntity = carModelEntity;
    }

    public CarModelEntity getCarModelEntity() {
        return carModelEntity;
    }

    public void setCarModelEntity(CarModelEntity carModelEntity) {
        this.carModelEntity = carModelEntity;
    }
}
