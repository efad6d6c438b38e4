/*
 * Maps coin log records onto JsonRecordAdapter rows: the keys content, timer and score fill the
 * title, time and value views.
 */
package com.lanriro.chargingpile.adapter;

import com.lanriro.chargingpile.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Charging-coin log: what each entry was for, when, and the coins it added or took.
 */
public class CoinRecordAdapter extends JsonRecordAdapter {

    /**
     * A null list shows no rows; a non-null list is kept by reference.
     */
    public CoinRecordAdapter(ArrayList<JSONObject> datas) {
        super(datas, R.layout.item_coin_record, R.id.tv_coin_record_content,
                R.id.tv_coin_record_time, R.id.tv_coin_record_score);
    }

    @Override
    protected void bind(ViewHolder holder, JSONObject item) throws JSONException {
        holder.tv_title.setText(item.getString("content"));
        holder.tv_time.setText(item.getString("timer"));
        // The score is shown exactly as sent, with no unit added.
        holder.tv_value.setText(item.getString("score"));
    }
}
