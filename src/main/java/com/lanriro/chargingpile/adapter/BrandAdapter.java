/*
 * Plugs Brand items into SelectNameAdapter, passing the brand row layout, its name view id and the
 * flag true. Each row's label comes from getName.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.Brand;

import java.util.List;

/**
 * Left column of the car picker on the station screen: one row per brand, the selected brand
 * on a white background in green, the others on grey.
 */
public class BrandAdapter extends SelectNameAdapter<Brand> {

    public BrandAdapter(Context context, List<Brand> list) {
        super(context, list, R.layout.item_select_brand, R.id.tv_select_brand_name, true);
    }

    @Override
    protected String getName(Brand item) {
        return item.getName();
    }
}
