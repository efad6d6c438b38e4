/*
 * Plugs CarType items into SelectNameAdapter, passing the model row layout, its name view id and
 * the flag false. Each row's label comes from getName.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.CarType;

import java.util.List;

/**
 * Right column of the car picker on the station screen: the models of the selected brand, the
 * tapped one in green.
 */
public class CarTypeAdapter extends SelectNameAdapter<CarType> {

    public CarTypeAdapter(Context context, List<CarType> list) {
        super(context, list, R.layout.item_select_model, R.id.tv_select_model_name, false);
    }

    @Override
    protected String getName(CarType item) {
        return item.getName();
    }
}
