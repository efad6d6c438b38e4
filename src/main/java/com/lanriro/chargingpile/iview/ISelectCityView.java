package com.lanriro.chargingpile.iview;

import com.lanriro.chargingpile.base.IBaseView;
import com.lanriro.chargingpile.data.AllCityBean;

import java.util.List;

/**
 * The city picker screen: shows the whole city list, the search matches, the hot cities, or a
 * failure message.
 */
public interface ISelectCityView extends IBaseView {
    void showAllCityData(List<AllCityBean> findCityList);

    void showSearchCityData(List<AllCityBean> findCityList);

    void showFailToast(String msg);

    void getHotCity(List<String> hotCities);
}
