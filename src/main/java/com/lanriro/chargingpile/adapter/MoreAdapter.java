/*
 * Fills one SelectNameAdapter column with car models. getName supplies each model's name, and the
 * false flag leaves row backgrounds alone, so only the selected name changes colour.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.Cars;

import java.util.List;

/**
 * Right column of the car picker: the cars of the selected brand, the tapped one in green.
 */
public class MoreAdapter extends SelectNameAdapter<Cars> {

    public MoreAdapter(Context context, List<Cars> list) {
        super(context, list, R.layout.item_select_model, R.id.tv_select_model_name, false);
    }

    @Override
    protected String getName(Cars item) {
        return item.getName();
    }
}
