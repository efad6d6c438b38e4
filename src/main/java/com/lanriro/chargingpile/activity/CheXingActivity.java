/*
 * Lists the model names under one brand, passed in as a serialized Province, and returns the
 * tapped one to the caller as a single string. A tap sets RESULT_OK with the extra "chexing" and
 * closes; pressing back leaves no result.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.util.BarColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择：列出 ChePaiActivity 传来的品牌（extra "citys"，Province）下的车型，
 * 选中后返回 chexing = 品牌$$车型。
 */
public class CheXingActivity extends Activity {
    private Province province;
    private List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_che_xing);
        BarColorUtil.initStatusBarColor(this);
        // The caller must supply this extra, because getName is called on it directly.
        province = (Province) getIntent().getSerializableExtra("citys");
        setTitle(province.getName());
        for (Cars cars : province.getCities()) {
            // names keeps the province's order, so a list position maps straight to its model.
            names.add(cars.getName());
        }
        ListView listview = (ListView) findViewById(R.id.lv_chexing);
        listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Example: brand A and model B return "A$$B".
                intent.putExtra("chexing", province.getName() + "$$" + names.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
