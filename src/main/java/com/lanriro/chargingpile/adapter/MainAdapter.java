/*
 * Plugs Province items into SelectNameAdapter, passing the brand row layout, its name view id and
 * the flag true. Each row shows the Province's name.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.Province;

import java.util.List;

/**
 * Left column of the car picker: one row per brand (a Province holds a brand and its cars),
 * the selected brand on a white background in green, the others on grey.
 */
public class MainAdapter extends SelectNameAdapter<Province> {

    public MainAdapter(Context context, List<Province> list) {
        super(context, list, R.layout.item_select_brand, R.id.tv_select_brand_name, true);
    }

    @Override
    protected String getName(Province item) {
        return item.getName();
    }
}
