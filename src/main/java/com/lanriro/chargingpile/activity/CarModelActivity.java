/*
 * Shows the car models of one series, grouped under sticky headers, and passes the chosen model on
 * to the owner certification screen. The series arrives as a sticky CarSeriesEvent that initViews
 * takes off the bus. Its seriesId drives an asynchronous GET request, and the grouped result
 * replaces the groups list and is pushed into the adapter. Tapping a child merges the series-level
 * fields with that model's id and name into a CarModelEntity, posts it, and then starts
 * CarOwnerCertificateActivity.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.CarModelGroupedListAdapter;
import com.lanriro.chargingpile.entity.CarModelChildEntity;
import com.lanriro.chargingpile.entity.CarModelEntity;
import com.lanriro.chargingpile.entity.CarModelGroupEntity;
import com.lanriro.chargingpile.entity.CarSeriesEntity;
import com.lanriro.chargingpile.event.CarModelEvent;
import com.lanriro.chargingpile.event.CarSeriesEvent;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CarModelActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Made visible only when the server reports success but returns a null or empty list.
     */
    private TextView no_data;
    private RecyclerView recycler_view;
    private StickyHeaderLayout sticky_header_layout;
    private CarModelGroupedListAdapter adapter;
    private CarSeriesEntity carSeriesEntity;
    /**
     * Starts empty so the adapter can be built before the request returns. onResponse replaces
     * this reference and the click handler reads it, so tapped group and child positions index the
     * same list the adapter was given.
     */
    private ArrayList<CarModelGroupEntity> groups = new ArrayList<>();
    private LoadingDialog loadDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model);
        BarColorUtil.initStatusBarColor(this);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        loadDialog = new LoadingDialog(this);
        loadDialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.nav_bar).setOnClickListener(this::onClick);
        // removeStickyEvent both reads and clears the event, so a later visit to this screen does
        // not reuse a stale series. CarSeriesActivity posts this event just before it starts this
        // activity.
        CarSeriesEvent carSeriesEvent = EventBus.getDefault().removeStickyEvent(CarSeriesEvent.class);
        if(carSeriesEvent!=null){
            carSeriesEntity = carSeriesEvent.getCarSeriesEntity();
            // The request is asynchronous, so its callback runs after the adapter below has been
            // created.
            loadDialog.show();
            getModelList();
        }
        // Without a series there is no seriesId or master picture, so the screen closes. The
        // return stops view setup from running against a null entity.
        if (carSeriesEntity == null) {
            finish();
            return;
        }

        no_data =  findViewById(R.id.no_data);
        recycler_view = findViewById(R.id.recycler_view);
        sticky_header_layout = findViewById(R.id.sticky_header_layout);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarModelGroupedListAdapter(this, groups,
                carSeriesEntity.getMasterPic());
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                CarModelChildEntity modelChildEntity = groups.get(groupPosition).getList().get(childPosition);
                // Brand, company, prices and pictures all come from the series, and only modelId
                // and modelName come from the tapped child. As a result, every model in one series
                // carries the same price range and images.
                CarModelEntity modelEntity = new CarModelEntity();
                modelEntity.setBrandName(carSeriesEntity.getBrandName());
                modelEntity.setCompanyId(carSeriesEntity.getCompanyId());
                modelEntity.setCompanyName(carSeriesEntity.getCompanyName());
                modelEntity.setSeriesId(carSeriesEntity.getSeriesId());
                modelEntity.setSeriesName(carSeriesEntity.getSeriesName());
                modelEntity.setSalePrice(carSeriesEntity.getSalePrice());
                modelEntity.setIcon(carSeriesEntity.getIcon());
                modelEntity.setMasterPic(carSeriesEntity.getMasterPic());
                modelEntity.setMaxSalePrice(carSeriesEntity.getMaxSalePrice());
                modelEntity.setMinSalePrice(carSeriesEntity.getMinSalePrice());
                modelEntity.setModelId(modelChildEntity.getModelId());
                modelEntity.setModelName(modelChildEntity.getModelName());
                // This is a plain, non-sticky post, so only subscribers registered at this moment
                // receive it. It happens before the next activity is started.
                EventBus.getDefault().post(new CarModelEvent(modelEntity));
                startActivity(new Intent(CarModelActivity.this, CarOwnerCertificateActivity.class));
            }
        });
        recycler_view.setAdapter(adapter);
        // Keeps the current group's header pinned at the top while its children scroll.
        sticky_header_layout.setSticky(true);
    }

    /**
     * 查询车型列表
     */
    private void getModelList()
    {
        // Only the series id is sent. Connect and read timeouts are 6000 ms each.
        String url ="https://www.carmodels.example/car/api/v1000/series/model/list.do?seriesId="+carSeriesEntity.getSeriesId();
        OkHttpUtils.get().url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                loadDialog.dismiss();
                // On a network failure the dialog is closed and the exception message is shown.
                // The current list is left as it is.
                Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                loadDialog.dismiss();
                String code = JsonUtils.getKeyResult(response, "code");
                String desc = JsonUtils.getKeyResult(response, "desc");
                // Success is the string code "1000". Any other code only closes the loading dialog
                // and leaves the list and no_data unchanged.
                if ("1000".equals(code)) {
                    if ("1000".equals(code)) {
                        String json = JsonUtils.getKeyResult(response, "data");
                        Gson gson = new Gson();
                        // The "data" value is read as a JSON array of groups. Each group holds the
                        // child list that onChildClick indexes into.
                        groups = gson.fromJson(json, new TypeToken<ArrayList<CarModelGroupEntity>>() {}.getType());
                        // A null result and an empty array are handled the same way: a toast says
                        // no models are available, no_data is shown, and the adapter keeps its
                        // previous groups.
                        if(groups!=null && groups.size()!=0)
                        {
                            adapter.setGroups(groups);
                            no_data.setVisibility(View.GONE);
                        }else{
                            ToastUtil.showToast(getApplicationContext(), "暂无车型", Toast.LENGTH_SHORT);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ToastUtil.showToast(getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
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
