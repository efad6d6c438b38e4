/*
 * Asks an external navigation app for a route from the map center, labelled as the user's
 * position, to the captured marker, with the station name as the destination label. setPackage
 * pins the VIEW intent to one app.
 */
package com.lanriro.chargingpile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class MainMapActivity$17$4 implements View.OnClickListener {
    final MainMapActivity$17 this$1;

    MainMapActivity$17$4(final MainMapActivity$17 this$1) {
        super();
        this.this$1 = this$1;
    }

    public void onClick(final View view) {
        // If startActivity throws, for example because no app handles the pinned package, the
        // catch shows a toast asking the user to check that the app is installed. In that case the
        // popup stays open and no event is sent, because those steps come after the start inside
        // the try. A duration of 0 is Toast.LENGTH_SHORT.
        try {
            final Intent in = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://route?sourceApplication=amap&slat=" + MainMapActivity.center.latitude + "&slon=" + MainMapActivity.center.longitude + "&sname=我的位置" + "&dlat=" + this.this$1.val$ll.latitude + "&dlon=" + this.this$1.val$ll.longitude + "&dname=" + this.this$1.val$finalMarkerInfo.getZhan_name() + "&dev=0" + "&m=0&t=2"));
            in.setPackage("com.autonavi.minimap");
            this.this$1.this$0.startActivity(in);
            MainMapActivity.detailsBack = true;
            this.this$1.this$0.popupWindow.dismiss();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Name",this.this$1.val$finalMarkerInfo.getZhan_name());
            map.put("CostWay",this.this$1.val$finalMarkerInfo.getCharge_cost_way());
            map.put("City",this.this$1.val$finalMarkerInfo.getCity());
            MobclickAgent.onEvent(this.this$1.this$0.context, "0032",map);
            map.clear();
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.this$1.this$0.getApplication(), "请您确认是否安装高德地图APP", 0).show();
        }
    }
}
