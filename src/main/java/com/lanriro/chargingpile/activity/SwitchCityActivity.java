/*
 * Reuses the city picker of NewSelectCityActivity but hands the choice back as an activity result.
 * It registers on the event bus in onCreate and turns a city-selected or current-location event
 * into resultCode 101. The result carries longitude as "jing" and latitude as "wei", both as
 * strings. It unregisters in onDestroy.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.base.BaseEvent;
import com.lanriro.chargingpile.constant.BaseConstants;
import com.lanriro.chargingpile.util.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 地图页的切换城市：NewSelectCityActivity 选城市时发事件后关闭，这里把事件转成
 * MainMapActivity 要的结果（resultCode 101，jing/wei）。
 */
public class SwitchCityActivity extends NewSelectCityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    // 在发事件的线程里同步收到，先于 finish()
    @Subscribe
    public void onSelectCity(BaseEvent event) {
        Intent data = new Intent();
        // Any other event code leaves the result unchanged. The current-location branch also does
        // nothing while MainApplication.center is null, so the caller then gets whatever result
        // was set before, or the default.
        if (BaseConstants.EVENT_SELECT_CITY.equals(event.getCode())) {
            // Coordinates go out as strings built with + "", e.g. 120.15 becomes "120.15", so the
            // receiver must parse them back.
            data.putExtra("jing", event.getLon() + "");
            data.putExtra("wei", event.getLat() + "");
            setResult(101, data);
        } else if (BaseConstants.EVENT_MOVE_CURRENT_LOCATION.equals(event.getCode()) && MainApplication.center != null) {
            data.putExtra("jing", MainApplication.center.longitude + "");
            data.putExtra("wei", MainApplication.center.latitude + "");
            setResult(101, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the finished activity stops receiving bus events.
        EventBusUtil.unregister(this);
    }
}
