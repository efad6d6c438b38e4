/*
 * Shows car brands grouped by initial letter in a sticky-header list beside a letter side bar. The
 * groups arrive once as a sticky CarBrandEvent, which is removed when read. Their initials become
 * the side bar's letters, so letter index i matches group i. Touching a letter scrolls the list to
 * that group's header, and header position changes move the side bar's highlight. Tapping a brand
 * posts its company list as a sticky CarCompanyEvent and opens CarSeriesActivity.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.donkingliang.groupedadapter.widget.StickyHeaderPositionListener;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.CarBrandGroupedListAdapter;
import com.lanriro.chargingpile.entity.CarBrandChildEntity;
import com.lanriro.chargingpile.entity.CarBrandGroupEntity;
import com.lanriro.chargingpile.entity.CarCompanyEntity;
import com.lanriro.chargingpile.event.CarBrandEvent;
import com.lanriro.chargingpile.event.CarCompanyEvent;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.view.LetterSideView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CarBrandActivity extends AppCompatActivity implements View.OnClickListener {

    private LetterSideView letter_side_view;
    private TextView text_view_dialog;
    private RecyclerView recycler_view;
    private StickyHeaderLayout sticky_header_layout;
    private CarBrandGroupedListAdapter adapter;
    /**
     * Starts empty so the adapter has a list even when no event was posted; initViews replaces it
     * with the event's list before building the adapter.
     */
    private ArrayList<CarBrandGroupEntity> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);

        BarColorUtil.initStatusBarColor(this);

        initViews();
    }

    private void initViews() {
        // Removing the sticky event consumes it. If no new event has been posted when this screen
        // reopens, the list is empty and the letters are unchanged.
        CarBrandEvent carBrandEvent = EventBus.getDefault().removeStickyEvent(CarBrandEvent.class);
        if (carBrandEvent != null) {
            groups = carBrandEvent.getGroups();
            String[] strings = new String[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                strings[i] = groups.get(i).getInitial();
            }
            // The letter array is a static field shared by every LetterSideView instance, and
            // group order here fixes which group each letter index refers to.
            LetterSideView.letters = strings;
        }

        findViewById(R.id.iv_back).setOnClickListener(this::onClick);

        letter_side_view = findViewById(R.id.letter_side_view);
        text_view_dialog = findViewById(R.id.text_view_dialog);
        letter_side_view.setTextView(text_view_dialog);
        letter_side_view.setOnTouchLetterChangedListener(new LetterSideView.OnTouchLetterChangedListener() {
            @Override
            public void onTouchLetterChanged(String s) {

            }

            @Override
            public void onTouchLetterPosition(int letterIndex) {
                // Each earlier group adds its brand count plus one header row. With groups of 3, 2
                // and 4 brands, letter index 2 gives 3+2 children plus 2 headers, which is
                // position 7, the header of the third group.
                int index = 0;

                //计算点击的组的头部在列表中的位置
                for (int i = 0; i < groups.size(); i++) {
                    if (i < letterIndex) {
                        index += groups.get(i).getBrandList().size();
                    }
                }
                //将指定的item置于列表的顶端
                sticky_header_layout.scrollToPosition(index + letterIndex);
            }
        });
        letter_side_view.setVisibility(View.VISIBLE);

        recycler_view = findViewById(R.id.recycler_view);
        sticky_header_layout = findViewById(R.id.sticky_header_layout);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarBrandGroupedListAdapter(this, groups);
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                //保存当前点击的item的品牌，传给CarSeriesActivity
                ArrayList<CarCompanyEntity> companyEntities = groups.get(groupPosition).getBrandList().get(childPosition).getCompanyList();
                // Posted sticky so that a subscriber registering after the post still receives it.
                EventBus.getDefault().postSticky(new CarCompanyEvent(companyEntities));
                startActivity(new Intent(CarBrandActivity.this, CarSeriesActivity.class));
            }
        });
        recycler_view.setAdapter(adapter);

        // With sticky headers on, onHeaderPositionChange keeps the side bar highlight in step with
        // the group whose header position is reported.
        sticky_header_layout.setSticky(true);
        sticky_header_layout.setStickyHeaderPositionListener(new StickyHeaderPositionListener() {
            @Override
            public void onHeaderPositionChange(int groupPosition) {
                letter_side_view.setPosition(groupPosition);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this handler, so any other id falls through and nothing
        // happens.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
