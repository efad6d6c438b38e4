/*
 * Shows the user's own charging piles in a list with a back button. In this code the list holds a
 * single fixed sample entry, built in initView after the adapter has been attached. There is no
 * network request here; the resume and pause hooks only report to MobclickAgent.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanriro.chargingpile.adapter.AlterAdapter;
import com.lanriro.chargingpile.entity.AlterEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyAlterActivity extends Activity implements View.OnClickListener {
    private ListView alter_listView;
    private ImageView back;
    private List<AlterEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_alter);
        list = new ArrayList<AlterEntity>();
        // The adapter gets the empty list before initView runs; the entry added there goes into
        // this same list instance, and no notify call is made afterwards.
        AlterAdapter adapter = new AlterAdapter(this, list);
        alter_listView = (ListView) findViewById(R.id.alter_listView);
        alter_listView.setAdapter(adapter);

        initView();
    }

    private void initView() {
        // This entry is built from literal strings, so every visit shows the same single item.
        AlterEntity entity = new AlterEntity();
        entity.setItem_alter_title("我的林业大学的充电桩");
        entity.setItem_alter_descriptionOR("3个");
        entity.setItem_alter_descriptionTR("3个");
        entity.setItem_alter_address("北京市朝阳区苹果社区1号楼底下停车场");
        list.add(entity);

        back = (ImageView) findViewById(R.id.alter_moveback);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alter_moveback:
                finish();
                break;

            default:
                break;
        }
    }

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
