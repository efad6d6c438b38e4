/*
 * Maps notice records onto JsonRecordAdapter rows: title, timer and content fill the three views,
 * with the content in the layout's value slot.
 */
package com.lanriro.chargingpile.adapter;

import com.lanriro.chargingpile.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * System notices: title, time and text of each notice.
 */
public class MessageAdapter extends JsonRecordAdapter {

    /**
     * A null list shows no rows. A non-null list is kept by reference, so the caller's later
     * edits show after notifyDataSetChanged.
     */
    public MessageAdapter(ArrayList<JSONObject> datas) {
        super(datas, R.layout.item_system_message, R.id.tv_system_message_title,
                R.id.tv_system_message_time, R.id.tv_system_message_content);
    }

    @Override
    protected void bind(ViewHolder holder, JSONObject item) throws JSONException {
        holder.tv_title.setText(item.getString("title"));
        holder.tv_time.setText(item.getString("timer"));
        // If content is missing, bind stops after the title and time. The exception is caught in
        // getView, so a recycled row can show an earlier notice's content under the new title.
        holder.tv_value.setText(item.getString("content"));
    }
}
