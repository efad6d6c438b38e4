/*
 * Lets the user pick a car brand and model for a charging station and submits the choice to the
 * server. onCreate wires the buttons, starts a background thread that fetches the brand list, and
 * fills the brand spinner with one placeholder entry ("品牌" with a single "车型" model). Network work
 * runs on plain threads and hands results to the handler as Message codes: 1 for the brand list, 2
 * for a submit reply, 3 and 5 for failures. Selecting a brand refills the model spinner from that
 * brand's cars, and both selections are kept in car_brand and car_type for qiandao to send.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.fragment.SuitCarFragment;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccessActivity extends Activity implements View.OnClickListener {

    /**
     * Layout that the tvSelect click makes visible.
     */
    private LinearLayout success;

    /**
     * Index of a brand with an empty name in the server list, or -1; the handler consumes it once
     * and resets it.
     */
    int default_brand = -1;
    int default_type = -1;// 默认要选择的车型
    private Button confirmButton;
    private Button cancleButton;
    private TextView tvSelect;
    /**
     * Filled only by sp() from the "chexing" preference.
     */
    String chexing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        BarColorUtil.initStatusBarColor(this);
        initView();
        getFromServer();
        spinner();
    }

    /**
     * Both buttons submit the same selection and differ only in the nt flag, "0" for cancel and
     * "1" for confirm.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelect:
                success.setVisibility(View.VISIBLE);
                break;
            case R.id.cancleButton:
                // The placeholder texts mean nothing has been chosen yet, so no request is sent.
                if (car_brand.equals("品牌") || car_type.equals("车型")) {
                    Toast.makeText(getApplication(), "请选择您的品牌和车型", Toast.LENGTH_SHORT).show();
                    return;
                }
                qiandao("0");
                break;

            case R.id.confirmButton:
                if (car_brand.equals("品牌") || car_type.equals("车型")) {
                    Toast.makeText(getApplication(), "请选择您的品牌和车型", Toast.LENGTH_SHORT).show();
                    return;
                }

                qiandao("1");
                break;
            default:
                break;
        }
    }

    /**
     * Any touch that no child view consumes closes the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Of the values read from the "userInfo" preferences, only chexing is kept; the rest are
     * locals that are dropped.
     */
    private void sp() {
        SharedPreferences pref = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        String nickname = pref.getString("nickname", "");
        String username = pref.getString("username", "");

        String sex = pref.getString("sex", "");
        chexing = pref.getString("chexing", "");
        String yichexing = pref.getString("yichexing", "");
        String usericon = pref.getString("usericon", "");
    }

    private void initView() {
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        cancleButton = (Button) findViewById(R.id.cancleButton);
        cancleButton.setOnClickListener(this);
    }

    public SuitCarFragment addSuitCarFragment = null;
    // 两级spinner
    private Spinner spinnerProvince, spinnerCity;// Spinner控件
    /**
     * Backs the brand spinner's adapter, so entries added here by the handler show up under the
     * same positions.
     */
    List<Province> pr = new ArrayList<Province>();

    /**
     * Seeds the brand list with the placeholder brand so the spinners have a first item before the
     * server reply arrives; the cars list built above is never attached.
     */
    private void spinner() {
        List<Cars> cars = new ArrayList<Cars>();
        cars.add(new Cars("E140ev", "1", "1"));
        List<Cars> cs = new ArrayList<>();
        cs.add(new Cars("车型", "1", "1"));
        spinnerProvince = (Spinner) findViewById(R.id.spinner_province_search_event);
        spinnerCity = (Spinner) findViewById(R.id.spinner_city_search_event);
        Province p = new Province();// 省
        p.setCities(cs);
        p.setId(1);
        p.setName("品牌");
        pr.add(p);

        /*
         * 创建数据源（新建一个适配器）
         */

        ArrayAdapter<Province> adapter = new ArrayAdapter<Province>(this, R.layout.simple_spinner_item, pr);
        /**
         * 设置适配器
         */
        spinnerProvince.setAdapter(adapter);
        // Listeners are set after the adapter, so the initial selection of position 0 fills the
        // model spinner with "车型".
        spinnerProvince.setOnItemSelectedListener(new ProvinceAdapter());
        spinnerCity.setOnItemSelectedListener(new CityAdapter());

    }

    /**
     * Selecting a brand first rebuilds the model spinner, then records the brand name.
     */
    class ProvinceAdapter implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
            onProvinChange(position);
            Province province = pr.get(position);

            try {
                car_brand = province.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Both stay null until the spinners report a selection; onClick compares them against the
     * placeholder texts.
     */
    String car_brand, car_type;

    /**
     * Inherits the empty onNothingSelected and replaces only the selection handling.
     */
    final class CityAdapter extends ProvinceAdapter {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
            // The model adapter holds plain name strings, so the selected item is a String.
            car_type = (String) spinnerCity.getSelectedItem();
            Log.e("car_type", car_type);
        }
    }

    /**
     * Copies the chosen brand's car names into a new String adapter; a pending default_type is
     * applied once and then cleared so later brand changes start at position 0.
     */
    public void onProvinChange(int position) {
        List<Cars> cities = pr.get(position).getCities();
        List<String> cs = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            cs.add(cities.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, android.R.id.text1, cs);
        spinnerCity.setAdapter(adapter);
        if (default_type != -1) {
            spinnerCity.setSelection(default_type);
            default_type = -1;
        }
    }

    /**
     * Runs show_Data off the UI thread because OkHttpUtil.execute blocks until the response
     * arrives.
     */
    public void getFromServer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                show_Data();
            }
        });
        thread.start();
    }

    String carType;

    /**
     * Only status 200 and 204 post a message; any other status or an exception posts nothing and
     * the spinners keep their placeholder.
     */
    private void show_Data() {
        String urlStr = MainApplication.url + "/zhannew/basic/web/index.php/brand/getlist";
        Request request = new Request.Builder().url(urlStr).build();
        try {
            Response response = OkHttpUtil.execute(request);
            if (response.code() == 200) {
                String rescontent = "";
                try {
                    // If reading the body fails, an empty string is still posted as code 1, and
                    // the JSONArray parse in the handler then fails.
                    rescontent = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = rescontent;
                handler.sendMessage(msg);
            } else if (response.code() == 204) {
                Message message = handler.obtainMessage();
                message.what = 5;
                handler.sendMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // 提交

    public void qiandao(final String nt) {
        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");

        // The token is the device time in seconds shifted by MainMapActivity.cha and one more
        // second; for example appTime 1000 and cha 30 give "969", which is DES3-encoded and
        // URL-encoded below.
        long updatetime = appTime - MainMapActivity.cha - 1;

        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        final String token = String.valueOf(updatetime);
        // Brand and model are joined with "$$", such as "E140ev" under brand "A" giving
        // "A$$E140ev"; the value is placed into the query string as it is, without encoding.
        carType = car_brand + "$$" + car_type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    url = MainApplication.url + "/zhannew/basic/web/index.php/adaptation/add?" + "zhan_id=" + NewZhanDetailsActivity.zhan_id + "&chexing=" + carType + "&nt=" + nt + "&userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(token));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                uploadCar(url);
            }
        }).start();
    }

    /**
     * Posts code 2 with the body on status 200, code 5 if reading that body fails, and code 3 if
     * the call throws; other status codes post nothing.
     */
    private void uploadCar(String url) {
        Request request = null;
        Log.e("url", url);
        request = new Request.Builder().url(url).build();
        try {
            if (request == null) {
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
            } else {
                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        String rescontent = response.body().string();
                        Message message = new Message();
                        message.obj = rescontent;
                        message.what = 2;
                        handler.sendMessage(message);
                        Log.e("url", rescontent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);

        }

    }

    /**
     * Created on the UI thread with the no-argument constructor, so handleMessage runs on the UI
     * thread and may touch views and show toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:// 成功
                    Log.e("name0+name1", "" + "" + "");
                    try {
                        JSONArray array = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = new JSONObject(array.get(i).toString());
                            Province p = new Province();
                            p.setId(jsonObject.getInt("id"));
                            p.setName(jsonObject.getString("name"));
                            // A brand with an empty name becomes the default brand; if several
                            // match, the last one wins.
                            if (p.getName().equals("")) {
                                default_brand = i;
                            }
                            JSONArray array1 = jsonObject.getJSONArray("cars");

                            List<Cars> cars = new ArrayList<>();
                            for (int j = 0; j < array1.length(); j++) {
                                JSONObject jsonObject1 = new JSONObject(array1.get(j).toString());
                                Cars car = new Cars(jsonObject1.getString("name"), jsonObject1.getString("id"), jsonObject1.getString("brand_id"));

                                // Same rule for models, but default_type is shared across brands,
                                // so the last empty-named model of any brand wins.
                                if (car.getName().equals("")) {
                                    default_type = j;
                                }
                                cars.add(car);
                            }

                            p.setCities(cars);
                            // Removing before adding moves any entry that equals p to the end,
                            // which keeps the placeholder at position 0.
                            pr.remove(p);
                            pr.add(p);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("pe", "" + pr.size());
                    for (int k = 0; k < pr.size(); k++) {
                        Log.e("pe", "" + pr.get(k).getCities().size());
                    }


                    ArrayAdapter<Province> adapter = new ArrayAdapter<Province>(SuccessActivity.this, R.layout.simple_spinner_item, pr);
                    adapter.notifyDataSetChanged();
                    // The +1 offset accounts for the placeholder at position 0, so a default brand
                    // at server index 2 is selected at position 3.
                    if (default_brand != -1) {
                        spinnerProvince.setSelection(default_brand + 1);
                        default_brand = -1;
                    }

                    break;
                case 2:// 成功,上传车型
                    try {
                        Log.e("!!!", msg.toString());
                        JSONObject objectBean = new JSONObject(msg.obj.toString());
                        Log.e("!!!!!!", msg.obj.toString());
                        // optString returns an empty string when a key is absent, so a reply
                        // without rtnCode falls through to the generic "提交失败" toast.
                        String rtnCode = objectBean.optString("rtnCode");
                        String rtnMsg = objectBean.optString("rtnMsg");
                        // Only "01" closes the screen; "04" shows the server's message and keeps
                        // it open so the user can choose again.
                        if (rtnCode.equals("01")) {
                            Toast.makeText(SuccessActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (rtnCode.equals("04")) {
                            Toast.makeText(SuccessActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SuccessActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
            // Codes 3 and 5, and any other code, reach only the default handler.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
