/*
 * Maps exchange records onto JsonRecordAdapter rows: name, timer and price fill the title, time
 * and value views.
 */
package com.lanriro.chargingpile.adapter;

import com.lanriro.chargingpile.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchange records of the points mall: the goods, when they were exchanged and the coins paid.
 */
public class DuiHuanAdapter extends JsonRecordAdapter {

    /**
     * A null list shows no rows. A non-null list is kept by reference, so the caller's later
     * edits show after notifyDataSetChanged.
     */
    public DuiHuanAdapter(ArrayList<JSONObject> datas) {
        super(datas, R.layout.item_duihuan_record, R.id.tv_duihuan_name,
                R.id.tv_duihuan_time, R.id.tv_duihuan_price);
    }

    @Override
    protected void bind(ViewHolder holder, JSONObject item) throws JSONException {
        holder.tv_title.setText(item.getString("name"));
        holder.tv_time.setText(item.getString("timer"));
        // The price is shown with the charging-coin unit appended, e.g. "200" shows as "200充电币". A
        // missing price throws after name and time are already set.
        holder.tv_value.setText(item.getString("price") + "充电币");
    }
}
