/*
 * Shows a list of corrected charging-station entries. onCreate creates the backing list and binds
 * it to the ListView through AlterAdapter. initView then appends one hard-coded entry and wires
 * the back arrow. Analytics session timing is started in onResume and stopped in onPause.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.AlterAdapter;
import com.lanriro.chargingpile.entity.AlterEntity;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//我的改错
public class MyAlterActivity extends Activity implements View.OnClickListener {
    private ListView alter_listView;
    private List<AlterEntity> list;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_alter);
        BarColorUtil.initStatusBarColor(this);

        //数据源
        list = new ArrayList<>();

        //数据适配
        AlterAdapter adapter = new AlterAdapter(this, list);

        //listView绑定到adapter
        alter_listView = (ListView) findViewById(R.id.alter_listView);
        // The adapter receives the same list object that initView adds its entry to afterwards.
        alter_listView.setAdapter(adapter);

        //页面布局初始化
        initView();
    }

    private void initView() {
        //假数据
        AlterEntity entity = new AlterEntity();
        entity.setItem_alter_title("我的林业大学的充电桩");
        entity.setItem_alter_descriptionOR("3个");
        entity.setItem_alter_descriptionTR("3个");
        entity.setItem_alter_address("北京市朝阳区苹果社区1号楼底下停车场");
        // This is the list's only entry; nothing else adds to it.
        list.add(entity);

        //返回图标
        back = (ImageView) findViewById(R.id.alter_moveback);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.alter_moveback:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause; the two must stay balanced for session timing to be
        // counted.
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//统计时长
    }
}
