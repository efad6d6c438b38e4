/*
 * Carries one car series entry as an event object; the constructor stores the given reference, and
 * the setter can replace it later.
 */
package com.lanriro.chargingpile.event;

import com.lanriro.chargingpile.entity.CarSeriesEntity;

public class CarSeriesEvent {
    private CarSeriesEntity carSeriesEntity;

    public CarSeriesEvent(CarSeriesEntity carSeriesEntity) {
        this.carSeriesEntity = carSeriesEntity;
    }

    public CarSeriesEntity getCarSeriesEntity() {
        return carSeriesEntity;
    }

    public void setCarSeriesEntity(CarSeriesEntity carSeriesEntity) {
        this.carSeriesEntity = carSeriesEntity;
    }
}
