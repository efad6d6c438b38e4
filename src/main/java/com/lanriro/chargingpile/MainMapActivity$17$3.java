/*
 * Opens an external navigation app through an intent URI, asking for driving directions from the
 * user's position to the selected station. getBaidu is called first with the map center, and the
 * URI then reads the activity's bd_lat and bd_lon as the origin. The station's poi_wei and
 * poi_jing strings are the destination. detailsBack is set and an analytics event is sent before
 * the activity starts, and the popup is dismissed afterwards.
 */
package com.lanriro.chargingpile;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.HashMap;

class MainMapActivity$17$3 implements View.OnClickListener {
    final MainMapActivity$17 this$1;

    MainMapActivity$17$3(final MainMapActivity$17 this$1) {
        super();
        this.this$1 = this$1;
    }

    public void onClick(final View view) {
        Intent intent = null;
        // Both station coordinates are parsed up front, so a missing or non-numeric value throws
        // NumberFormatException before any intent is built.
        final double wei = Double.parseDouble(this.this$1.val$finalMarkerInfo.getPoi_wei());
        final double jing = Double.parseDouble(this.this$1.val$finalMarkerInfo.getPoi_jing());
        this.this$1.this$0.getBaidu(MainMapActivity.center.longitude, MainMapActivity.center.latitude);
        try {
            // Origin and destination are both written latitude first and longitude second, so wei
            // comes before jing here.
            final String ss = "intent://map/direction?origin=" + this.this$1.this$0.bd_lat + "," + this.this$1.this$0.bd_lon + "&destination=" + wei + "," + jing + "&mode=driving&src=" + "充电桩" + "#Intent;scheme=" + "bdapp" + ";package=com.baidu.BaiduMap;end";
            Log.e("sss", ss);
            intent = Intent.getIntent(ss);
            MainMapActivity.detailsBack = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Name",this.this$1.val$finalMarkerInfo.getZhan_name());
            map.put("CostWay",this.this$1.val$finalMarkerInfo.getCharge_cost_way());
            map.put("City",this.this$1.val$finalMarkerInfo.getCity());
            MobclickAgent.onEvent(this.this$1.this$0.context, "0031",map);
            map.clear();
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
        this.this$1.this$0.startActivity(intent);
        this.this$1.this$0.popupWindow.dismiss();
    }
}
