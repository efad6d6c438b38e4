/*
 * Shows car series grouped by company under sticky headers and passes the chosen series on to
 * CarModelActivity. The company list is taken from a sticky CarCompanyEvent. A child tap posts the
 * chosen series as a sticky CarSeriesEvent before starting the next screen, which removes that
 * event when it sets up its views.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.CarSeriesGroupedListAdapter;
import com.lanriro.chargingpile.entity.CarCompanyEntity;
import com.lanriro.chargingpile.entity.CarSeriesEntity;
import com.lanriro.chargingpile.event.CarCompanyEvent;
import com.lanriro.chargingpile.event.CarSeriesEvent;
import com.lanriro.chargingpile.util.BarColorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CarSeriesActivity extends AppCompatActivity implements View.OnClickListener
{
    private RecyclerView recycler_view;
    private StickyHeaderLayout sticky_header_layout;
    private CarSeriesGroupedListAdapter adapter;
    /**
     * Stays null if no CarCompanyEvent was waiting. Click positions index this same list that the
     * adapter was given.
     */
    private ArrayList<CarCompanyEntity> companyList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_series);
        BarColorUtil.initStatusBarColor(this);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        findViewById(R.id.nav_bar).setOnClickListener(this::onClick);
        // removeStickyEvent both reads and clears the event, so a later visit does not pick up an
        // old company list.
        CarCompanyEvent carCompanyEvent = EventBus.getDefault().removeStickyEvent(CarCompanyEvent.class);
        if(carCompanyEvent!=null){
            companyList = carCompanyEvent.getCompanyList();
        }

        recycler_view = findViewById(R.id.recycler_view);
        sticky_header_layout = findViewById(R.id.sticky_header_layout);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarSeriesGroupedListAdapter(this, companyList);
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                CarSeriesEntity carSeriesEntity = companyList.get(groupPosition).getSerieslist().get(childPosition);
                // Posted sticky and before startActivity, so the event is held on the bus until
                // CarModelActivity's initViews removes it.
                EventBus.getDefault().postSticky(new CarSeriesEvent(carSeriesEntity));
                startActivity(new Intent(CarSeriesActivity.this, CarModelActivity.class));
            }
        });
        recycler_view.setAdapter(adapter);
        sticky_header_layout.setSticky(true);
    }


    @Override
    public void onClick(View view) {
        // Only the nav bar is handled, and tapping it closes the screen.
        switch (view.getId()){
            case R.id.nav_bar:
                finish();
                break;
        }
    }
}
