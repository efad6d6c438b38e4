/*
 * Lists vehicle brands fetched from the server and, when one is tapped, opens CheXingActivity with
 * that brand's cars. onCreate shows a loading placeholder and calls getFromServer, which does a
 * blocking HTTP request on a worker thread and posts the body to a main-thread Handler. The
 * handler parses the JSON into Province objects in pr and mirrors their names into numbers, the
 * list backing the adapter.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChePaiActivity extends Activity {
    ListView listview;
    /**
     * Kept index-aligned with numbers once loaded: row i shows pr.get(i).getName(), which lets a
     * click position index pr directly.
     */
    List<Province> pr = new ArrayList<Province>();
    List<String> numbers = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_che_pai);
        BarColorUtil.initStatusBarColor(this);
        setTitle("车牌");
        numbers.add("品牌加载中...");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numbers);
        listview = (ListView) findViewById(R.id.pinpai_list);
        listview.setAdapter(adapter);

        // Lets typed text filter the rows through the ArrayAdapter's filter.
        listview.setTextFilterEnabled(true);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String numString = ((TextView) view).getText().toString();
                // While loading, the only row is the placeholder and pr is empty, so such taps are
                // ignored.
                if (position >= pr.size()) {
                    return;
                }
                Intent i = new Intent(ChePaiActivity.this, CheXingActivity.class);
                i.putExtra("citys", pr.get(position));
                startActivityForResult(i, 55);
                finish();
            }
        });
        getFromServer();
    }

    public void getFromServer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; it must not touch views, which is why results go
                // through the handler.
                show_Data();
            }
        });
        thread.start();
    }

    private void show_Data() {
        String uri = MainApplication.url + "/zhannew/basic/web/index.php/brand/getlist";
        Request request = new Request.Builder()
                .url(uri)
                .build();
        try {

            Response response = OkHttpUtil.execute(request);
            if (response.code() == 200) {
                String result = "";
                try {
                    // If reading the body fails, result stays empty; parsing then throws in the
                    // handler, pr stays empty, and the list ends up with no rows.
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message message = handler.obtainMessage();
                //发送消息，修改UI线程中的组件
                message.what = 1;
                message.obj = result;
                handler.sendMessage(message);


            } else if (response.code() == 204) {
                Message message = handler.obtainMessage();
                //发送消息，修改UI线程中的组件
                message.what = 5;
                handler.sendMessage(message);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * the adapter. Only what == 1 is acted on; other codes leave the list as it is.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                try {
                    JSONArray array = new JSONArray(msg.obj.toString());
                    for (int a = 0; a < array.length(); a++) {
                        // Each brand object supplies id, name and a cars array; each car becomes a
                        // Cars built from its name, id and brand_id strings.
                        JSONObject jsonTemp = new JSONObject(array.get(a).toString());

                        Province province = new Province();
                        province.setId(jsonTemp.getInt("id"));
                        province.setName(jsonTemp.getString("name"));
                        JSONArray cars = jsonTemp.getJSONArray("cars");
                        List<Cars> cityList = new ArrayList<Cars>();
                        for (int b = 0; b < cars.length(); b++) {
                            JSONObject city = new JSONObject(cars.get(b).toString());
                            Cars cc = new Cars(city.getString("name"), city.getString("id"), city.getString("brand_id"));
                            cityList.add(cc);
                        }
                        province.setCities(cityList);
                        pr.add(province);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Removes the placeholder before copying names, keeping numbers aligned with pr.
                numbers.clear();
                for (int a = 0; a < pr.size(); a++) {
                    numbers.add(pr.get(a).getName());
                }
                adapter.notifyDataSetChanged();

            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets result code 55 with extra "222" on every key press, not only back, before the
        // default handling runs.
        Intent i = new Intent();
        i.putExtra("222", "22222222");
        setResult(55, i);
        return super.onKeyDown(keyCode, event);
    }

}
