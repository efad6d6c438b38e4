/*
 * Fills JsonRecordAdapter rows from balance records: the layout and three view ids go to the base
 * class, and bind maps the keys title, timer and money onto them.
 */
package com.lanriro.chargingpile.adapter;

import com.lanriro.chargingpile.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Balance consumption records: what the money went on, when, and the amount.
 */
public class BalanceAdapter extends JsonRecordAdapter {

    /**
     * A null list shows no rows. A non-null list is kept by reference, so the caller's later
     * edits show after notifyDataSetChanged.
     */
    public BalanceAdapter(ArrayList<JSONObject> datas) {
        super(datas, R.layout.item_balance_record, R.id.tv_balance_record_title,
                R.id.tv_balance_record_time, R.id.tv_balance_record_money);
    }

    @Override
    protected void bind(ViewHolder holder, JSONObject item) throws JSONException {
        holder.tv_title.setText(item.getString("title"));
        holder.tv_time.setText(item.getString("timer"));
        // The amount is shown as sent with the yuan unit appended, e.g. "12.5" shows as "12.5元".
        // If money is missing, title and time are already set, and the value view keeps its
        // previous text.
        holder.tv_value.setText(item.getString("money") + "元");
    }
}
