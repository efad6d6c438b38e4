/*
 * Starts the in-app BasicNaviActivity for a route from the current map center to the captured
 * marker position, then dismisses the popup and records a MobclickAgent event. All four
 * coordinates travel as strings built by concatenating with an empty string, so the receiving
 * activity has to parse them back into numbers.
 */
package com.lanriro.chargingpile;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class MainMapActivity$17$2 implements View.OnClickListener {
    final MainMapActivity$17 this$1;

    MainMapActivity$17$2(final MainMapActivity$17 this$1) {
        super();
        this.this$1 = this$1;
    }

    public void onClick(final View v) {
        final Intent in = new Intent(this.this$1.this$0.getApplication(), BasicNaviActivity.class);
        in.putExtra("start_jing", "" + MainMapActivity.center.longitude);
        in.putExtra("start_wei", "" + MainMapActivity.center.latitude);
        in.putExtra("stop_jing", ""+this.this$1.val$ll.longitude);
        in.putExtra("stop_wei", ""+this.this$1.val$ll.latitude);


        this.this$1.this$0.startActivity(in);

        // detailsBack is set before the popup is dismissed; the event map carries the station
        // name, cost way and city, and is cleared once the event has been sent.
        MainMapActivity.detailsBack = true;
        this.this$1.this$0.popupWindow.dismiss();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Name",this.this$1.val$finalMarkerInfo.getZhan_name());
        map.put("CostWay",this.this$1.val$finalMarkerInfo.getCharge_cost_way());
        map.put("City",this.this$1.val$finalMarkerInfo.getCity());
        MobclickAgent.onEvent(this.this$1.this$0.context, "0033",map);
        map.clear();
    }
}
