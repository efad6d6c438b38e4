/*
 * Binds city names from AllCityBean items through CommonAdapter. Tapping a city saves it as a
 * CityRecord through the application's DAO session, keeping one record per city name. It then sets
 * the city as the application's current city, posts an "event_select_city" BaseEvent with its
 * coordinates and finishes the activity.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.base.BaseEvent;
import com.lanriro.chargingpile.data.AllCityBean;
import com.lanriro.chargingpile.gen.CityRecordDao;
import com.lanriro.chargingpile.table.CityRecord;
import com.lanriro.chargingpile.util.EventBusUtil;

import java.util.List;

public class SelectCityAdapter extends CommonAdapter<AllCityBean> {
    private Activity activity;
    private CityRecordDao cityRecordDao;

    public SelectCityAdapter(Context mContext, int layoutId, List<AllCityBean> mDatas, Activity activity) {
        super(mContext, layoutId, mDatas);
        this.activity = activity;
    }

    @Override
    public void convert(CityViewHolder holder, final AllCityBean data) {
        holder.setText(R.id.evsdk_tv_city, data.getCity());
        holder.setOnClickListener(R.id.evsdk_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityRecord cityrecord = new CityRecord();
                cityrecord.setCity(data.getCity());
                cityrecord.setPoi_jing(data.getPoi_jing());
                cityrecord.setPoi_wei(data.getPoi_wei());
                cityrecord.setCnt(data.getCnt());
                cityrecord.setPinyin(data.getPinyin());
                // The creation time is whole seconds stored as a string; for example, 1234567 ms
                // becomes "1234".
                cityrecord.setCreat_time(System.currentTimeMillis() / 1000 + "");

                insertData(cityrecord);

                MainApplication.getInstance().setmCurrentCity(data.getCity());
                // parseDouble throws on a non-numeric poi_jing or poi_wei. The record has already
                // been inserted by then, but the event and finish are skipped.
                EventBusUtil.postEvent(new BaseEvent("event_select_city", Double.parseDouble(data.getPoi_jing()), Double.parseDouble(data.getPoi_wei())));
                activity.finish();
            }
        });
    }

    /**
     * Loads every stored record and deletes each one whose city equals the new one, then inserts
     * the new record. Re-selecting a city therefore leaves a single record for it, carrying the
     * newest time.
     */
    private void insertData(CityRecord cityrecord) {
        // cityRecordDao is assigned only here, so deleteSingleCityRecordData works only after
        // insertData has run at least once.
        cityRecordDao = MainApplication.getInstance().getDaoSession().getCityRecordDao();
        List<CityRecord> datas = cityRecordDao.loadAll();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getCity().equals(cityrecord.getCity())) {
                deleteSingleCityRecordData(datas.get(i));
            }
        }
        LogUtils.e(cityrecord);
        cityRecordDao.insert(cityrecord);
    }

    public void deleteSingleCityRecordData(CityRecord mSingleCityRecord) {
        cityRecordDao.delete(mSingleCityRecord);
    }
}
